package com.peldevik.client.gui.view.chatui.conversation.notification;

import javax.swing.JPanel;

/**
 * Definition of a per conversation notification toast.
 */
public interface IConversationNotificationModel {

    /**
     * Must create the panel returned by getViewPanel; the manager calls it once, on add.
     */
    void buildView();

    JPanel getViewPanel();

    /** used for equality */
    String getNotificationKey();

    /** larger number means more important so it appears first */
    int getPriority();

    /**
     * Set by the manager before buildView so the model can remove itself later.
     */
    void setConversationsNotificationManager(ConversationsNotificationManager aConversationsNotificationManager);

}
