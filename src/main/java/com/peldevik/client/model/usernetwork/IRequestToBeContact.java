package com.peldevik.client.model.usernetwork;

/**
 * Incoming contact request that exposes the requester and can be accepted with a message or
 * declined.
 */
public interface IRequestToBeContact {
	IUserSearchResult getRequestingUser();
	boolean isRequestingUserEmailVerified();
	void accept(String message);
	void decline();
}
