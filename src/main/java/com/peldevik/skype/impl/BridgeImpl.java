/*
 * Implements SkypeBridge on top of the Skype object returned by Skype.getInstance(), turning Skype
 * exceptions into SkypeBridgeException. The constructor registers it as Skype's connection
 * listener, and each connection event is forwarded to the registered status listeners. When Skype
 * reports it is synchronised, the roster, chat, call and custom menu managers are built in
 * dependency order, and the roster, chat and call managers are registered with Skype; until then
 * the manager getters return null. The package-private fire methods are called by those managers
 * to fan events out to the matching listener lists, and two static helpers translate between
 * Skype's and the bridge's status enums.
 */
package com.peldevik.skype.impl;

import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.skype.ISkypeBridgeCallManager;
import com.peldevik.skype.ISkypeBridgeChatManager;
import com.peldevik.skype.ISkypeBridgeCustomMenuManager;
import com.peldevik.skype.ISkypeBridgeRosterManager;
import com.peldevik.skype.Skype;
import com.peldevik.skype.SkypeBridge;
import com.peldevik.skype.SkypeBridgeException;
import com.peldevik.skype.SkypeConnectionListener;
import com.peldevik.skype.datatypes.UserStatus;
import com.peldevik.skype.exceptions.SkypeException;
import com.peldevik.skype.exceptions.SkypeRequestTimeoutException;
import com.peldevik.skype.listeners.ISkypeCallListener;
import com.peldevik.skype.listeners.ISkypeChatListener;
import com.peldevik.skype.listeners.ISkypeRosterListener;
import com.peldevik.skype.listeners.ISkypeStatusListener;
import com.peldevik.skype.types.SkypeBridgeCall;
import com.peldevik.skype.types.SkypeBridgeChat;
import com.peldevik.skype.types.SkypeBridgeChatMessage;
import com.peldevik.skype.types.SkypeBridgeConferenceCall;
import com.peldevik.skype.types.SkypeBridgeUser;
import com.peldevik.skype.types.SkypeBridgeUser.SkypeUserStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class BridgeImpl extends SkypeBridge implements SkypeConnectionListener {
	/**
	 * Every request and manager built by this class goes through this one Skype object.
	 */
	private Skype 						   itsSkype = Skype.getInstance();
	/**
	 * These four fields stay null until skypeSynchronised runs and are replaced each time it runs
	 * again.
	 */
	private BridgeRosterManager			   itsBridgeRosterManager;
	private BridgeChatManager			   itsBridgeChatManager;
	private BridgeCallManager   	  	   itsBridgeCallManager;
	private BridgeCustomMenuManager		   itsBridgeCustomMenuManager;
	/**
	 * Status listeners are dispatched from this list directly, whereas roster, chat and call
	 * listeners are dispatched from a copy.
	 */
	private List<ISkypeStatusListener> 	   itsConnectionListeners = new ArrayList<ISkypeStatusListener>();
	private List<ISkypeRosterListener> 	   itsRosterListeners 	  = new ArrayList<ISkypeRosterListener>();
	private List<ISkypeChatListener>   	   itsChatListeners 	  = new ArrayList<ISkypeChatListener>();
	private List<ISkypeCallListener>   	   itsCallListeners		  = new ArrayList<ISkypeCallListener>();

	public BridgeImpl(String applicationName) {
		// The application name is set before registering, so it is in place before any connection
		// event reaches this object.
		itsSkype.setApplicationName(applicationName);
		itsSkype.addConnectionListener(this);
	}
	
	public String getSkypeVersion() throws SkypeBridgeException {
		try {
			return itsSkype.getSkypeVersion();
		} catch(SkypeException e) {
			throw new SkypeBridgeException("Failed to get Skype version", e);
		}
	}
	
	public boolean isSkypeSupported() {
		return itsSkype.isSkypeSupported();
	}
	
	public boolean isSkypeInstalled() {
		return itsSkype.isSkypeInstalled();
	}
	
	public boolean isSkypeRunning() {
		return itsSkype.isSkypeRunning();
	}
	
	public boolean isSkypeAvailable() {
		return itsSkype.isSkypeAvailable();
	}
	
	public void launchSkype() throws SkypeBridgeException {
		try {
			itsSkype.launchSkype();
		} catch (SkypeException e) {
			throw new SkypeBridgeException("Failed to launch Skype", e);
		}
	}
	
	public void connect() throws SkypeBridgeException {
		try {
			itsSkype.connect();
		}
		catch (SkypeException e) {
			throw new SkypeBridgeException("Failed to connect to Skype", e);
		}
	}
	
	public void disconnect() throws SkypeBridgeException {
		try {
			itsSkype.disconnect();
		}
		catch (SkypeException e) {
			throw new SkypeBridgeException("Failed to disconnect from Skype", e);
		}
	}
	
	/**
	 * Returns null if Skype has not yet synchronised.
	 */
	public ISkypeBridgeChatManager getChatManager() {
		return itsBridgeChatManager;
	}
	
	public ISkypeBridgeCallManager getCallManager() {
		return itsBridgeCallManager;
	}
	
	public ISkypeBridgeRosterManager getRosterManager() {
		return itsBridgeRosterManager;
	}
	
	public ISkypeBridgeCustomMenuManager getCustomMenuManager() {
		return itsBridgeCustomMenuManager;
	}
	
	public void addConnectionListener(ISkypeStatusListener connectionListener) {
		// ArrayList allows duplicates: a listener added twice is called twice per event, and each
		// remove takes out only the first occurrence.
		itsConnectionListeners.add(connectionListener);
	}

	public void removeConnectionListener(ISkypeStatusListener connectionListener) {
		itsConnectionListeners.remove(connectionListener);
	}
	
	/**
	 * Adds the specified roster listener to receive updates when users are
	 * created or updated.
	 * 
	 * @param rosterListener the roster listener.
	 */
	public void addRosterListener(ISkypeRosterListener rosterListener) {
		itsRosterListeners.add(rosterListener);
	}

	/**
	 * Removes the specified roster listener if it was previously added.
	 * 
	 * @param rosterListener the roster listener.
	 */
	public void removeRosterListener(ISkypeRosterListener rosterListener) {
		itsRosterListeners.remove(rosterListener);
	}

	/**
	 * Adds the specified chat listener to receive updates when chats are
	 * created or updated.
	 * 
	 * @param chatListener the chat listener.
	 */
	public void addChatListener(ISkypeChatListener chatListener) {
		itsChatListeners.add(chatListener);
	}

	/**
	 * Removes the specified chat listener if it was previously added.
	 * 
	 * @param chatListener the chat listener.
	 */
	public void removeChatListener(ISkypeChatListener chatListener) {
		itsChatListeners.remove(chatListener);
	}

	/**
	 * Adds the specified call listener to receive updates when calls are
	 * created or updated.
	 * 
	 * @param callListener the call listener.
	 */
	public void addCallListener(ISkypeCallListener callListener) {
		itsCallListeners.add(callListener);
	}

	/**
	 * Removes the specified call listener if it was previously added.
	 * 
	 * @param callListener the call listener.
	 */
	public void removeCallListener(ISkypeCallListener callListener) {
		itsCallListeners.remove(callListener);
	}

	/**
	 * Attempts to mute or unmute Skype.
	 * 
	 * @param muted the new muted value.
	 * @throws SkypeBridgeException If an error occurs.
	 */
	public void setMuted(boolean muted) throws SkypeBridgeException {
		try {
			itsSkype.setMuted(muted);
		} catch (SkypeException e) {
			throw new SkypeBridgeException("Failed to (un)mute Skype", e);
		}
	}
	
	public boolean isMuted() throws SkypeBridgeException {
		try {
			return itsSkype.isMuted();
		} catch (SkypeException e) {
			throw new SkypeBridgeException("Failed to get muted", e);
		}
	}
	
	public void setSilentMode(boolean silentModeOn) throws SkypeBridgeException {
		try {
			itsSkype.setSilentMode(silentModeOn);
		} catch (SkypeRequestTimeoutException e) {
			// A timeout is only logged as a warning and the method returns normally; any other
			// SkypeException reaches the clause below and is rethrown wrapped.
			String action = (silentModeOn ? "hide" : "unhide");
			PeldevikLogger.getLogger().log(Level.WARNING, "Failed to " + action + " skype due to timeout.");
		} catch (SkypeException e) {
			throw new SkypeBridgeException("Failed to (un)set silent mode", e);
		}
	}

	public SkypeUserStatus getCurrentUserStatus() throws SkypeBridgeException {
		try {
			// Skype's status is mapped to the bridge enum; any value without a match becomes
			// kUnknown.
			return convertSkypeStatusToBridgeStatus(itsSkype.getCurrentUserStatus());
		} catch (SkypeException e) {
			throw new SkypeBridgeException("Failed to get current user status", e);
		}
	}

	public void setCurrentUserStatus(SkypeUserStatus userStatus) throws SkypeBridgeException {
		try {
			// A bridge status without a match is sent to Skype as UserStatus.unknown.
			UserStatus status = convertBridgeStatusToSkypeStatus(userStatus);
			itsSkype.setCurrentUserStatus(status);
		} catch (SkypeException e) {
			throw new SkypeBridgeException("Failed to set current user status", e);
		}
	}
	

	/****************************************************************************
	 * SkypeConnectionListener implementation
	 ****************************************************************************/
	public void skypeConnecting() {
		for (ISkypeStatusListener listener : itsConnectionListeners) {
			listener.skypeConnecting();
		}
	}

	public void skypeSynchronising() {
		for (ISkypeStatusListener listener : itsConnectionListeners) {
			listener.skypeSynchronising();
		}
	}

	public void skypeSynchronised() {
		try {
			// The roster manager comes first because the chat and call managers take it; the chat
			// manager precedes the call and menu managers for the same reason.
			itsBridgeRosterManager = new BridgeRosterManager(this, itsSkype);
			// Each manager is registered for Skype events right after it is built, before the next
			// one is created.
			itsSkype.getRoster().addRosterListener(itsBridgeRosterManager);
			itsBridgeChatManager = new BridgeChatManager(this, itsBridgeRosterManager, itsSkype);
			itsSkype.getChatManager().addChatListener(itsBridgeChatManager);
			itsBridgeCallManager = new BridgeCallManager(this, itsBridgeRosterManager, itsBridgeChatManager, itsSkype);
			itsSkype.getCallManager().addCallListener(itsBridgeCallManager);
			// The menu manager is not registered as a listener; it only issues requests to Skype.
			itsBridgeCustomMenuManager = new BridgeCustomMenuManager(itsSkype, itsBridgeChatManager);

			// Listeners are told only after every manager exists. If a SkypeException is thrown
			// during setup, it is logged and listeners are told that connecting failed.
			for (ISkypeStatusListener listener : itsConnectionListeners) {
				listener.skypeSynchronised();
			}
		}
		catch (SkypeException e) {
			PeldevikLogger.getLogger().log(Level.WARNING, "Failed to set up Skype managers", e);
			// Managers assigned before the exception keep their values; listeners hear a failed
			// connection instead of a synchronised one.
			connectToSkypeFailed();
		}
	}


	public void skypeDisconnected() {
		for (ISkypeStatusListener listener : itsConnectionListeners) {
			listener.skypeDisconnected();
		}
	}

	public void connectToSkypeFailed() {
		for (ISkypeStatusListener listener : itsConnectionListeners) {
			listener.connectToSkypeFailed();
		}
	}

	public void connectToSkypeRefused() {
		for (ISkypeStatusListener listener : itsConnectionListeners) {
			listener.connectToSkypeRefused();
		}
	}

	public void connectToSkypePending() {
		for (ISkypeStatusListener listener : itsConnectionListeners) {
			listener.connectToSkypePending();
		}
	}

	public void receivedUnhandledNotification(String notification) {
		for (ISkypeStatusListener listener : itsConnectionListeners) {
			listener.receivedUnhandledNotification(notification);
		}
	}


	/**
	 * Status changes reported by Skype are not forwarded to any listener.
	 */
	public void currentUserStatusChanged(UserStatus status) {
	}
	
	/****************************************************************************
	 * Manager firing methods
	 ****************************************************************************/
	void fireUserUpdated(SkypeBridgeUser bridgeUser) {
		// Iterating a copy lets a listener add or remove listeners during dispatch without
		// changing the loop in progress.
		for (ISkypeRosterListener listener : new ArrayList<ISkypeRosterListener>(itsRosterListeners)) {
			listener.skypeUserUpdated(bridgeUser);
		}
	}
	
	/**
	 * User additions and deletions reach this class but are not forwarded to roster listeners.
	 */
	void fireUserAdded(SkypeBridgeUser bridgeUser) {
	}
	
	void fireUserDeleted(SkypeBridgeUser bridgeUser) {
	}
	
	void fireChatMessageReceived(SkypeBridgeChat bridgeChat, SkypeBridgeChatMessage message) {
		// Called by the chat manager after the message has been appended to the chat.
		for (ISkypeChatListener listener : new ArrayList<ISkypeChatListener>(itsChatListeners)) {
			listener.chatMessageReceived(bridgeChat, message);
		}
	}
	
	void fireCallStarted(SkypeBridgeCall bridgeCall) {
		for (ISkypeCallListener listener : new ArrayList<ISkypeCallListener>(itsCallListeners)) {
			listener.skypeCallStarted(bridgeCall);
		}
	}
	
	void fireCallUpdated(SkypeBridgeCall bridgeCall) {
		for (ISkypeCallListener listener : new ArrayList<ISkypeCallListener>(itsCallListeners)) {
			listener.skypeCallUpdated(bridgeCall);
		}
	}

	void fireConferenceCallStarted(SkypeBridgeConferenceCall bridgeConferenceCall) {
		for (ISkypeCallListener listener : new ArrayList<ISkypeCallListener>(itsCallListeners)) {
			listener.skypeConferenceStarted(bridgeConferenceCall);
		}		
	}
	
	void fireConferenceCallUpdated(SkypeBridgeConferenceCall bridgeConferenceCall) {
		for (ISkypeCallListener listener : new ArrayList<ISkypeCallListener>(itsCallListeners)) {
			listener.skypeConferenceUpdated(bridgeConferenceCall);
		}
	}

	void fireCallDurationUpdated(SkypeBridgeCall bridgeCall) {
		// Duration updates are sent to the same call listeners, on a separate callback from other
		// call updates.
		for (ISkypeCallListener listener : new ArrayList<ISkypeCallListener>(itsCallListeners)) {
			listener.skypeCallDurationUpdated(bridgeCall);
		}
	}
	
	void fireConferenceCallDurationUpdated(SkypeBridgeConferenceCall bridgeConferenceCall) {
		for (ISkypeCallListener listener : new ArrayList<ISkypeCallListener>(itsCallListeners)) {
			listener.skypeConferenceDurationUpdated(bridgeConferenceCall);
		}
	}
	
	
	/****************************************************************************
	 * Utility methods
	 ****************************************************************************/
	/**
	 * Utility method for converting a Skype status into a Java bridge status.
	 * 
	 * @param status the Skype status to convert
	 * @return the converted Java bridge status
	 */
	static SkypeUserStatus convertSkypeStatusToBridgeStatus(UserStatus status) {		
		// Constants are mapped one to one; unknown and any constant not listed fall through to
		// kUnknown.
		switch (status)	{
		case online:
			return SkypeUserStatus.kOnline;
		case skypeMe:
			return SkypeUserStatus.kSkypeMe;
		case away:
			return SkypeUserStatus.kAway;
		case notAvailable:
			return SkypeUserStatus.kNotAvailable;
		case doNotDisturb:
			return SkypeUserStatus.kDoNotDisturb;
		case offline:
			return SkypeUserStatus.kOffline;
		case unknown:
		default:
			return SkypeUserStatus.kUnknown;
		}
	}
	
	/**
	 * Utility method for converting a Java bridge status into a Skype status.
	 * 
	 * @param status the Java bridge status to convert.
	 * @return the converted Skype status.
	 */
	static UserStatus convertBridgeStatusToSkypeStatus(SkypeUserStatus status) {
		// Compared by reference, in order. Example: kAway fails the first two tests and returns
		// away; null or any value not listed falls to unknown.
		if (status == SkypeUserStatus.kOnline) {
			return UserStatus.online;
		}
		else if (status == SkypeUserStatus.kSkypeMe) {
			return UserStatus.skypeMe;
		}
		else if (status == SkypeUserStatus.kAway) {
			return UserStatus.away;
		}
		else if (status == SkypeUserStatus.kNotAvailable) {
			return UserStatus.notAvailable;
		}
		else if (status == SkypeUserStatus.kDoNotDisturb) {
			return UserStatus.doNotDisturb;
		}
		else if (status == SkypeUserStatus.kOffline) {
			return UserStatus.offline;
		}
		else {
			return UserStatus.unknown;
		}
	}
}
