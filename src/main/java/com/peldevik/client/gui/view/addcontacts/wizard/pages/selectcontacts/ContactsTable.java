/*
 * Holds the model collection, the text component factory and the resources that a contacts table
 * needs, all set through its setters. It also builds the key panel that explains the row icons.
 * NewContactsTable extends it and reads these fields in createPanel.
 */
package com.peldevik.client.gui.view.addcontacts.wizard.pages.selectcontacts;

import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.util.resources.IResources;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ContactsTable
{
	protected TextComponentFactory	itsTextComponentFactory;
	protected Collection					itsCollection;
	protected IResources					itsResources;

	public void setModel( Collection theCollection )
	{
		itsCollection = theCollection;
	}

	public void setTextComponentFactory( TextComponentFactory theTextComponentFactory )
	{
		itsTextComponentFactory = theTextComponentFactory;
	}

	public void setResources( IResources resources )
	{
		itsResources = resources;
	}


	/**
	 * Uses the same icon names and resource keys as the rows' updateIcon methods, so the key
	 * matches what the rows show. itsResources must be set first, or this throws
	 * NullPointerException.
	 */
	protected Component createKeyPanel()
	{
		JPanel aPanel = new JPanel();
		aPanel.setLayout( new MigLayout( LayoutConstants.kDefaultLayoutInternalPanel ) );
		aPanel.setBackground( StyleGuide.kWhite );

		JLabel aKeyLabel = FontFactory.createDefaultBoldLabel( itsResources.getString( "add.contacts.wizard.table.key" ) );

		// The leading dash separates each icon from its caption.
		JLabel peldevikLabel = FontFactory.createDefaultLabel( "- " + itsResources.getString( "add.contacts.wizard.table.peldevik.user" ) );
		peldevikLabel.setIcon( itsResources.getIcon( "peldevik_16" ) );
		
		JLabel newUserLabel = FontFactory.createDefaultLabel( "- " + itsResources.getString( "add.contacts.wizard.table.new.user" ) );
		newUserLabel.setIcon( itsResources.getIcon( "envolope" ) );
		
		aPanel.add( aKeyLabel );
		aPanel.add( peldevikLabel );
		aPanel.add( newUserLabel );
		
		return aPanel;
	}
	
	
}
