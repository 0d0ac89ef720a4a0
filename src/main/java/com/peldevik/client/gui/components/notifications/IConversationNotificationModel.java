package com.peldevik.client.gui.components.notifications;

import com.peldevik.client.model.IConversation;

/**
 * Notification model tied to conversations.
 */
public interface IConversationNotificationModel extends INotificationModel {

    /**
     * @param conversation to check whether it is being displayed as a notification
     * @return true if notification is being displayed for the conversation
     */
    boolean isToDisplay(IConversation conversation);

}
