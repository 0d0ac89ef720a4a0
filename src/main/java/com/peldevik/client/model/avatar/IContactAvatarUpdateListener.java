/*
 * Receives a contact's new avatar hash, which the implementation treats as a removal when it is
 * null.
 */
package com.peldevik.client.model.avatar;

import com.peldevik.client.model.Contact;

public interface IContactAvatarUpdateListener {
	public void contactUpdatedAvatar(Contact aContact, String aAvatarHash);
}
