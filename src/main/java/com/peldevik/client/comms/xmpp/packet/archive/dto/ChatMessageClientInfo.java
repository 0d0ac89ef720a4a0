/*
 * Mutable holder for one archived chat message: sender, body, optional extension, timestamp,
 * sequence number and unread flag. Fields start null or false and are set one at a time, as the
 * history accumulator does after creating each message.
 */
package com.peldevik.client.comms.xmpp.packet.archive.dto;

import com.peldevik.client.comms.xmpp.packet.conversation.IMessageExtension;
import com.peldevik.common.model.MessageSequenceNumber;
import com.peldevik.common.model.UserId;

import java.util.Date;

public class ChatMessageClientInfo
{
    private UserId itsSender;
    private String itsBody;
    private IMessageExtension itsMessageExtension;

    private Date itsTimestamp;
    private MessageSequenceNumber itsMessageSequenceNumber;
    /**
     * Stays false unless setUnread marks it; the history result handler treats false as read.
     */
    private boolean itsIsUnread;

    /**
     * Produces two CRLF-terminated lines, sender and timestamp then the body; a null sender or
     * timestamp throws NullPointerException here, while a null body prints as "null".
     */
    public String toString()
    {
        final StringBuffer sbResult = new StringBuffer();

        sbResult.append( itsSender.toString() );
        sbResult.append( " " );
        sbResult.append( itsTimestamp.toString() );
        sbResult.append( "\r\n" );

        sbResult.append( itsBody );
        sbResult.append( "\r\n" );

        return sbResult.toString();
    }

    public String getBody()
    {
        return itsBody;
    }

    public void setBody( final String body )
    {
        itsBody = body;
    }


    public UserId getSender()
    {
        return itsSender;
    }

    public void setSender( final UserId sender )
    {
        itsSender = sender;
    }


    public Date getTimestamp()
    {
        return itsTimestamp;
    }

    public void setTimestamp( final Date timestamp )
    {
        itsTimestamp = timestamp;
    }


    public boolean isUnread()
    {
        return itsIsUnread;
    }

    public void setUnread( final boolean unread )
    {
        itsIsUnread = unread;
    }


    public MessageSequenceNumber getMessageSequenceNumber()
    {
        return itsMessageSequenceNumber;
    }

    public void setMessageSequenceNumber( final MessageSequenceNumber messageSequenceNumber )
    {
        itsMessageSequenceNumber = messageSequenceNumber;
    }


    public IMessageExtension getMessageExtension()
    {
        return itsMessageExtension;
    }

    public void setMessageExtension( final IMessageExtension messageExtension )
    {
        itsMessageExtension = messageExtension;
    }
}
