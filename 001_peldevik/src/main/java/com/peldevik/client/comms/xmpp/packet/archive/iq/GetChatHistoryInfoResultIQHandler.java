/*
 * Handles the reply to a chat history request. It turns each archived message into a Message for
 * the conversation and hands over the whole batch in one call. setConversation, setLookupStrategy
 * and setMessageProcessor must all be called before a reply arrives, because onResult and the
 * failure callbacks use those fields directly. Both an error reply and a timeout report a history
 * load failure to the conversation.
 */
package com.peldevik.client.comms.xmpp.packet.archive.iq;

import com.peldevik.client.comms.xmpp.iq.IqResultHandlerAdapter;
import com.peldevik.client.comms.xmpp.muc.IPersonLookupStrategy;
import com.peldevik.client.comms.xmpp.packet.archive.dto.ChatMessageClientInfo;
import com.peldevik.client.comms.xmpp.packet.utils.MessageProcessor;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.Message;

import java.util.ArrayList;
import java.util.Iterator;

import org.jivesoftware.smack.packet.IQ;

public class GetChatHistoryInfoResultIQHandler extends IqResultHandlerAdapter {

    private IConversation itsConversation;
    private IPersonLookupStrategy itsLookupStrategy;
    private MessageProcessor itsMessageProcessor;

    public GetChatHistoryInfoResultIQHandler(GetChatHistoryInfoIQ requestIq) {
        super(requestIq);
    }

    public void onResult(IQ response) {
        // The response is cast without a check, so it must be the result packet that the history
        // reply parser produces.
        GetChatHistoryInfoResultIQ chatHistory = (GetChatHistoryInfoResultIQ) response;
        ArrayList messages = new ArrayList();
        Iterator it = chatHistory.getChatHistory().getMessages().iterator();
        ChatMessageClientInfo chat;
        Message message;
        IPerson user;
        while (it.hasNext()) {
            chat = (ChatMessageClientInfo)it.next();
            // The sender is resolved from its string form; null is passed as the lookup's second
            // argument.
            user = itsLookupStrategy.lookup(chat.getSender().toString(), null);
            // The read flag is the inverse of the archived unread flag, so a message marked unread
            // comes in as not read.
            message = new Message(user, chat.getBody(), chat.getTimestamp(), !chat.isUnread(), 0);
            // Marked as historical before formatting, so the processor sees it as an archive
            // message.
            message.setHistorical(true);
            // The signal packet is null for plain text messages; the processor adjusts the message
            // in place for this conversation.
            itsMessageProcessor.formatMessageCorrectly(chat.getXmppSignalPacket(), itsConversation, message);
            // The archive's timestamp-based sequence number is kept, so history messages can be
            // ordered against each other by it.
            message.setSequenceNumber(chat.getMessageSequenceNumber());
            messages.add(message);
        }
        // All messages are delivered in one call, in the order the archive listed them; an empty
        // reply delivers an empty list.
        itsConversation.loadHistory(messages);
    }

    public void onError(IQ errorIq) {
        itsConversation.onLoadHistoryFailure();
    }

    public void onTimeout() {
        itsConversation.onLoadHistoryFailure();
    }

    public void setConversation(IConversation conversation) {
        itsConversation = conversation;
    }

    public void setLookupStrategy(IPersonLookupStrategy personLookupStrategy) {
        itsLookupStrategy = personLookupStrategy;
    }

    public void setMessageProcessor(MessageProcessor messageProcessor) {
        itsMessageProcessor = messageProcessor;
    }


}
