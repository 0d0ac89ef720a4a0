/*
 * Summary of one archived chat: its participants, the time of its latest message and whether any
 * message is unread. Participants are kept in a sorted set, so duplicates collapse and both
 * participant getters return them in natural UserId order. The time and the unread flag together
 * give the derived last-read sequence number.
 */
package com.peldevik.client.comms.xmpp.packet.archive.dto;

import com.peldevik.common.model.MessageSequenceNumber;
import com.peldevik.common.model.UserId;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Used by the GetChatSummaryInfoResultIQ to store response info.
 */
public class ChatSummaryClientInfo
{
    /**
     * A TreeSet needs UserId to be comparable; adding the same id twice keeps one entry.
     */
    private final Set<UserId> itsParticipants = new TreeSet<UserId>();
    private Date itsMostRecentMessageTime;
    private boolean itsHasUnreadMessages;


    public String toString()
    {
        final StringBuffer sbToString = new StringBuffer();

        sbToString.append( "ChatSummaryClientInfo: " );
        sbToString.append( " Participants: " );
        sbToString.append( itsParticipants.toString() );
        sbToString.append( " itsMostRecentMessageTime: " );
        sbToString.append( itsMostRecentMessageTime.toString() );
        sbToString.append( " (" );
        sbToString.append( Long.toString(itsMostRecentMessageTime.getTime() ) ).append( ")" );
        sbToString.append( " itsHasUnreadMessages: " ).append(itsHasUnreadMessages);

        return sbToString.toString();
    }


    public void addParticipant( final UserId participantId )
    {
        itsParticipants.add( participantId );
    }

    public Set<UserId> getParticipants()
    {
        return itsParticipants;
    }


    public boolean isHasUnreadMessages()
    {
        return itsHasUnreadMessages;
    }

    public void setHasUnreadMessages( final boolean hasUnreadMessages )
    {
        itsHasUnreadMessages = hasUnreadMessages;
    }


    public Date getMostRecentMessageTime()
    {
        return itsMostRecentMessageTime;
    }

    public void setMostRecentMessageTime( final Date mostRecentMessageTime )
    {
        itsMostRecentMessageTime = mostRecentMessageTime;
    }


    /**
     * Returns a fresh copy on each call, so changes to the returned list leave the set untouched.
     */
    public List<UserId> getParticipantListAsUserIds()
    {
        return new ArrayList<UserId>( itsParticipants );
    }


    /**
     * With unread messages the result is 0, which places every message after the last read one;
     * otherwise it is the latest message time in milliseconds, so 2000 ms gives 2000, matching how
     * message sequence numbers are built from timestamps.
     */
    public MessageSequenceNumber getLastReadMessageSequenceNumber()
    {
        if ( isHasUnreadMessages() )
        {
            return new MessageSequenceNumber( 0L );
        }
        else
        {
            return new MessageSequenceNumber( itsMostRecentMessageTime.getTime() );
        }
    }
}
