/*
 * Read-only row for one contact in the list of chosen contacts: name, e-mail and icon labels, with
 * no checkbox. fillFrom copies the NewContact into the labels once, and nothing here writes back
 * to the contact.
 */
package com.peldevik.client.gui.view.addcontacts.wizard.pages.selectcontacts;

import com.peldevik.client.comms.xmpp.packet.utils.NicknameModifier;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.NewContact;
import com.peldevik.client.util.resources.IResources;

import javax.swing.JLabel;

public class SelectedContactComponents extends ContactComponents
{
	private JLabel				itsName;

	public SelectedContactComponents( TextComponentFactory theTextComponentFactory, IResources theResources )
	{
		itsResources = theResources;
		
		itsName = FontFactory.createDefaultLabel( "" );
		itsEmailAddress = FontFactory.createDefaultLabel( "" );

		itsIcon = new JLabel();
	}

	protected void setName()
	{
		// The name is shown after the same NicknameModifier call the editable row uses.
		// getNameAsString returns this shown text, so the sort in ContactsComponents orders by it.
		itsName.setText( NicknameModifier.modifyForXmlTransfer(itsNewContact.getName()) );
	}

	/**
	 * @param theNewContact
	 */
	public void fillFrom( NewContact theNewContact )
	{
		// Must run before getNameAsString is used for sorting or tooltips, because the labels
		// start out empty.
		this.itsIsAlreadyPeldevikUser = theNewContact.isAlreadyOnPeldevik();
		this.itsNewContact = theNewContact;
	
		setName();

		itsEmailAddress.setText( itsNewContact.getEmailAddress() );
		itsEmailAddress.setToolTipText( itsNewContact.getEmailAddress() );

		updateIcon();
	}

	/**
	 * No selection here, so contacts who are not Peldevik users always show the envelope icon.
	 */
	private void updateIcon()
	{
		if( itsNewContact.isAlreadyOnPeldevik() )
		{
			itsIcon.setIcon( itsResources.getIcon( "peldevik_16" ) );
			itsIcon.setToolTipText( itsResources.getString( "add.contacts.wizard.table.peldevik.user" ) );
		}
		else
		{
			itsIcon.setIcon( itsResources.getIcon( "envolope" ) );
			itsIcon.setToolTipText( itsResources.getString( "add.contacts.wizard.table.new.user" ) );
		}
	}


	/**
	 * @return the name
	 */
	public String getNameAsString()
	{
		return itsName.getText();
	}

	/**
	 * Exposed so the table can cap the label's size and give it a tooltip.
	 */
	public JLabel getNameLabel()
	{
		return itsName;
	}
}
