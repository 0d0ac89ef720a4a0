/*
 * Parses an archive history response into a ChatHistoryClientInfo. A pull loop walks the XML and
 * dispatches each start tag: a chat element resets the participant list, each from or to element
 * opens a new message, and later body, signal, extension and unread elements fill in that latest
 * message. Element order therefore matters, since the content handlers act on whichever message
 * was opened last. An exception stops the parse, and the messages parsed before it stay in place.
 */
package com.peldevik.client.comms.xmpp.packet.archive.iq;

import com.peldevik.client.comms.xmpp.packet.archive.dto.ChatHistoryClientInfo;
import com.peldevik.client.comms.xmpp.packet.conversation.XmppSignalPacket;
import com.peldevik.client.comms.xmpp.packet.registation.yuuvox.YuuvoxMessageExtension;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.model.UserId;
import com.peldevik.common.time.UtcTimeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetChatHistoryInfoResultIQ extends IQ
{
    /**
     * The local user's id, used as the sender of to elements that carry no name attribute.
     */
    private final UserId itsMe;
    /**
     * Participants from the most recent chat element; a from element with no name takes the first
     * of them as its sender.
     */
    private List<UserId> itsParticipants = new ArrayList<UserId>();

    /**
     * Created fresh at the start of each parse; null if parseIQ has not run.
     */
    private ChatHistoryClientInfo itsChats;


    public GetChatHistoryInfoResultIQ( final UserId me )
    {
        itsMe = me;
    }


    @Override
    public String getChildElementXML()
    {
        return null;
    }

    public ChatHistoryClientInfo getChatHistory()
    {
        return itsChats;
    }

    /**
     * Parses the response; any failure is logged rather than thrown.
     *
     * @param parser The xml pull parser.
     * @throws XmlPullParserException On parse error.
     * @throws IOException            On parse error.
     */
    public void parseIQ( final XmlPullParser parser ) throws XmlPullParserException, IOException
    {
        try
        {
            parse( parser );
        }
        catch ( Throwable oops )
        {
            PeldevikLogger.getLogger().severe( "GetChatHistoryInfoResultIQ.parseIQ( ) failed: " + oops.getMessage() );
        }
    }

    private void parse( final XmlPullParser parser ) throws XmlPullParserException, IOException
    {
        itsChats = new ChatHistoryClientInfo();
        EndTagConsumingParser p = new EndTagConsumingParser( parser );

        // The do-while inspects the current event before advancing, so the start tag the parser
        // sits on when parsing begins is handled too; the loop ends when next returns false.
        do
        {
            switch ( p.getEventType() )
            {
                case XmlPullParser.START_TAG:
                    if ( p.isAtElement( "chat" ) )
                    {
                        parseChatElement( p );
                    }
                    else if ( p.isAtElement( "from" ) )
                    {
                        parseFromElement( p );
                    }
                    else if ( p.isAtElement( "to" ) )
                    {
                        parseToElement( p );
                    }
                    else if ( p.isAtElement( "body" ) )
                    {
                        parseBodyElement( p );
                    }
                    else if ( p.isAtElement( "signal" ) )
                    {
                        parseSignalElement( p );
                    }
                    else if ( p.isAtElement( "addtoconversation" ) )
                    {
                        parseAddToConversationElement( p );
                    }
                    else if ( p.isAtElement( "unread" ) )
                    {
                        parseUnreadElement( p );
                    }
                    else if ( p.isAtElement( "yuuvox" ) )
                    {
                        parseYuuvoxElement( p );
                    }

                    // Unknown elements and events other than start tags fall through and are
                    // skipped.
                    break;
            }

        }
        while ( p.next() );
    }


    private void parseChatElement( final EndTagConsumingParser p )
    {
        final String withAttributes = p.getAttributeValue( "with" );

        // The list is replaced, not cleared, so each chat element starts a fresh participant list;
        // without a with attribute it stays empty.
        itsParticipants = new ArrayList<UserId>();

        if ( withAttributes != null )
        {
            extractParticipants( withAttributes );
        }
    }

    private void extractParticipants( final String with )
    {
        // Splitting on single spaces turns "x y" into two participants; two adjacent spaces yield
        // an empty token, which still becomes a UserId.
        final String[] tokens = with.split( " " );

        for ( int idx = 0; idx < tokens.length; ++idx )
        {
            final String participantId = tokens[ idx ];
            final UserId youyooAddress = new UserId( participantId );
            itsParticipants.add( youyooAddress );
        }
    }

    private void parseFromElement( final EndTagConsumingParser p )
    {
        final Date timestamp = getMessageTimestamp( p );

        // Falls back to the first chat participant when no name is given.
        final String name = p.getAttributeValue( "name" );

        final String senderId;
        if ( name != null )
        {
            senderId = name;
        }
        else
        {
            // With an empty participant list, get(0) throws IndexOutOfBoundsException, which
            // parseIQ catches and logs, ending the parse.
            senderId = itsParticipants.get( 0 ).toString();
        }

        itsChats.newMessage( timestamp, senderId );
    }

    private Date getMessageTimestamp( final EndTagConsumingParser p )
    {
        final String timestampStr = p.getAttributeValue( "utc" );
        // The utc attribute holds a XEP-0082 timestamp; its milliseconds also become the message's
        // sequence number in newMessage.
        final Date result = UtcTimeUtils.parseXep0082DateString( timestampStr );
        return result;
    }


    private void parseToElement( final EndTagConsumingParser p )
    {
        final Date timestamp = getMessageTimestamp( p );

        // Falls back to the local user when no name is given.
        final String name = p.getAttributeValue( "name" );

        final String senderId;
        if ( name != null )
        {
            senderId = name;
        }
        else
        {
            senderId = itsMe.toString();
        }

        itsChats.newMessage( timestamp, senderId );
    }


    private void parseBodyElement( final EndTagConsumingParser p ) throws XmlPullParserException, IOException
    {
        // Advances one event past the body start tag and uses that event as the body only if it is
        // text, so an empty body element leaves the current message's body null.
        p.next();

        if ( p.isAtText() )
        {
            String body = p.getText();
            itsChats.setCurrentChatBody( body );
        }
    }

    private void parseSignalElement( final EndTagConsumingParser p ) throws XmlPullParserException, IOException
    {
        final XmppSignalPacket signal = XmppSignalPacket.createFromXml( p.createNestedParser() );
        itsChats.setCurrentChatExtension( signal );
    }

    private void parseYuuvoxElement( final EndTagConsumingParser p ) throws XmlPullParserException, IOException
    {
        // We need to create the YX parser.
        final EndTagConsumingParser yxParser = p.createNestedParser();

        final YuuvoxMessageExtension yx = new YuuvoxMessageExtension();
        yx.parse( yxParser );

        // A later signal or extension element on the same message overwrites this one, since each
        // message holds a single extension.
        itsChats.setCurrentChatExtension( yx );
    }


    private void parseAddToConversationElement( final EndTagConsumingParser p ) throws XmlPullParserException, IOException
    {
        // Skip over the whole nested element without using its contents.
        EndTagConsumingParser evp = p.createNestedParser();

        while ( evp.next() );
    }


    private void parseUnreadElement( final EndTagConsumingParser p )
    {
        // Applies to the message opened by the most recent from or to element.
        itsChats.markCurrentChatUnread();
    }
}
