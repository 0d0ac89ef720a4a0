package com.peldevik.skype;

import com.peldevik.skype.impl.BridgeImpl;
import com.peldevik.skype.listeners.ISkypeCallListener;
import com.peldevik.skype.listeners.ISkypeChatListener;
import com.peldevik.skype.listeners.ISkypeRosterListener;
import com.peldevik.skype.listeners.ISkypeStatusListener;
import com.peldevik.skype.types.SkypeBridgeUser;

/**
 * Bridge API that wraps Skype behind its own types and SkypeBridgeException, so callers need not
 * handle SkypeException.
 */
public abstract class SkypeBridge {
	
	/**
	 * Each call makes a new, independent BridgeImpl, unlike the Skype singleton. The name is the
	 * application name given to that bridge.
	 */
	public static SkypeBridge newInstance(String applicationName) {
		return new BridgeImpl(applicationName);
	}
	
	/**
	 * Get the version of Skype the user is currently running
	 * @return the version string
	 */
	public abstract String getSkypeVersion() throws SkypeBridgeException;
	
	/**
	 * See {@link Skype#isSkypeSupported()}
	 */
	public abstract boolean isSkypeSupported();
	
	/**
	 * See {@link Skype#isSkypeInstalled()}
	 */
	public abstract boolean isSkypeInstalled();
	
	/**
	 * See {@link Skype#isSkypeRunning()}
	 */
	public abstract boolean isSkypeRunning();
	
	/**
	 * See {@link Skype#isSkypeAvailable()}
	 */
	public abstract boolean isSkypeAvailable();
	
	/**
	 * See {@link Skype#launchSkype()}
	 */
	public abstract void launchSkype() throws SkypeBridgeException;
	
	/**
	 * See {@link Skype#connect()}
	 */
	public abstract void connect() throws SkypeBridgeException;
	
	/**
	 * See {@link Skype#disconnect()}
	 */
	public abstract void disconnect() throws SkypeBridgeException;
	
	/**
	 * Get a manager which can be used to accesses the user's Skype chats
	 * @return the chat manager
	 */
	public abstract ISkypeBridgeChatManager getChatManager();
	
	/**
	 * Get a manager which can be used to access the user's Skype calls
	 * @return the call manager
	 */
	public abstract ISkypeBridgeCallManager getCallManager();
	
	/**
	 * Get a manager which can be used to access the user's Skype roster
	 * @return roster manager
	 */
	public abstract ISkypeBridgeRosterManager getRosterManager();
	
	/**
	 * Get a manager which can be used to access Skype's custom menus
	 * @return custom menu manager
	 */
	public abstract ISkypeBridgeCustomMenuManager getCustomMenuManager();
	
	/**
	 * Add a connection listener to Skype
	 * @param listener the listener to add
	 */
	public abstract void addConnectionListener(ISkypeStatusListener listener);

	/**
	 * Remove a connection listener from Skype
	 * @param listener the listener to remove
	 */
	public abstract void removeConnectionListener(ISkypeStatusListener listener);
	
	/**
	 * Add a listener for status changes of Skype friends
	 * @param listener the listener to add
	 */
	public abstract void addRosterListener(ISkypeRosterListener listener);
	
	/**
	 * Remove a listener for status changes of Skype friends
	 * @param listener the listener to remove
	 */
	public abstract void removeRosterListener(ISkypeRosterListener listener);
	
	/**
	 * Add a chat listener for status changes in chats
	 * @param listener the listener to add
	 */
	public abstract void addChatListener(ISkypeChatListener listener);
	
	/**
	 * Remove a chat listener for status changes in chats
	 * @param listener the listener to remove
	 */
	public abstract void removeChatListener(ISkypeChatListener listener);
	
	/**
	 * Add a call listener for status changes in calls
	 * @param listener the listener to add
	 */
	public abstract void addCallListener(ISkypeCallListener listener);
	
	/**
	 * Remove a call listener for status changes in calls
	 * @param listener the listener to remove
	 */
	public abstract void removeCallListener(ISkypeCallListener listener);

    /**
     * Set the audio for the Skype client to muted (silent) or not.
     * @param shouldBeMuted whether or not to mute (silence) the Skype client.
     */
    public abstract void setMuted(boolean shouldBeMuted) throws SkypeBridgeException;

    /**
     * Reports the mute state that setMuted controls.
     */
    public abstract boolean isMuted() throws SkypeBridgeException;

    /**
     * Mute the Skype client so that calls, alerts etc don't make any noise. This silences the app entirely.
     * @param muted whether or not to mute skype
     * @throws SkypeBridgeException
     */
    public abstract void setSilentMode(boolean muted) throws SkypeBridgeException;

    /**
     * Uses the bridge's own status enum, not the UserStatus type that Skype uses.
     */
    public abstract SkypeBridgeUser.SkypeUserStatus getCurrentUserStatus() throws SkypeBridgeException;

    /**
     * Applies the given status to the logged-in user; failures surface as SkypeBridgeException.
     */
    public abstract void setCurrentUserStatus(SkypeBridgeUser.SkypeUserStatus status) throws SkypeBridgeException;
	
}
