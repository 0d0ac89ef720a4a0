/*
 * Receives the conversation, plus a web session info URL and password.
 */
package com.peldevik.client.model;

public interface IConversationFoundOrCreatedCallback {
    void conversationFoundOrCreated(IConversation conversation, String webSessionInfoUrl, String webSessionPassword);
}
