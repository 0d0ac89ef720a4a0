package com.peldevik.client.gui.notification.models;

import com.peldevik.client.model.IConversation;

public class WebShareLeftNotificationModel extends BaseConversationNotificationModel {

    public WebShareLeftNotificationModel() {
        super("toaster.webshareleft.ok", "toaster.webshareleft.cancel", "earth");
    }

    @Override
    protected String getTextOverride() {
        return itsResources.getString("toaster.webshareleft.text");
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
