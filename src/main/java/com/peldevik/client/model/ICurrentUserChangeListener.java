/*
 * Callback interface told when the current user's presence, nickname, email verification, feature
 * package or roster contacts change.
 */
package com.peldevik.client.model;

import java.util.List;

public interface ICurrentUserChangeListener {

	void presenceChanged(ICurrentUser currentUser);

	void nicknameChanged(ICurrentUser currentUser);

	void emailVerified(ICurrentUser currentUser);
	
	void featurePackageChanged();
	
	void updateContactsInRoster(List<Contact> friends);
}
