package com.peldevik.client.comms.xmpp.packet.archive.acknowledge;

import com.peldevik.client.comms.xmpp.packet.conversation.LastReadMessagePacketExtension;
import com.peldevik.common.model.MessageSequenceNumber;

import org.jivesoftware.smack.packet.Message;

/**
 * Marks a message as the read acknowledgement of a conversation: it carries the sequence number of
 * the last message the user has read, which the message archive keeps as the conversation's last
 * read message.
 */
public class ReadAcknowledgeMessageUtils
{
    private ReadAcknowledgeMessageUtils()
    {
    }

    public static void addExtension(Message aMessage, MessageSequenceNumber aLastReadSequenceNumber)
    {
        aMessage.addExtension(new LastReadMessagePacketExtension(aLastReadSequenceNumber));
    }
}
