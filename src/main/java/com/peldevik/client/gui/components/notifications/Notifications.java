package com.peldevik.client.gui.components.notifications;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Manages a collection of notifications.
 * 
 */
public class Notifications {
    private List<Notification> itsNotifications = new ArrayList<Notification>();

    /**
     * Adds the notification to the collection and starts displaying it
     * @param startNotification
     * @param aForceFocusOnWindow
     */
    public void start(Notification startNotification, boolean aForceFocusOnWindow) {
        // Added before starting so position calculation sees it in the list.
        itsNotifications.add(startNotification);
        startNotification.start(aForceFocusOnWindow);
    }

    /**
     * Cancels the notification window
     * @param aModelToCancel
     */
    public void cancel(final INotificationModel aModelToCancel) {
        cancel(new INotificationMatchCritera() {
            @Override
            public boolean match(INotificationModel aNotification) {
                // Matches by identity, not equals.
                return aModelToCancel == aNotification;
            }
        });
    }

    public List<Notification> getNotifications() {
        // The live list is returned; callers edit the collection directly.
        return itsNotifications;
    }

    public void cancel(INotificationMatchCritera aMatchCriteria) {
        Iterator<Notification> it = itsNotifications.iterator();
        while (it.hasNext()) {
            Notification notification = it.next();
            INotificationModel model = notification.getModel();
            if (aMatchCriteria.match(model)) {
                // Removal uses the iterator so the list can be changed during the loop; every
                // match is cancelled, not just the first.
                notification.cancel();

                // Remove it from the model.
                it.remove();
            }
        }
    }
}
