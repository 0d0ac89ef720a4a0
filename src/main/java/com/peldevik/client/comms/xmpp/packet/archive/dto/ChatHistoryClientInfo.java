/*
 * Accumulates parsed archive messages in arrival order for a history response. A parser calls
 * newMessage at each message start, then the setCurrentChat methods and markCurrentChatUnread fill
 * in that latest message, so they need a prior newMessage call. The highest sequence number seen
 * is tracked as messages are added.
 */
package com.peldevik.client.comms.xmpp.packet.archive.dto;

import com.peldevik.client.comms.xmpp.packet.conversation.IMessageExtension;
import com.peldevik.common.model.MessageSequenceNumber;
import com.peldevik.common.model.UserId;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatHistoryClientInfo
{
    private final List<ChatMessageClientInfo> itsMessages = new ArrayList<ChatMessageClientInfo>();

    /**
     * The latest message from newMessage; it is null until the first call, so the setters that use
     * it throw NullPointerException before then.
     */
    private ChatMessageClientInfo itsCurrentChat;

    /**
     * Starts at whatever a default-constructed MessageSequenceNumber holds, and is replaced only
     * by a strictly greater number.
     */
    private MessageSequenceNumber itsHighestSequenceNumber = new MessageSequenceNumber();


    public String toString()
    {
        final StringBuffer sbResult = new StringBuffer();

        for( final ChatMessageClientInfo message : itsMessages )
        {
            sbResult.append( message.toString() );
            sbResult.append( "\r\n" );
        }

        sbResult.append( itsHighestSequenceNumber );
        sbResult.append( "\r\n" );

        return sbResult.toString();
    }

    public List<ChatMessageClientInfo> getMessages()
    {
        return itsMessages;
    }

    public void newMessage( final Date timestamp, final String sender )
    {
        itsCurrentChat = new ChatMessageClientInfo();
        itsMessages.add( itsCurrentChat );

        // The sequence number is the timestamp in milliseconds, so a message at 1500 ms gets
        // sequence number 1500 and later messages rank higher.
        final MessageSequenceNumber msn = new MessageSequenceNumber( timestamp.getTime() );
        final UserId userSender = new UserId( sender );

        itsCurrentChat.setSender( userSender );
        itsCurrentChat.setTimestamp( timestamp );
        itsCurrentChat.setMessageSequenceNumber( msn );

        updateHighestSequenceNumber( msn );
    }

    public void setCurrentChatBody( final String body )
    {
        itsCurrentChat.setBody( body );
    }

    public void setCurrentChatExtension( final IMessageExtension messageExtension )
    {
        itsCurrentChat.setMessageExtension( messageExtension );
    }

    public void markCurrentChatUnread()
    {
        itsCurrentChat.setUnread( true );
    }

    public MessageSequenceNumber getHighestSequenceNumber()
    {
        return itsHighestSequenceNumber;
    }

    private void updateHighestSequenceNumber( final MessageSequenceNumber msn )
    {
        if ( msn.compareTo( itsHighestSequenceNumber ) > 0 )
        {
            itsHighestSequenceNumber = msn;
        }
    }
}
