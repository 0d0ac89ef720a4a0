/*
 * Listens for current-user changes and forwards each one to the Gui. Email verification is
 * ignored, and a nickname change passes on only the new nickname string. setGui must be called
 * before any event arrives.
 */
package com.peldevik.client.gui.view.contactsroster;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.ICurrentUser;
import com.peldevik.client.model.ICurrentUserChangeListener;

import java.util.List;

public class CurrentUserStatusView implements ICurrentUserChangeListener {
	private Gui itsGui;

	public void setGui(final Gui aGui) {
		itsGui = aGui;
	}

	@Override
	public void emailVerified(final ICurrentUser aCurrentUser) {
	}

	@Override
	public void nicknameChanged(final ICurrentUser aCurrentUser) {
		itsGui.updateCurrentUser(aCurrentUser.getNickname());
	}

	@Override
	public void presenceChanged(final ICurrentUser aCurrentUser) {
		itsGui.presenceChanged(aCurrentUser);
	}

	@Override
	public void featurePackageChanged() {
		itsGui.featurePackageChanged();
	}

	@Override
	public void updateContactsInRoster(final List<Contact> aContacts) {
		itsGui.updateContactsInRoster(aContacts);
	}

}
