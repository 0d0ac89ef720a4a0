package com.peldevik.client.model.profile;

import com.peldevik.client.model.Contact;

/**
 * Receives a fetched profile. The contact is null when the current user's profile was fetched.
 */
public interface IProfileCallback {

	void contactProfileReceived(Contact aContact, IContactProfile aProfile);

	void contactProfileFetchFailed(Contact aContact);
}
