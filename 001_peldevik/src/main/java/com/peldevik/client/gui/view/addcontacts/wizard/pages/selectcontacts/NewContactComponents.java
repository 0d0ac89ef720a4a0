/*
 * Editable row for one contact: a centred checkbox, a name text field, an e-mail label and a
 * status icon. fillFrom copies a NewContact into these widgets, and the checkbox's item listener
 * keeps the icon in step with the selection. updateModelWithAnyChanges writes the checkbox state
 * and the edited name back to that same NewContact. Until that call, edits live only in the
 * widgets.
 */
package com.peldevik.client.gui.view.addcontacts.wizard.pages.selectcontacts;

import com.peldevik.client.comms.xmpp.packet.utils.NicknameModifier;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.NewContact;
import com.peldevik.client.util.resources.IResources;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class NewContactComponents extends ContactComponents
{
	private final JCheckBox itsSelected;
	private final JTextField		itsName;

	public NewContactComponents( TextComponentFactory theTextComponentFactory, IResources theResources )
	{
		itsResources = theResources;
		itsSelected = new JCheckBox();
		itsSelected.setHorizontalAlignment( SwingConstants.CENTER );
		itsSelected.setOpaque( false );
		// Fires on every select and deselect, including changes from setSelected, the header
		// checkbox and the name field's mouse listener. updateIcon reads itsNewContact, so
		// fillFrom must run before the checkbox first changes.
		itsSelected.addItemListener( new ItemListener()
		{
			public void itemStateChanged( ItemEvent theE )
			{
				updateIcon();
			}
		} );
		itsName = theTextComponentFactory.createTextField();
		// Editing the name selects the contact
		itsName.addMouseListener( new MouseAdapter()
		{
			public void mousePressed( MouseEvent theE )
			{
				itsSelected.setSelected( true );
			}
		} );
		itsEmailAddress = FontFactory.createDefaultLabel( "" );

		itsIcon = new JLabel();

	}

	/**
	 * @return the selected
	 */
	public JCheckBox getSelected()
	{
		return itsSelected;
	}

	/**
	 * @return the name
	 */
	public String getNameAsString()
	{
		return itsName.getText();
	}

	public JTextField getNameTextField()
	{
		return itsName;
	}

	protected void setName()
	{
		itsName.setText( NicknameModifier.modifyForXmlTransfer(itsNewContact.getName()) );
		// Moving the caret to 0 keeps the start of a long name in view.
		itsName.setCaretPosition( 0 );
	}

	/**
	 * @param theNewContact
	 */
	public void fillFrom( NewContact theNewContact )
	{
		this.itsIsAlreadyPeldevikUser = theNewContact.isAlreadyOnPeldevik();
		// itsNewContact is assigned before the checkbox is set, because setSelected can fire the
		// item listener, whose updateIcon reads it.
		this.itsNewContact = theNewContact;
		itsSelected.setSelected( itsNewContact.isSelected() );

		setName();

		itsEmailAddress.setText( itsNewContact.getEmailAddress() );
		itsEmailAddress.setToolTipText( itsNewContact.getEmailAddress() );

		// Also called directly, because setSelected fires no item event when the state does not
		// change, and the icon must still be set the first time.
		updateIcon();
	}

	/**
	 * Existing users always get the Peldevik icon; other contacts get the envelope only while
	 * selected and no icon otherwise.
	 */
	protected void updateIcon()
	{
		if( itsNewContact.isAlreadyOnPeldevik() )
		{
			itsIcon.setIcon( itsResources.getIcon( "peldevik_16" ) );
			itsIcon.setToolTipText( itsResources.getString( "add.contacts.wizard.table.peldevik.user" ) );
		}
		else
		{
			if (itsSelected.isSelected())
			{
				itsIcon.setIcon( itsResources.getIcon( "envolope" ) );
				itsIcon.setToolTipText( itsResources.getString( "add.contacts.wizard.table.new.user" ) );
			}
			else
			{
				itsIcon.setIcon( null );
				itsIcon.setToolTipText( "" );
			}
		}
	}

	public void updateModelWithAnyChanges()
	{
		if( itsNewContact != null )
		{
			itsNewContact.setSelected( itsSelected.isSelected() );
			// The edited name goes through the same NicknameModifier call that setName used when
			// filling the field, and only then is it stored.
			itsNewContact.setName( NicknameModifier.modifyForXmlTransfer(itsName.getText()) );
		}
	}

	/**
	 * @param theSelected
	 */
	public void setSelected( boolean theSelected )
	{
		itsSelected.setSelected( theSelected );

	}

}
