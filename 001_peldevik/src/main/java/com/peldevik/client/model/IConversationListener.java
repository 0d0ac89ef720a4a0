package com.peldevik.client.model;

import java.util.List;

/**
 * Events that are fired regarding the active conversations in Peldevik
 */
public interface IConversationListener {
    void conversationsAdded(List conversations);
    void conversationsActivity(List conversations);
    void conversationRemoved(IConversation conversation);
    /**
     * Gives both the conversation being switched to and the current one.
     */
    void switchConversation(IConversation conversation, IConversation currentConversation);
    
    /**
     * Called when a conversation has been read
     */
    void conversationRead(IConversation iConversation);
}
