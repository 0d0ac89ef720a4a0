package com.peldevik.client.model.profile;

import com.peldevik.client.model.Contact;

/**
 * Fetches and saves profiles on the server; every outcome arrives through the callbacks.
 */
public interface IProfileManager {

	/**
	 * The profile handed to the callback is an ICurrentUserProfile.
	 */
	void getCurrentUserProfile(IProfileCallback aCallback);

	void getProfileForContact(Contact aContact, IProfileCallback aCallback);

	void updateProfile(ICurrentUserProfile aProfile, IProfileUpdateCallback aCallback);
}
