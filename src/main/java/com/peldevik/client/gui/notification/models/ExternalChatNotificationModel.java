/*
 * Chat toaster that differs from the base only in its display test, which leaves out the
 * read-message check.
 */
package com.peldevik.client.gui.notification.models;

import com.peldevik.client.model.IConversation;

public class ExternalChatNotificationModel extends BaseConversationNotificationModel {

    public ExternalChatNotificationModel() {
        super("toaster.chat.ok", "toaster.chat.cancel", "unread");
    }

    /**
     * Hidden only when the message belongs to the active conversation or notifications are turned
     * off.
     */
    @Override
    public boolean isToDisplay(IConversation conversation) {
        boolean shouldDisplay = true;
        if (isForActiveConversation(conversation)) {
            shouldDisplay = false;
        } else if (itsLocalPreferences.isNotificationsDisabled()) {
            shouldDisplay = false;
        }
        return shouldDisplay;
    }
}
