/*
 * Logs each incoming message's sender, conversation id and body at FINE level.
 */
package com.peldevik.client.gui.debug;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.INewMessageListener;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.impl.Conversation;

public class LoggingNewMessageListener
    extends LoggingListenerBase
    implements INewMessageListener
{

    public void newMessage(IConversation theConversation, Message theMessage)
    {
        // Requires the conversation to be a Conversation, since the id is read from that concrete
        // class.
        log("Msg From: " +theMessage.getFrom() +" on " +
            ((Conversation) theConversation).getConversationId() + ":" +
            theMessage.getBody());
    }
}
