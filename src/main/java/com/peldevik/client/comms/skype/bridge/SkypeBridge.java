package com.peldevik.client.comms.skype.bridge;

import com.peldevik.client.comms.skype.bridge.impl.BridgeImpl;
import com.peldevik.client.comms.skype.bridge.listeners.ISkypeCallListener;
import com.peldevik.client.comms.skype.bridge.listeners.ISkypeChatListener;
import com.peldevik.client.comms.skype.bridge.listeners.ISkypeRosterListener;
import com.peldevik.client.comms.skype.bridge.listeners.ISkypeStatusListener;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeUser.SkypeUserStatus;

/**
 * Bridge (facade) between Skype system and client application user interface.
 * This is an abstraction of the <code>com.peldevik.skype.Skype</code> class,
 * providing useful extensions for client applications.
 * 
 */
public abstract class SkypeBridge {
	/**
	 * Every instance is a BridgeImpl; the protocol id is passed through unchanged.
	 */
	public static SkypeBridge newInstance(String theProtocolId) {
		return new BridgeImpl(theProtocolId);
	}

	public abstract String getSkypeVersion() throws SkypeBridgeException;

	public abstract boolean isSkypeSupported();

	/**
	 * The checks below report Skype's state; only connect() opens the link the managers depend on.
	 */
	public abstract boolean isSkypeInstalled();

	public abstract boolean isSkypeRunning();

	public abstract boolean isSkypeAvailable();

	public abstract void launchSkype() throws SkypeBridgeException;

	/**
	 * Call connect() before using the managers, since they all act through the connected Skype
	 * instance.
	 */
	public abstract void connect() throws SkypeBridgeException;

	public abstract void disconnect() throws SkypeBridgeException;

	public abstract ISkypeBridgeChatManager getChatManager();

	public abstract ISkypeBridgeCallManager getCallManager();

	public abstract ISkypeBridgeRosterManager getRosterManager();

	public abstract ISkypeBridgeCustomMenuManager getCustomMenuManager();

	/**
	 * Connection listeners are told about Skype status changes; the other listener pairs cover
	 * roster, chat and call events.
	 */
	public abstract void addConnectionListener(ISkypeStatusListener aListener);

	public abstract void removeConnectionListener(ISkypeStatusListener aListener);

	public abstract void addRosterListener(ISkypeRosterListener aListener);

	public abstract void removeRosterListener(ISkypeRosterListener aListener);

	public abstract void addChatListener(ISkypeChatListener aListener);

	public abstract void removeChatListener(ISkypeChatListener aListener);

	public abstract void addCallListener(ISkypeCallListener aListener);

	public abstract void removeCallListener(ISkypeCallListener aListener);

	/**
	 * Mute and silent mode act on the connected Skype and fail with SkypeBridgeException
	 * otherwise.
	 */
	public abstract void setMuted(boolean theMute) throws SkypeBridgeException;

	public abstract boolean isMuted() throws SkypeBridgeException;

	public abstract void setSilentMode(boolean aSilent) throws SkypeBridgeException;

	/**
	 * Retrieves the current user status
	 * 
	 * @return The current user status, one of {@link SkypeUserStatus}
	 */
	public abstract SkypeUserStatus getCurrentUserStatus() throws SkypeBridgeException;

	/**
	 * Sets the current user status
	 * 
	 * @param status
	 *          The new user status, one of {@link SkypeUserStatus}
	 */
	public abstract void setCurrentUserStatus(SkypeUserStatus status) throws SkypeBridgeException;

}
