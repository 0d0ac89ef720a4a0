/*
 * Declares the XMPP operations the client uses for chat, nearly all keyed by a Conversation. They
 * cover starting one for a list of XMPP user ids, joining, leaving and ending it, sending text and
 * signal extensions, recording read positions, adding users and fetching history.
 */
package com.peldevik.client.comms.xmpp;

import com.peldevik.client.comms.xmpp.packet.conversation.ISignalPacketExtension;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationFoundOrCreatedCallback;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.ConversationFactory;
import com.peldevik.common.model.MessageSequenceNumber;

import java.util.Collection;
import java.util.List;

public interface IXmppChatComms
{
    void start(List xmppUserIds, IConversationFoundOrCreatedCallback conversationFoundOrCreatedCallback,
               ConversationFactory conversationFactory, String nickname);

    void join(Conversation conversation);

    void leave(Conversation conversation);

    void end(Conversation conversation);

    void sendMessage(Conversation conversation, String messageBody);

    /**
     * Read positions are given separately for messages from others and for messages from this
     * client.
     */
    void markMessagesAsRead(Conversation conversation, MessageSequenceNumber lastReadMessageFromOthers,
                            MessageSequenceNumber lastReadMessageFromThisClient);

    void sendSignal(Conversation conversation, ISignalPacketExtension signalPacket);

    void addUsersToConversation(Conversation conversation, Collection xmppUserIds);

    void fetchChatHistory(Collection contacts, IConversation conversation);
}
