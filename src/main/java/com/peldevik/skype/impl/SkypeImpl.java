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
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Skype implementation backed by a SkypeConnector. The connector reports
 * changes of the connection state to this class, which passes them on to the
 * registered connection listeners.
 */
public class SkypeImpl extends Skype {

	private static final Logger LOGGER = Logger.getLogger(SkypeImpl.class
			.getName());

	private static final String DEFAULT_APP_NAME = "SkypeJavaConnector";

	private SkypeConnector connector;
	private String applicationName = DEFAULT_APP_NAME;

	private String currentUserId;
	private UserStatus currentUserStatus;
	private String skypeVersion;

	private Roster roster;
	private CallManager callManager;
	private ChatManager chatManager;
	private UIManager uiManager;
	private CustomMenuManager menuManager;

	private boolean muted;

	private List<SkypeConnectionListener> connectionListeners = new ArrayList<SkypeConnectionListener>();

	public SkypeImpl() {

		this.connector = SkypeConnector.getInstance(this);
		this.connector.setSkypeImpl(this);

	}

	@Override
	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	@Override
	public boolean isSkypeSupported() {
		return connector.isSkypeSupported();
	}

	@Override
	public boolean isSkypeInstalled() {
		return connector.isSkypeInstalled();
	}

	@Override
	public boolean isSkypeRunning() {
		return connector.isSkypeRunning();
	}

	@Override
	public boolean isSkypeAvailable() {
		return connector.isSkypeAvailable();
	}

	@Override
	public void launchSkype() throws SkypeException {
		connector.launchSkype();
	}

	@Override
	public void connect() throws SkypeException {

		// prepare the Skype API for use
		ensureSkypeIsInitialised();

		// A repeat call only initialises again and does not reconnect.
		if (!connector.isConnected())
			connector.connect();

	}

	@Override
	public void disconnect() throws SkypeException {
		if (!connector.isConnected())
			return;
		connector.disconnect();
	}

	@Override
	public String getCurrentUserId() throws SkypeException {
		// Asks Skype every time instead of returning the currentUserId field, so it works before
		// that field is set.
		return SkypeUtils.sendGetQuery(connector, "CURRENTUSERHANDLE");
	}

	@Override
	public UserStatus getCurrentUserStatus() throws SkypeException {
		// Returns the cached value, which is null before the first connect has bootstrapped it;
		// Skype is not queried here.
		return currentUserStatus;
	}

	@Override
	public void setCurrentUserStatus(UserStatus currentUserStatus)
			throws SkypeException {
		// The cache is updated only after the SET command returns, so a thrown SkypeException
		// leaves the old status. A null status throws NullPointerException here before anything is
		// sent.
		SkypeUtils.sendSetCommand(connector, "USERSTATUS",
				currentUserStatus.getSkypeApiName());
		this.currentUserStatus = currentUserStatus;
	}

	@Override
	public void setSilentMode(boolean silent) throws SkypeException {
		connector.setSilentMode(silent);
	}

	@Override
	public String getSkypeVersion() throws SkypeException {
		checkConnected();
		// Cached after the first query or after receivedSkypeVersion; a cached value is still
		// returned only while connected, because checkConnected runs first.
		if (skypeVersion == null) {
			skypeVersion = SkypeUtils.sendGetQuery(connector, "SKYPEVERSION");
		}
		return skypeVersion;
	}

	@Override
	public SkypeRoster getRoster() {
		return roster;
	}

	@Override
	public SkypeCallManager getCallManager() {
		return callManager;
	}

	@Override
	public SkypeChatManager getChatManager() {
		return chatManager;
	}

	@Override
	public SkypeUIManager getUIManager() {
		return uiManager;
	}

	@Override
	public SkypeCustomMenuManager getCustomMenuManager() {
		return menuManager;
	}

	@Override
	public void addConnectionListener(SkypeConnectionListener listener) {
		connectionListeners.add(listener);
	}

	@Override
	public void removeConnectionListener(SkypeConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	/**
	 * Gets the mute status of Skype
	 */
	@Override
	public boolean isMuted() throws SkypeException {
		return muted;
	}

	/**
	 * Mutes or unmutes Skype
	 */
	@Override
	public void setMuted(boolean muted) throws SkypeException {
		SkypeUtils.sendSetCommand(connector, "MUTE", muted ? "ON" : "OFF");
		this.muted = muted;
		// Throws NullPointerException if called before connectedToSkype has made the call manager
		// or after a disconnect.
		this.callManager.muteChanged();
	}

	/**
	 * Called when the skype notifies us that the mute status has changed...
	 */
	public void muteChanged(String value) {
		// Any value other than exactly "ON", including null, counts as unmuted.
		muted = "ON".equals(value);
		callManager.muteChanged();
	}

	/**
	 * Called by the connector when it starts trying to connect to Skype.
	 */
	public void connectingToSkype() {
		fireSkypeConnectingEvent();
	}

	/**
	 * Called by the connector when it has successfully connected to Skype and
	 * is ready to begin use.
	 */
	public void connectedToSkype() {

		fireSkypeSynchronisingEvent();

		// Everything from the ping to the synchronised event runs on the connector's connected
		// callback; any SkypeException stops the sequence and is only logged, so listeners then
		// never receive skypeSynchronised.
		try {

			// ping Skype until it answers
			boolean skypeTalking = false;
			// Retries with no limit or delay. Only a request timeout is swallowed; any other
			// SkypeException leaves the loop through the outer catch.
			while (!skypeTalking) {
				try {
					this.connector.sendCommand("PING");
					skypeTalking = true;
				} catch (SkypeRequestTimeoutException e2) {
					// ignore
				}
			}

			// use protocol 8
			this.connector.sendCommand("PROTOCOL 8");

			// create the managers
			this.roster = new Roster(this.connector);
			// Managers are rebuilt on every connect. The roster must exist before the call and
			// chat managers, which take it, and before userIdChanged, which updates it.
			this.callManager = new CallManager(this.connector, this.roster);
			// skypeVersion is passed as it stands now and may still be null here, because
			// getSkypeVersion is not called during the connect sequence.
			this.chatManager = new ChatManager(this.connector, this.roster,
					this.skypeVersion);
			this.uiManager = new UIManager(this.connector);
			this.menuManager = new CustomMenuManager(this.connector,
					this.chatManager);

			// bootstrap the current user id
			String userId = SkypeUtils.sendGetQuery(connector, "CURRENTUSERHANDLE");
			// Goes through userIdChanged so the status bootstrap and roster update happen once. A
			// user id kept from an earlier session would block this, so disconnectedFromSkype
			// clears it.
			userIdChanged(userId);

			// get the mute state
			this.muted = SkypeUtils.sendGetBooleanQuery(connector, "MUTE");

			fireSkypeSynchronisedEvent();
		} catch (SkypeException e) {
			LOGGER.log(Level.SEVERE,
					"Error occurred while responding to Skype connected event",
					e);
		}
	}

	/**
	 * Called by the connector when it gets disconnected from Skype.
	 */
	public void disconnectedFromSkype() {

		// If synchronising failed part way, some managers are still null, so each is cleaned up
		// only when it exists.
		if (this.roster != null)
			this.roster.cleanUp();
		this.roster = null;
		this.connector.setRoster(null);

		if (this.callManager != null)
			this.callManager.cleanUp();
		this.callManager = null;
		this.connector.setCallManager(null);

		if (this.chatManager != null)
			this.chatManager.cleanUp();
		this.chatManager = null;
		this.connector.setChatManager(null);

		if (this.uiManager != null)
			this.uiManager.cleanUp();
		this.uiManager = null;
		this.connector.setUIManager(null);

		if (this.menuManager != null)
			this.menuManager.cleanUp();
		this.menuManager = null;
		this.connector.setMenuManager(null);

		// Clearing the id lets userIdChanged accept the handle again on the next connect. Status,
		// mute and version keep their last values.
		currentUserId = null;

		fireSkypeDisconnectedEvent();
	}

	/**
	 * Called by the connector when Skype is waiting for permission to connect
	 * to it from the API.
	 */
	public void connectToSkypePending() {
		fireConnectToSkypePendingEvent();
	}

	/**
	 * Called by the connector when permission to connect to Skype has been
	 * denied.
	 */
	public void connectToSkypeRefused() {
		fireConnectToSkypeRefusedEvent();
	}

	/**
	 * Called by the connector when it has given up trying to connect to Skype.
	 */
	public void connectToSkypeFailed() {
		fireConnectToSkypeFailedEvent();
	}

	/**
	 * Called when the user id for the current user has been discovered (which
	 * happens right after connecting to Skype). Only the first user id is
	 * taken; later changes are ignored.
	 * 
	 * @param userId
	 *            The Skype user id for the current user.
	 */
	public void userIdChanged(String userId) {
		// First value wins until disconnectedFromSkype resets the field; repeat or changed ids are
		// dropped without fetching status again.
		if (currentUserId == null)
			currentUserId = userId;
		else {
			// the user id is already known
			return;
		}

		try {

			// bootstrap the current user status
			String status = SkypeUtils.sendGetQuery(connector, "USERSTATUS");
			// The field is set with no listener event; only userStatusChanged fires
			// currentUserStatusChanged.
			currentUserStatus = UserStatus.getStatusByApiName(status);

			roster.updateCurrentUser(userId);

		} catch (SkypeException e) {
			// call failed...
			e.printStackTrace();
		}
	}

	/**
	 * Called by the connector when we receive a notification that the current
	 * user status has changed.
	 * 
	 * @param status
	 *            The users new status.
	 */
	public void userStatusChanged(String status) {
		this.currentUserStatus = UserStatus.getStatusByApiName(status);
		fireCurrentUserStatusChanged();
	}

	/**
	 * Called by the connector when the Skype version received.
	 */
	public void receivedSkypeVersion(String version) {
		this.skypeVersion = version;
	}

	public void fireReceivedUnhandledNotification(String notification) {
		// Each fire method iterates a copy so listeners may add or remove listeners during the
		// callback without a ConcurrentModificationException.
		final List<SkypeConnectionListener> listenersClone = new ArrayList<SkypeConnectionListener>(
				connectionListeners);
		for (SkypeConnectionListener listener : listenersClone) {
			listener.receivedUnhandledNotification(notification);
		}
	}

	private void checkConnected() throws SkypeException {
		if (!connector.isConnected())
			throw new SkypeException(
					"Not connected to Skype - please call connect() before trying to use Skype");
	}

	/**
	 * Initialises the connector for API use under the application name. This
	 * should be called before the Skype API is used in any capacity.
	 */
	private void ensureSkypeIsInitialised() throws SkypeException {
		connector.initialise(applicationName);
	}

	private void fireSkypeConnectingEvent() {
		final List<SkypeConnectionListener> listenersClone = new ArrayList<SkypeConnectionListener>(
				connectionListeners);
		for (SkypeConnectionListener listener : listenersClone) {
			listener.skypeConnecting();
		}

	}

	private void fireSkypeSynchronisingEvent() {
		final List<SkypeConnectionListener> listenersClone = new ArrayList<SkypeConnectionListener>(
				connectionListeners);
		for (SkypeConnectionListener listener : listenersClone) {
			listener.skypeSynchronising();
		}
	}

	private void fireSkypeSynchronisedEvent() {
		final List<SkypeConnectionListener> listenersClone = new ArrayList<SkypeConnectionListener>(
				connectionListeners);
		for (SkypeConnectionListener listener : listenersClone) {
			listener.skypeSynchronised();
		}
	}

	private void fireSkypeDisconnectedEvent() {
		final List<SkypeConnectionListener> listenersClone = new ArrayList<SkypeConnectionListener>(
				connectionListeners);
		for (SkypeConnectionListener listener : listenersClone) {
			listener.skypeDisconnected();
		}
	}

	private void fireConnectToSkypeFailedEvent() {
		final List<SkypeConnectionListener> listenersClone = new ArrayList<SkypeConnectionListener>(
				connectionListeners);
		for (SkypeConnectionListener listener : listenersClone) {
			listener.connectToSkypeFailed();
		}
	}

	private void fireConnectToSkypeRefusedEvent() {
		final List<SkypeConnectionListener> listenersClone = new ArrayList<SkypeConnectionListener>(
				connectionListeners);
		for (SkypeConnectionListener listener : listenersClone) {
			listener.connectToSkypeRefused();
		}
	}

	private void fireConnectToSkypePendingEvent() {
		final List<SkypeConnectionListener> listenersClone = new ArrayList<SkypeConnectionListener>(
				connectionListeners);
		for (SkypeConnectionListener listener : listenersClone) {
			listener.connectToSkypePending();
		}
	}

	private void fireCurrentUserStatusChanged() {
		final List<SkypeConnectionListener> listenersClone = new ArrayList<SkypeConnectionListener>(
				connectionListeners);
		for (SkypeConnectionListener listener : listenersClone) {
			listener.currentUserStatusChanged(currentUserStatus);
		}
	}

}
