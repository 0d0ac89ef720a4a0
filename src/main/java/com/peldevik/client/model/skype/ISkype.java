/*
 * Controls the Skype connection, optionally starting Skype or waiting for authorisation. It
 * notifies registered listeners and reports connection, installation and call state.
 */
package com.peldevik.client.model.skype;

public interface ISkype {
	void connect(boolean startSkypeIfRequired, boolean waitForAuthorisation);
	void disconnect();
	
	void addConnectionListener(ISkypeConnectionListener listener);
	void removeConnectionListener(ISkypeConnectionListener listener);
	
	boolean isConnectingOrSynchronising();
	boolean isSynchronised();
	boolean isRunning();
	boolean isInstalled();
	boolean isSupported();
	boolean isOnACall();
}
