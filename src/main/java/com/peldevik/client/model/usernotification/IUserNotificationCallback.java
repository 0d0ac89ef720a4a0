/*
 * Answers a triggered user notification event: the response notification arrives through
 * userNotificationResponseReceived, or onTimeout is called instead.
 */
package com.peldevik.client.model.usernotification;

import com.peldevik.common.model.usernotification.UserNotification;

public interface IUserNotificationCallback {
    void userNotificationResponseReceived(UserNotification response);
    void onTimeout();
}
