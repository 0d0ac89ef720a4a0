/*
 * Receives user notifications once registered through
 * IUserNotificationManager.addUserNotificationListener.
 */
package com.peldevik.client.model.usernotification;

import com.peldevik.common.model.usernotification.UserNotification;

public interface IUserNotificationListener {
    void userNotificationReceived(UserNotification notification);
}
