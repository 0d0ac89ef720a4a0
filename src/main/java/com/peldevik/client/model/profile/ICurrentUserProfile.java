package com.peldevik.client.model.profile;

/**
 * The current user's own profile, which can be changed and saved through the profile manager.
 */
public interface ICurrentUserProfile extends IContactProfile {

	/**
	 * Null removes the avatar.
	 */
	void setAvatarData(byte[] aAvatarData);
}
