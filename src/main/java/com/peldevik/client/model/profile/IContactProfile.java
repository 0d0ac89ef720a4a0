package com.peldevik.client.model.profile;

/**
 * A person's stored profile; the avatar hash is the SHA-1 of the avatar data, as announced in
 * presence, or null when the profile has no avatar.
 */
public interface IContactProfile {

	byte[] getAvatarData();

	String getAvatarHash();
}
