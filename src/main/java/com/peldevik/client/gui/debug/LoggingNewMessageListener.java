/*
 * Logs each incoming message with its sender, the id of its conversation and its body.
 */
package com.peldevik.client.gui.debug;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.INewMessageListener;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.impl.Conversation;

public class LoggingNewMessageListener extends LoggingListenerBase implements INewMessageListener {

    @Override
    public void newMessage(IConversation fromConversation, Message message) {
        // The cast requires the concrete Conversation class; any other IConversation throws
        // ClassCastException here.
        log("Msg From: " + message.getFrom() + " on " + ((Conversation)fromConversation).getConversationId() + ":" + message.getBody());
    }
}
