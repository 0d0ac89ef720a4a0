/*
 * Implements the Skype facade on one SkypeConnector. Status checks, launch and silent mode pass
 * straight to the connector, while the handler methods further down are called as the connection
 * and notifications change. connectedToSkype waits for a PING reply, switches to protocol 8,
 * builds the roster and the call, chat, UI and custom-menu managers, and reads the current user,
 * status and mute state. disconnectedFromSkype tears all of these down again, so the manager
 * getters return null before the first sync and after a disconnect. Each event is fired over a
 * copy of the listener list, so a listener may add or remove listeners inside its callback.
 */
package com.peldevik.skype.impl;

import com.peldevik.skype.Skype;
import com.peldevik.skype.SkypeConnectionListener;
import com.peldevik.skype.calls.SkypeCallManager;
import com.peldevik.skype.calls.impl.CallManager;
import com.peldevik.skype.chat.SkypeChatManager;
import com.peldevik.skype.chat.impl.ChatManager;
import com.peldevik.skype.connector.SkypeConnector;
import com.peldevik.skype.datatypes.UserStatus;
import com.peldevik.skype.exceptions.SkypeException;
import com.peldevik.skype.exceptions.SkypeRequestTimeoutException;
import com.peldevik.skype.menu.SkypeCustomMenuManager;
import com.peldevik.skype.menu.impl.CustomMenuManager;
import com.peldevik.skype.roster.SkypeRoster;
import com.peldevik.skype.roster.impl.Roster;
import com.peldevik.skype.skypeui.SkypeUIManager;
import com.peldevik.skype.skypeui.impl.UIManager;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation of the Skype Interface backed by a SkypeConnector.
 */
public class SkypeImpl extends Skype
{
	private static final Logger LOGGER = Logger.getLogger(SkypeImpl.class.getName());
	private static final String DEFAULT_APP_NAME = "SkypeJavaConnector";

	private SkypeConnector connector;
	/**
	 * Read on each connect() and passed to connector.initialise.
	 */
	private String applicationName = DEFAULT_APP_NAME;
	/**
	 * Null means no user has been seen yet: the first userIdChanged after a sync relies on it
	 * being null, which is why disconnect resets it.
	 */
	private String currentUserId;
	/**
	 * Cached value set by setCurrentUserStatus, userStatusChanged and the first userIdChanged;
	 * getCurrentUserStatus never asks Skype.
	 */
	private UserStatus currentUserStatus;
	/**
	 * Filled lazily by getSkypeVersion or pushed by receivedSkypeVersion, and not cleared on
	 * disconnect.
	 */
	private String skypeVersion;
	/**
	 * These five managers exist only between a successful connectedToSkype and the next
	 * disconnectedFromSkype.
	 */
	private Roster roster;
	private CallManager callManager;
	private ChatManager chatManager;
	private UIManager uiManager;
	private CustomMenuManager menuManager;
	/**
	 * Mirror of Skype's MUTE property, read during sync and updated by setMuted and muteChanged.
	 */
	private boolean muted;

	private List<SkypeConnectionListener> connectionListeners;

	/**
	 * Default Constructor - obtains the connector to Skype
	 */
	public SkypeImpl()
	{
		connectionListeners = new ArrayList<SkypeConnectionListener>();
		connector = SkypeConnector.getInstance(this);
		connector.setSkypeImpl(this);
	}

	/* ************************************************************
	 * 
	 * INTERFACE IMPLEMENTATIONS
	 * 
	 */
	@Override
	public void setApplicationName(String name)
	{
		applicationName = name;
	}

	@Override
	public boolean isSkypeSupported()
	{
		return connector.isSkypeSupported();
	}

	@Override
	public boolean isSkypeInstalled()
	{
		return connector.isSkypeInstalled();
	}

	@Override
	public boolean isSkypeRunning()
	{
		return connector.isSkypeRunning();
	}

	@Override
	public boolean isSkypeAvailable()
	{
		return connector.isSkypeAvailable();
	}

	@Override
	public void launchSkype() throws SkypeException
	{
		connector.launchSkype();
	}

	@Override
	public void connect() throws SkypeException
	{
		// Initialisation with the application name runs on every call, before the connected check.
		ensureSkypeIsInitialised();

		// Calling connect() while already connected does nothing more.
		if (!connector.isConnected())
		{
			connector.connect();
		}
	}

	@Override
	public void disconnect() throws SkypeException
	{
		if (!connector.isConnected())
		{
			return;
		}

		connector.disconnect();
	}

	@Override
	public String getCurrentUserId() throws SkypeException
	{
		// Asks Skype on every call instead of reading currentUserId: sendGetQuery sends "GET
		// CURRENTUSERHANDLE " and cuts that many characters off the reply, so "CURRENTUSERHANDLE
		// user1" becomes "user1".
		return SkypeUtils.sendGetQuery(connector, SkypeConstants.CURRENT_USER_ID_PROPERTY);

	}

	@Override
	public UserStatus getCurrentUserStatus() throws SkypeException
	{
		return currentUserStatus;
	}

	@Override
	public void setCurrentUserStatus(UserStatus status) throws SkypeException
	{
		// Skype is told first, so the cached status changes only if the command returns without
		// throwing.
		SkypeUtils.sendSetCommand(connector, SkypeConstants.CURRENT_USER_STATUS_PROPERTY, status.getSkypeApiName());
		this.currentUserStatus = status;
	}

	@Override
	public void setSilentMode(boolean mode) throws SkypeException
	{
		connector.setSilentMode(mode);
	}

	@Override
	public String getSkypeVersion() throws SkypeException
	{
		// Throws when not connected even if a version is already cached.
		checkConnected();

		// Queried only once; later calls return the cached string.
		if (skypeVersion == null)
		{
			skypeVersion = SkypeUtils.sendGetQuery(connector, SkypeConstants.SKYPE_VERSION_PROPERTY);
		}

		return skypeVersion;
	}

	@Override
	public SkypeRoster getRoster()
	{
		return roster;
	}

	@Override
	public SkypeCallManager getCallManager()
	{
		return callManager;
	}

	@Override
	public SkypeChatManager getChatManager()
	{
		return chatManager;
	}

	@Override
	public SkypeUIManager getUIManager()
	{
		return uiManager;
	}

	@Override
	public SkypeCustomMenuManager getCustomMenuManager()
	{
		return menuManager;
	}

	@Override
	public void addConnectionListener(SkypeConnectionListener listener)
	{
		connectionListeners.add(listener);
	}

	@Override
	public void removeConnectionListener(SkypeConnectionListener listener)
	{
		connectionListeners.remove(listener);
	}

	@Override
	public boolean isMuted() throws SkypeException
	{
		return muted;
	}

	@Override
	public void setMuted(boolean muted) throws SkypeException
	{
		// Sends "SET MUTE ON" or "SET MUTE OFF". The call manager is notified afterwards, so this
		// needs a completed sync.
		SkypeUtils.sendSetCommand(connector, "MUTE", muted ? "ON" : "OFF");
		this.muted = muted;
		callManager.muteChanged();
	}

	/**
	 * Internal callback for the mute property changing. Used from the notification manager.
	 * 
	 * @param value the new mute value, "ON" when muted
	 */
	public void muteChanged(String value)
	{
		// Any value other than "ON", null included, counts as unmuted.
		muted = "ON".equals(value);
		callManager.muteChanged();
	}

	/* ************************************************************
	 * 
	 * CONNECTION EVENT HANDLERS
	 * 
	 */
	public void connectingToSkype()
	{
		fireSkypeConnectingEvent();
	}

	public void connectedToSkype()
	{
		// Listeners hear "synchronising" before any command is sent.
		fireSkypeSynchronisingEvent();

		try
		{
			// keep pinging until Skype answers
			while (true)
			{
				try
				{
					connector.sendCommand("PING");
					break;
				}
				catch (SkypeRequestTimeoutException e)
				{
					// retry
				}
			}
			// The protocol is set before any manager is built, so all their queries run under it.
			connector.sendCommand("PROTOCOL 8");

			// The order matters: call and chat managers take the roster, and the menu manager
			// takes the chat manager.
			roster = new Roster(connector);
			callManager = new CallManager(connector, roster);
			chatManager = new ChatManager(connector, roster);
			uiManager = new UIManager(connector);
			menuManager = new CustomMenuManager(connector, chatManager);
			// currentUserId is null here, so userIdChanged takes its first-time branch, which
			// needs the roster created above.
			userIdChanged(SkypeUtils.sendGetQuery(connector, SkypeConstants.CURRENT_USER_ID_PROPERTY));

			muted = SkypeUtils.sendGetBooleanQuery(connector, "MUTE");

			// Fired only if every step succeeded; on a failure the error is logged, listeners
			// never hear "synchronised" and managers built so far stay set.
			fireSkypeSynchronisedEvent();
		}
		catch (SkypeException e)
		{
			LOGGER.log(Level.SEVERE, "Error occurred while responding to Skype connected event", e);
		}
	}

	public void disconnectedFromSkype()
	{
		// A connect that failed part way leaves some managers null, so each is cleaned up only
		// when it exists.
		if (roster != null)
			roster.cleanUp();
		roster = null;
		connector.setRoster(null);

		if (callManager != null)
			callManager.cleanUp();
		callManager = null;
		connector.setCallManager(null);

		if (chatManager != null)
			chatManager.cleanUp();
		chatManager = null;
		connector.setChatManager(null);

		if (uiManager != null)
			uiManager.cleanUp();
		uiManager = null;
		connector.setUIManager(null);

		if (menuManager != null)
			menuManager.cleanUp();
		menuManager = null;
		connector.setMenuManager(null);

		// Status, version and mute are kept; only the user id is reset, so the next sync reads the
		// user again.
		currentUserId = null;

		// Fired after teardown, so listeners already see null managers.
		fireSkypeDisconnectedEvent();
	}

	public void connectToSkypePending()
	{
		fireConnectToSkypePendingEvent();
	}

	public void connectToSkypeRefused()
	{
		fireConnectToSkypeRefusedEvent();
	}

	public void connectToSkypeFailed()
	{
		fireConnectToSkypeFailedEvent();
	}

	/* ************************************************************
	 * 
	 * NOTIFICATION EVENT HANDLERS
	 * 
	 */
	public void userIdChanged(String userId)
	{
		// The first call stores the id, reads the status with "GET USERSTATUS " and updates the
		// roster; if that throws, the id stays stored and the status may be stale. Later calls
		// change nothing, whether the id matches or not.
		if (this.currentUserId == null)
		{
			this.currentUserId = userId;
			try
			{
				currentUserStatus = UserStatus.getStatusByApiName(SkypeUtils.sendGetQuery(connector,
						SkypeConstants.CURRENT_USER_STATUS_PROPERTY));

				roster.updateCurrentUser(userId);
			}
			catch (SkypeException e)
			{
				e.printStackTrace();
			}
			return;
		}

		if (this.currentUserId.equals(userId))
		{
			return;
		}
	}

	public void userStatusChanged(String status)
	{
		// Listeners receive the newly mapped value from the field.
		currentUserStatus = UserStatus.getStatusByApiName(status);

		fireCurrentUserStatusChanged();
	}

	public void receivedSkypeVersion(String version)
	{
		// Overwrites the cache without checking the connection.
		this.skypeVersion = version;
	}

	public void fireReceivedUnhandledNotification(String notification)
	{
		// Passes raw notification text to each listener, iterating a copy like the fire methods
		// below.
		for (SkypeConnectionListener listener : new ArrayList<SkypeConnectionListener>(connectionListeners))
		{
			listener.receivedUnhandledNotification(notification);
		}
	}

	private void checkConnected() throws SkypeException
	{
		if (!connector.isConnected())
		{
			throw new SkypeException(
					"Not connected to Skype - please call connect() before trying to use Skype");
		}
	}

	private void ensureSkypeIsInitialised() throws SkypeException
	{
		connector.initialise(applicationName);
	}

	private void fireSkypeConnectingEvent()
	{
		for (SkypeConnectionListener listener : new ArrayList<SkypeConnectionListener>(connectionListeners))
		{
			listener.skypeConnecting();
		}
	}

	private void fireSkypeSynchronisingEvent()
	{
		for (SkypeConnectionListener listener : new ArrayList<SkypeConnectionListener>(connectionListeners))
		{
			listener.skypeSynchronising();
		}
	}

	private void fireSkypeSynchronisedEvent()
	{
		for (SkypeConnectionListener listener : new ArrayList<SkypeConnectionListener>(connectionListeners))
		{
			listener.skypeSynchronised();
		}
	}

	private void fireSkypeDisconnectedEvent()
	{
		for (SkypeConnectionListener listener : new ArrayList<SkypeConnectionListener>(connectionListeners))
		{
			listener.skypeDisconnected();
		}
	}

	private void fireConnectToSkypeFailedEvent()
	{
		for (SkypeConnectionListener listener : new ArrayList<SkypeConnectionListener>(connectionListeners))
		{
			listener.connectToSkypeFailed();
		}
	}

	private void fireConnectToSkypeRefusedEvent()
	{
		for (SkypeConnectionListener listener : new ArrayList<SkypeConnectionListener>(connectionListeners))
		{
			listener.connectToSkypeRefused();
		}
	}

	private void fireConnectToSkypePendingEvent()
	{
		for (SkypeConnectionListener listener : new ArrayList<SkypeConnectionListener>(connectionListeners))
		{
			listener.connectToSkypePending();
		}
	}

	private void fireCurrentUserStatusChanged()
	{
		for (SkypeConnectionListener listener : new ArrayList<SkypeConnectionListener>(connectionListeners))
		{
			// Each listener gets the field's value at the time of firing.
			listener.currentUserStatusChanged(currentUserStatus);
		}
	}
}
