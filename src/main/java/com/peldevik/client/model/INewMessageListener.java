package com.peldevik.client.model;

public interface INewMessageListener {
    /**
     * Called when a new message is being received or sent
     */
    void newMessage(IConversation conversation, Message message);
}
