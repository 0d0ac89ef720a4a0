package com.peldevik.client.model;

public interface IUnreadMessageListener {
    
    /**
     * Called when the user has one or more unread messages in any active 
     * Conversation (that hasn't been marked as read).
     */
    void hasUnreadMessages();
    
    /**
     * Called when the user has no unread messages in any active Conversation
     */
    void hasNoUnreadMessages();
}
