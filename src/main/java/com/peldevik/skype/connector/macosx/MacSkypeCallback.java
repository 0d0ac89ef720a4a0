/*
 * Relays Skype events to MacConnector or to the notification handler; MacConnector passes an
 * instance to native code through _initSkypeApi. Each event method starts a new thread, so the
 * caller returns without waiting. A notification that starts with "#" is a reply to a pending
 * command and goes to macReceivedAsynchronousResponse; every other notification goes to the
 * notification handler. Loss of availability has no effect.
 */
package com.peldevik.skype.connector.macosx;

import com.peldevik.skype.connector.SkypeNotificationHandler;

public class MacSkypeCallback {
	private MacConnector parentConnector;
	private SkypeNotificationHandler notificationHandler;

	public MacSkypeCallback(MacConnector parentConnector, SkypeNotificationHandler notificationHandler) {
		this.parentConnector = parentConnector;
		this.notificationHandler = notificationHandler;
	}
	
	protected void skypeNotificationReceived(final String notification) {
		Thread thread = new Thread() {
			public void run() {
				// If the notification begins with a #, then it is an asynchronous message, send it up the chain
				if (notification.startsWith("#")) {
					parentConnector.macReceivedAsynchronousResponse(notification);
				}
				// Pass the message onto the notification handler
				else {
					notificationHandler.handleNotification(notification);
				}
			}
		};

		thread.setName("Skype Notification Thread");
		// Daemon notification threads do not keep the JVM alive; the attach, detach and
		// availability threads are not marked as daemons.
		thread.setDaemon(true);
		thread.start();
	}

	protected void skypeAttached() {
		Thread thread = new Thread() {
			public void run() {
				parentConnector.macSkypeAttached();
			}
		};
		thread.start();
	}
	
	protected void skypeDetached() {
		Thread thread = new Thread() {
			public void run() {
				parentConnector.macSkypeDetached();
			}
		};
		thread.start();
	}
	
	protected void skypeBecameAvailable() {
		Thread thread = new Thread() {
			public void run() {
				parentConnector.macSkypeBecameAvailable();
			}
		};
		thread.start();
	}
	
	/**
	 * Empty body: losing availability raises no event.
	 */
	protected void skypeBecameUnavailable() {
	}

}
