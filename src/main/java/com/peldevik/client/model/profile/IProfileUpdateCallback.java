package com.peldevik.client.model.profile;

/**
 * Told whether the server accepted an updated profile.
 */
public interface IProfileUpdateCallback {

	void profileUpdated();

	void profileUpdateFailed();
}
