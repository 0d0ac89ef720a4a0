/*
 * Receives Skype connection progress, from starting through synchronised, plus disconnection and
 * distinct failure kinds.
 */
package com.peldevik.client.model.skype;

public interface ISkypeConnectionListener {
	void skypeStarting();
	void skypeConnecting();
	
	void skypeSynchronising();
	void skypeSynchronised();
	void skypeDisconnected();
	void skypeConnectionFailedPendingAuthorisation();
	void skypeConnectionFailedBlocked();
	void skypeConnectionFailed();
}
