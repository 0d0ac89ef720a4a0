/*
 * Reports the conversation that was found or created, or a timeout.
 */
package com.peldevik.client.model;

public interface IConversationFoundOrCreatedCallback {
    void conversationFoundOrCreated(IConversation conversation);
    void onTimeout();
}
