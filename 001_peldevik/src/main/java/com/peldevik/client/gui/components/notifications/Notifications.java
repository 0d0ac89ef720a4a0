package com.peldevik.client.gui.components.notifications;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is a collection of notifications that are displayed and removed.  The user of the collection uses the start and cancel
 * methods to manage the collection.
 * 
 */
public class Notifications {
	/**
	 * Holds Notification objects in the order they were started; positions of new ones depend on
	 * this order.
	 */
	private List itsNotifications = new ArrayList();
	
	public void start(Notification aNotification, boolean bFocusable) {
		itsNotifications.add(aNotification);
		aNotification.start(bFocusable);
	}

	/**
	 * Matches by identity, so only the exact model instance given is cancelled.
	 */
	public void cancel(final INotificationModel aModelToCancel) {
		cancel(new INotificationMatchCritera() {
			public boolean match(INotificationModel aModel) {
				return  (aModelToCancel == aModel);
			}
		});
	}
	
	public List getNotifications() {
		return itsNotifications;
	}
	
	public void cancel(INotificationMatchCritera aCritera) {
		// Removes through the iterator so entries can be dropped while looping; every match is
		// removed, not just the first.
		for (Iterator anIt = itsNotifications.iterator(); anIt.hasNext(); ) {
			Notification aNotif = (Notification)anIt.next();
			if (aCritera.match(aNotif.getModel())) {
				aNotif.cancel();
				anIt.remove();
			}
		}
	}
}
