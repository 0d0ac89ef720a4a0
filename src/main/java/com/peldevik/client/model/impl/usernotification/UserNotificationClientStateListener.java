package com.peldevik.client.model.impl.usernotification;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.idle.IUserIdleListener;
import com.peldevik.client.gui.view.contactsroster.IMainFrameStateListener;
import com.peldevik.client.model.usernotification.IUserNotificationCallback;
import com.peldevik.client.model.usernotification.IUserNotificationManager;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.model.IConnectionListener;
import com.peldevik.common.model.usernotification.UserNotification;
import com.peldevik.common.model.usernotification.UserNotificationEvent;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Turns the client's state changes into user notification events: the login, the first time
 * today that the main frame is viewed again and the first time today that the user comes back
 * from idle. Events are only sent while logged in; the notification that the server answers with
 * is shown by the gui.
 */
public class UserNotificationClientStateListener implements IMainFrameStateListener, IUserIdleListener, IConnectionListener {

	private Gui itsGui;
	private IUserNotificationManager itsUserNotificationManager;
	private boolean itsIsLoggedIn;
	private final Map<UserNotificationEvent, LocalDate> itsLastSentDays = new HashMap<UserNotificationEvent, LocalDate>();

	public void setGui(Gui aGui) {
		itsGui = aGui;
	}

	public void setUserNotificationManager(IUserNotificationManager aUserNotificationManager) {
		itsUserNotificationManager = aUserNotificationManager;
	}

	public void connectedAndLoggedIn() {
		itsIsLoggedIn = true;
		trigger(UserNotificationEvent.kLogin);
	}

	public void connectionFailed() {
		itsIsLoggedIn = false;
	}

	public void loginFailed(int aFailureCode) {
		itsIsLoggedIn = false;
	}

	public void forciblyLoggedOut() {
		itsIsLoggedIn = false;
	}

	public void mainFrameReopened() {
		triggerOncePerDay(UserNotificationEvent.kFirstViewToday);
	}

	public void userHasGoneActive() {
		triggerOncePerDay(UserNotificationEvent.kFirstUnidleToday);
	}

	public void userHasGoneIdle() {
		// Only the return from idle is an event
	}

	private void triggerOncePerDay(UserNotificationEvent aEvent) {
		LocalDate today = LocalDate.now();
		if (!itsIsLoggedIn || today.equals(itsLastSentDays.get(aEvent))) {
			return;
		}
		itsLastSentDays.put(aEvent, today);
		trigger(aEvent);
	}

	private void trigger(final UserNotificationEvent aEvent) {
		if (!itsIsLoggedIn) {
			return;
		}
		itsUserNotificationManager.triggerUserNotificationEvent(aEvent, new IUserNotificationCallback() {
			public void userNotificationResponseReceived(final UserNotification aNotification) {
				// The answer comes on the comms thread
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						itsGui.showUserNotification(aNotification, null);
					}
				});
			}

			public void onTimeout() {
				PeldevikLogger.getLogger().info("no user notification for " + aEvent.getXmppValue());
			}
		});
	}
}
