package com.peldevik.skype.listeners;

/**
 * Receives Skype connection lifecycle events plus any API notification that no other handler
 * consumed.
 */
public interface ISkypeStatusListener {
	/**
	 * Fired when skype begins to connect to the remote server
	 */
	public void skypeConnecting();
	
	/**
	 * Fired when skype begins to synchronise with the remote server
	 */
	public void skypeSynchronising();
	
	/**
	 * Fired when skype is now synchronised.
	 */
	public void skypeSynchronised();
	
	/**
	 * Fired when the skype connection dies, disconnects, or has issues connecting.
	 */
	public void skypeDisconnected();
	
	
	/**
	 * Fired when connecting to Skype fails or is refused, as opposed to a drop after connecting.
	 */
	public void connectToSkypeFailed();
	public void connectToSkypeRefused();
	
	
	
	/**
	 * Authentication is pending: prompt the user to allow this Java application to connect
	 * to Skype!
	 */
	public void connectToSkypePending();
	
	/**
	 * Received a notification from the Skype API that was not handled elsewhere.
	 * 
	 * @param notification the full notification line from the Skype API
	 */
	public void receivedUnhandledNotification(String notification);
	
	
}
