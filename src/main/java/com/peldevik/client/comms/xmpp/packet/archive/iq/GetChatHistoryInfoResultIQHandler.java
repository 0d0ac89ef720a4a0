package com.peldevik.client.comms.xmpp.packet.archive.iq;

import com.peldevik.client.comms.xmpp.IPersonLookupStrategy;
import com.peldevik.client.comms.xmpp.SignalMessageBodyReformatter;
import com.peldevik.client.comms.xmpp.iq.IqResultHandlerAdapter;
import com.peldevik.client.comms.xmpp.packet.archive.dto.ChatHistoryClientInfo;
import com.peldevik.client.comms.xmpp.packet.archive.dto.ChatMessageClientInfo;
import com.peldevik.client.comms.xmpp.packet.conversation.IMessageExtension;
import com.peldevik.client.comms.xmpp.packet.conversation.XmppSignalPacket;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.impl.IXmppAddressablePerson;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/**
 * Turns a chat history response into Message objects and hands them to the conversation; the
 * conversation, lookup strategy and reformatter must be set first.
 */
public class GetChatHistoryInfoResultIQHandler extends IqResultHandlerAdapter
{
    private IConversation itsConversation;
    private IPersonLookupStrategy itsLookupStrategy;
    private SignalMessageBodyReformatter itsSignalMessageBodyReformatter;

    public GetChatHistoryInfoResultIQHandler( final GetChatHistoryInfoIQ originalIq )
    {
        super( originalIq );
    }

    public void setSignalMessageBodyReformatter( final SignalMessageBodyReformatter signalMessageBodyReformatter )
    {
        itsSignalMessageBodyReformatter = signalMessageBodyReformatter;
    }

    public void onResult( final IQ packet )
    {
        // Assumes the registered response type; any other IQ throws ClassCastException.
        final GetChatHistoryInfoResultIQ resultIq = (GetChatHistoryInfoResultIQ) packet;

        final List<Message> messages = new ArrayList<Message>();

        // Null if parsing never began, and then the loop throws NullPointerException.
        final ChatHistoryClientInfo chats = resultIq.getChatHistory();

        // Transform into the Message objects that represent the data for the conversation.
        for ( final ChatMessageClientInfo chatItem : chats.getMessages() )
        {
            // Look up the user by ID.
            final IXmppAddressablePerson sender = itsLookupStrategy.lookup( chatItem.getSender() );

            // The message counts as read unless the archive marked it unread.
            final Message msg = new Message(
                    sender,
                    chatItem.getBody(),
                    chatItem.getTimestamp(),
                    !chatItem.isUnread(),
                    Message.MessageType.ChatMessage
            );

            // Marks the message as archived rather than live.
            msg.setHistorical( true );

            // If there is a signal extension, the message body is reformatted from it.
            XmppSignalPacket messageSignalPacket = null;
            {
                final IMessageExtension extension = chatItem.getMessageExtension();
                if (extension instanceof XmppSignalPacket )
                {
                    messageSignalPacket = (XmppSignalPacket) extension;
                }
            }
            
            // Called for every message, with null when there is no signal extension; yuuvox
            // extensions are passed as null too.
            itsSignalMessageBodyReformatter.updateMessageFromSignal(
                    msg,
                    itsConversation,
                    messageSignalPacket
            );           

            // We parsed the sequence number of the message from within the xmpp server's
            // archive plugin response.
            msg.setSequenceNumber( chatItem.getMessageSequenceNumber() );

            // Add it to the collection.
            messages.add( msg );
        }

        // Notify the conversation that its history can be filled.
        itsConversation.loadHistory( messages );
    }

    @Override
    public void onError( final org.jivesoftware.smack.packet.IQ iq )
    {
        // Errors and timeouts both report the same failure to the conversation.
        itsConversation.onLoadHistoryFailure();
    }

    @Override
    public void onTimeout()
    {
        itsConversation.onLoadHistoryFailure();
    }

    public void setConversation( final IConversation conversation )
    {
        itsConversation = conversation;
    }

    public void setLookupStrategy( final IPersonLookupStrategy lookupStrategy )
    {
        itsLookupStrategy = lookupStrategy;
    }
}
