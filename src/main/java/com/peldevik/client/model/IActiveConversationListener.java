/*
 * Notified with the conversation that has just become active.
 */
package com.peldevik.client.model;

public interface IActiveConversationListener {
    void conversationActive(IConversation conversation);
}
