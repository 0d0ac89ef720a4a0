/*
 * Shared state of one contact row: the resources, the backing NewContact, the e-mail and icon
 * labels, and a user flag. The tables and the sort in ContactsComponents read these through the
 * getters.
 */
package com.peldevik.client.gui.view.addcontacts.wizard.pages.selectcontacts;

import com.peldevik.client.gui.view.addcontacts.wizard.pages.NewContact;
import com.peldevik.client.util.resources.IResources;

import javax.swing.JLabel;

public abstract class ContactComponents
{
	protected IResources itsResources;
	protected NewContact itsNewContact;
	/**
	 * Snapshot taken in fillFrom; the comparator in ContactsComponents sorts on it.
	 */
	protected boolean itsIsAlreadyPeldevikUser;
	protected JLabel itsEmailAddress;
	protected JLabel itsIcon;

	
	public JLabel getEmailAddress()
	{
		return itsEmailAddress;
	}

	public JLabel getIcon()
	{
		return itsIcon;
	}

	public boolean isAlreadyPeldevikUser()
	{
		return itsIsAlreadyPeldevikUser;
	}

	public abstract String getNameAsString();
	
}
