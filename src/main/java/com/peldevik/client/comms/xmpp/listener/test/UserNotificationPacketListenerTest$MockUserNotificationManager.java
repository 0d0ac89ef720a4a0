/*
 * Subclass of UserNotificationManager that overrides userNotificationReceived. It records that a
 * notification arrived and keeps the latest one, without calling the inherited handling.
 */
package com.peldevik.client.comms.xmpp.listener.test;

import com.peldevik.client.model.impl.usernotification.UserNotificationManager;
import com.peldevik.common.model.usernotification.UserNotification;

class MockUserNotificationManager extends UserNotificationManager {

    private boolean itsNotificationReceived;
    private UserNotification itsNotification;
    
    @Override
    public void userNotificationReceived(UserNotification aNotification) {
        itsNotificationReceived = true;
        itsNotification = aNotification;
    }
}
