/*
 * Collects chat summaries while a summary response is parsed: createChat adds a summary and makes
 * it current, and the unread marker applies to that latest one. getChatSummaries sorts the stored
 * list in place, newest first, before returning it.
 */
package com.peldevik.client.comms.xmpp.packet.archive.dto;

import com.peldevik.common.model.UserId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The RecentChatsSummaryClientInfo and its related ChatSummaryClientInfo classes are used
 * to hold results from a GetChatSummaryInfoIQ/Response pair of IqRequests.
 */
public class RecentChatsSummaryClientInfo
{
    private final List<ChatSummaryClientInfo> itsChatSummaries = new ArrayList<ChatSummaryClientInfo>();

    /**
     * Null before the first createChat, in which case the unread marker is ignored rather than
     * failing.
     */
    private ChatSummaryClientInfo itsCurrentChat;


    public String toString()
    {
        final StringBuffer sbToString = new StringBuffer();

        sbToString.append( itsChatSummaries.size() );
        sbToString.append( " chats" );

        return sbToString.toString();
    }


    public void createChat( final Date mostRecentMessageTime, final String[] with )
    {
        final ChatSummaryClientInfo chatSummary = new ChatSummaryClientInfo();

        for ( final String participantId : with )
        {
            chatSummary.addParticipant( new UserId( participantId ) );
        }

        chatSummary.setMostRecentMessageTime( mostRecentMessageTime );

        itsChatSummaries.add( chatSummary );

        itsCurrentChat = chatSummary;
    }

    public void markCurrentChatHavingUnreadMessages()
    {
        if ( itsCurrentChat != null )
        {
            itsCurrentChat.setHasUnreadMessages( true );
        }
    }

    public List<ChatSummaryClientInfo> getChatSummaries()
    {
        // Sorting changes the stored list itself, so any caller holding it sees the new order.
        Collections.sort( itsChatSummaries, new CustomSort() );
        return itsChatSummaries;
    }

    /**
     * Orders by latest message time, descending: b is compared to a, so a chat at 3000 ms comes
     * before one at 1000 ms. A null time throws.
     */
    public class CustomSort implements Comparator<ChatSummaryClientInfo>
    {
        public int compare( ChatSummaryClientInfo a, ChatSummaryClientInfo b )
        {
            final Date mmrtA = a.getMostRecentMessageTime();
            return b.getMostRecentMessageTime().compareTo( mmrtA );
        }
    }
}
