/*
 * Parses a recent-chats summary response into a RecentChatsSummaryClientInfo. A pull loop
 * dispatches start tags: a list element starts a fresh collection, each chat element adds a
 * summary and makes it current, and an unread element flags that current summary. Unlike the
 * history response, exceptions propagate to the caller.
 */
package com.peldevik.client.comms.xmpp.packet.archive.iq;

import com.peldevik.client.comms.xmpp.packet.archive.dto.RecentChatsSummaryClientInfo;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.common.time.UtcTimeUtils;

import java.util.Date;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class GetChatSummaryInfoResultIQ extends IQ
{
    private RecentChatsSummaryClientInfo itsChatSummary;



    public RecentChatsSummaryClientInfo getChatSummaryInfo()
    {
        return itsChatSummary;
    }

    /**
     * @return null; this response has no child XML of its own.
     */
    @Override
    public String getChildElementXML()
    {
        return null;
    }


    /**
     * parsing method
     *
     * @param parser XML Parser already positioned.
     */
    public IQ parseIQ( final XmlPullParser parser ) throws Exception
    {
        // Created before parsing, so chat elements still have a collection to add to when no list
        // element precedes them.
        itsChatSummary = new RecentChatsSummaryClientInfo();

        parse( parser );

        return this;
    }

    private void parse( final XmlPullParser parser ) throws Exception
    {
        EndTagConsumingParser p = new EndTagConsumingParser( parser );

        do
        {
            switch ( p.getEventType() )
            {
                case XmlPullParser.START_TAG:
                    // A list element discards any summaries gathered before it in this parse.
                    if ( p.isAtElement( "list" ) )
                    {
                        parseListElement( p );
                    }
                    else if ( p.isAtElement( "chat" ) )
                    {
                        parseChatElement( p );
                    }
                    else if ( p.isAtElement( "unread" ) )
                    {
                        parseUnreadElement( p );
                    }

                    break;
            }

        }
        while ( p.next() );
    }

    private void parseListElement( final EndTagConsumingParser p )
    {
        // This is going to be the topmost element of a collection.
        itsChatSummary = new RecentChatsSummaryClientInfo();
    }


    private void parseChatElement( final EndTagConsumingParser p )
    {
        final String mostRecentMessageTimeStr = p.getAttributeValue( "end" );

        final String withAttributes = p.getAttributeValue( "with" );
        // A chat element without a with attribute makes split throw NullPointerException; "x y"
        // yields two participants.
        final String[] parts = withAttributes.split( " " );

        // The end attribute holds the chat's latest message time; it becomes the summary's most
        // recent message time and so its sort key.
        final Date mostRecentMessageTime =
                UtcTimeUtils.parseXep0082DateString( mostRecentMessageTimeStr );

        itsChatSummary.createChat( mostRecentMessageTime, parts );
    }

    private void parseUnreadElement( final EndTagConsumingParser p )
    {
        itsChatSummary.markCurrentChatHavingUnreadMessages();
    }
}
