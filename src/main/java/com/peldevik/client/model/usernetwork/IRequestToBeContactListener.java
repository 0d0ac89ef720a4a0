package com.peldevik.client.model.usernetwork;

/**
 * Notified with each incoming request to become a contact.
 */
public interface IRequestToBeContactListener {
	void requestToBeContact(IRequestToBeContact requestToBeContact);
}
