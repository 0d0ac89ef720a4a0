package com.peldevik.client.model.impl.usernotification;

import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.iq.IIqResultHandler;
import com.peldevik.client.comms.xmpp.packet.registation.usernotification.UserNotificationRequestIq;
import com.peldevik.client.comms.xmpp.packet.registation.usernotification.UserNotificationResponseIq;
import com.peldevik.client.model.usernotification.IUserNotificationCallback;
import com.peldevik.client.model.usernotification.IUserNotificationListener;
import com.peldevik.client.model.usernotification.IUserNotificationManager;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.model.usernotification.UserNotification;
import com.peldevik.common.model.usernotification.UserNotificationEvent;

import java.util.Locale;

import org.jivesoftware.smack.packet.IQ;

/**
 * Asks the registration service which notification goes with an event of the client, and passes
 * the notifications that the server sends by itself on to the listeners.
 */
public class UserNotificationManager implements IUserNotificationManager {

	private final Listeners<IUserNotificationListener> itsListeners = new Listeners<IUserNotificationListener>();
	private XmppCommsManager itsCommsManager;

	public void setCommsManager(XmppCommsManager aCommsManager) {
		itsCommsManager = aCommsManager;
	}

	/**
	 * The server answers with the notification to show, in the user's language; an answer without
	 * one means there is nothing to show. An error reply counts as no reply.
	 */
	public void triggerUserNotificationEvent(UserNotificationEvent aEvent, final IUserNotificationCallback aCallback) {
		UserNotificationRequestIq iq = new UserNotificationRequestIq();
		iq.setEvent(aEvent);
		iq.setLanguage(Locale.getDefault().getLanguage());
		iq.addressToRegistrationService(itsCommsManager.getServerDomain());
		itsCommsManager.sendIq(iq, new IIqResultHandler() {
			public void onResult(IQ aIq) {
				if (aIq instanceof UserNotificationResponseIq) {
					UserNotification notification = ((UserNotificationResponseIq) aIq).getNotification();
					if (notification != null) {
						aCallback.userNotificationResponseReceived(notification);
					}
				}
			}

			public void onError(IQ aIq) {
				PeldevikLogger.getLogger().info("user notification request failed: " + aIq.toXML());
				aCallback.onTimeout();
			}

			public void onTimeout() {
				aCallback.onTimeout();
			}
		});
	}

	public void addUserNotificationListener(IUserNotificationListener aListener) {
		itsListeners.addListener(aListener);
	}

	/**
	 * Called by the packet listener for each notification that the server sends.
	 */
	public void userNotificationReceived(final UserNotification aNotification) {
		itsListeners.notify(new IListenerCaller<IUserNotificationListener>() {
			public void call(IUserNotificationListener aListener) {
				aListener.userNotificationReceived(aNotification);
			}
		});
	}
}
