package com.peldevik.client.gui.notification.models;

import com.peldevik.client.model.IConversation;

public class WebShareJoinedNotificationModel extends BaseConversationNotificationModel {

    public WebShareJoinedNotificationModel() {
        super("toaster.websharejoined.ok", "toaster.websharejoined.cancel", "earth");
    }

    @Override
    protected String getTextOverride() {
        return itsResources.getString("toaster.websharejoined.text");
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
