/*
 * Receives either the ended conversation or one whose ending timed out.
 */
package com.peldevik.client.model;

public interface IConversationEndedCallback {

    public void conversationEnded(IConversation conversationRemoved);

    public void conversationEndTimeout(IConversation notAllOwnersLeft);

}
