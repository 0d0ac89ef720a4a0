package com.peldevik.skype;

import com.peldevik.skype.calls.SkypeCallManager;
import com.peldevik.skype.chat.SkypeChatManager;
import com.peldevik.skype.datatypes.UserStatus;
import com.peldevik.skype.exceptions.SkypeException;
import com.peldevik.skype.impl.SkypeImpl;
import com.peldevik.skype.menu.SkypeCustomMenuManager;
import com.peldevik.skype.roster.SkypeRoster;
import com.peldevik.skype.skypeui.SkypeUIManager;

/**
 * A class which facilitates Java's interaction with Skype.
 *
 */
public abstract class Skype {
	
	/**
	 * Created eagerly when the class loads, so every caller shares the same SkypeImpl. Any setup
	 * cost or failure in its constructor happens on first use of Skype.
	 */
	private static final Skype INSTANCE = new SkypeImpl();
	
	/**
	 * Get the default singleton Skype controller.
	 * @return singleton Skype controller
	 */
	public static Skype getInstance() {
		// Always returns the same instance; there is no way to replace it or get a second
		// controller.
		return INSTANCE;
	}
	
	/**
	 * Sets the name of the application to show in Skype security warnings.
	 * 
	 * @param name the application name.
	 */
	public abstract void setApplicationName(String name);
	
	/**
	 * Whether Skype is supported on this platform.
	 * @return true if supported, false otherwise
	 */
	public abstract boolean isSkypeSupported();
	
	/**
	 * Whether Skype is installed on the machine
	 * @return whether Skype is installed
	 */
	public abstract boolean isSkypeInstalled();
	
	/**
	 * Whether Skype is running or not
	 * @return true if running, false otherwise
	 */
	public abstract boolean isSkypeRunning();
	
	/**
	 * Whether the Skype PC program/software can be automatically launched by Java
	 * @return whether Skype can be automatically launched by Java
	 */
	public abstract boolean isSkypeAvailable();
	
	/**
	 * Launch Skype PC client and disable security warnings
	 * @throws SkypeException 
	 */
	public abstract void launchSkype() throws SkypeException;
	
	/**
	 * Connect/attach to the Skype PC client.
	 * You probably want to call {@link #launchSkype()} first.
	 * @throws SkypeException 
	 */
	public abstract void connect() throws SkypeException;
	
	/**
	 * No longer allow the Skype PC client to interact with this process
	 * @throws SkypeException 
	 */
	public abstract void disconnect() throws SkypeException;
	
	/**
	 * Get the current user's Skype ID.
	 * @return Skype ID of the logged in user.
	 */
	public abstract String getCurrentUserId() throws SkypeException;

    /**
     * Get the status of the current user
     * @return whether the current user is online, invisible, etc.
     */
    public abstract UserStatus getCurrentUserStatus() throws SkypeException;

    /**
     * Set the status of the current user
     * @param skypeStatus the new status to apply to the current user
     */
    public abstract void setCurrentUserStatus(UserStatus skypeStatus) throws SkypeException;

    /**
     * Mute the Skype client so that calls, alerts etc don't make any noise.
     * @param muted whether or not to mute skype
     * @throws SkypeException
     */
    public abstract void setSilentMode(boolean muted) throws SkypeException;
	
	/**
	 * Get the version of Skype the user is currently running
	 * @return the version string
	 */
	public abstract String getSkypeVersion() throws SkypeException;
	
	/**
	 * Get the Skype user's roster
	 * @return a SkypeRoster object representing the Skype user's roster
	 */
	public abstract SkypeRoster getRoster();
	
	/**
	 * Get the Skype call manager
	 * @return the call manager
	 */
	public abstract SkypeCallManager getCallManager();
	
	/**
	 * Get the Skype chat manager
	 * @return the chat manager
	 */
	public abstract SkypeChatManager getChatManager();
	
	/**
	 * Get the Skype UI manager
	 * @return the UI manager
	 */
	public abstract SkypeUIManager getUIManager();
	
	/**
	 * Get the Skype custom menu manager
	 * @return the custom menu manager
	 */
	public abstract SkypeCustomMenuManager getCustomMenuManager();
	
	/**
	 * Add a Skype connection listener
	 * @param listener the Skype connection listener
	 */
	public abstract void addConnectionListener(SkypeConnectionListener listener);
	
	/**
	 * Remove a Skype connection listener
	 * @param listener the Skype connection listener
	 */
	public abstract void removeConnectionListener(SkypeConnectionListener listener);

    /**
     * Call muting, separate from setSilentMode, which silences the client entirely.
     */
    public abstract boolean isMuted() throws SkypeException;

    /**
     * Sets the mute flag; throws SkypeException when the client cannot apply the change.
     */
    public abstract void setMuted(boolean muted) throws SkypeException;
	
}
