package com.peldevik.client.model.usernotification;

import com.peldevik.common.model.usernotification.UserNotificationEvent;

/**
 * Sends notification events and passes incoming notifications on to the listeners.
 */
public interface IUserNotificationManager {
    /**
     * Triggers a user notification event
     */
    void triggerUserNotificationEvent(UserNotificationEvent event, IUserNotificationCallback responseCallback);
    
    /**
     * Adds a listener that listens for user notifications
     */
    void addUserNotificationListener(IUserNotificationListener listener);
}
