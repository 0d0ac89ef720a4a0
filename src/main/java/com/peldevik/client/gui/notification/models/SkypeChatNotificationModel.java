package com.peldevik.client.gui.notification.models;

import com.peldevik.client.model.IConversation;

public class SkypeChatNotificationModel extends BaseConversationNotificationModel {

    public SkypeChatNotificationModel() {
        super("toaster.chat.ok", "toaster.chat.cancel", "unread");
    }

    @Override
    public boolean isToDisplay(IConversation conversation) {
        if (isForActiveConversation(conversation)) {
            return false;
        }

        if (itsLocalPreferences.isNotificationsDisabled()) {
            return false;
        }

        return true;
    }
}
