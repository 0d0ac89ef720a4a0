/*
 * Parses an archive reply into a ChatHistoryClientInfo. It walks the XML events, and each from or
 * to element starts a new message. Body, signal and unread elements then fill in or flag the
 * message that was started last, so they have to come after a from or to element in the stream. A
 * chat element resets the participant list that a sender-less from element falls back on. Any
 * exception during parsing is logged, and the history built up to that point remains available
 * from getChatHistory.
 */
package com.peldevik.client.comms.xmpp.packet.archive.iq;

import com.peldevik.client.comms.xmpp.packet.archive.dto.ChatHistoryClientInfo;
import com.peldevik.client.comms.xmpp.packet.conversation.XmppSignalPacket;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.model.UserId;
import com.peldevik.common.time.UtcTimeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetChatHistoryInfoResultIQ extends IQ {

    private final UserId itsMe;
    /**
     * Null until parseIQ runs, and replaced on each parse.
     */
    private ChatHistoryClientInfo itsChats;
    /**
     * Participants of the chat element read most recently; a from element without a name uses the
     * first entry.
     */
    private ArrayList itsParticipants;

    public GetChatHistoryInfoResultIQ(UserId me) {
        itsParticipants = new ArrayList();
        itsMe = me;
    }

    public ChatHistoryClientInfo getChatHistory() {
        return itsChats;
    }

    public void parseIQ(XmlPullParser parser) throws XmlPullParserException, IOException {
        try {
            // Anything thrown here, including the NullPointerException raised when a body comes
            // before any from or to element, is caught and logged, so parsing ends early and is
            // not reported to the caller.
            parse(parser);
        }
        catch (Throwable ex) {
            PeldevikLogger.getLogger().severe( new StringBuffer()
                .append("GetChatHistoryInfoResultIQ.parseIQ( ) failed: ")
                .append(ex.getMessage())
                .toString());
        }
    }
    
    private void parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        // The history is created before the loop, so getChatHistory returns a non-null, possibly
        // partial, object once parsing has started.
        itsChats = new ChatHistoryClientInfo();
        EndTagConsumingParser ps = new EndTagConsumingParser(parser);
        // The do-while examines the event the parser is already on before advancing, so the
        // element the parser starts on is dispatched as well.
        do {
            if (ps.getEventType() == XmlPullParser.START_TAG) {
                if (ps.isAtElement("chat")) {
                    parseChatElement(ps);
                }
                else if (ps.isAtElement("from")) {
                    parseFromElement(ps);
                }
                else if (ps.isAtElement("to")) {
                    parseToElement(ps);
                }
                else if (ps.isAtElement("body")) {
                    parseBodyElement(ps);
                }
                else if (ps.isAtElement("signal")) {
                    parseSignalElement(ps);
                }
                else if (ps.isAtElement("addtoconversation")) {
                    parseAddToConversationElement(ps);
                }
                else if (ps.isAtElement("unread")) {
                    parseUnreadElement(ps);
                }
            }
        } while(ps.next());
    }
    
    private void parseChatElement(EndTagConsumingParser ps) {
        String with = ps.getAttributeValue("with");
        // A new list is created for each chat element, so participants from an earlier chat never
        // carry over.
        itsParticipants = new ArrayList();
        if (with!= null)
            extractParticipants(with);
    }

    private void extractParticipants(String with) {
        // The value is split on single spaces; "a@x b@x" gives two UserIds, and a doubled space
        // yields an empty-string entry.
        String[] withArray = with.split(" ");
        for (int i=0; i<withArray.length; i++) {
            UserId ui = new UserId(withArray[i]);
            itsParticipants.add(ui);
        }
    }
    
    private void parseFromElement(EndTagConsumingParser ps) {
        Date when = getMessageTimestamp(ps);
        String from = ps.getAttributeValue("name");
        if (from == null) {
            // no sender given: fall back to the first participant of the current chat
            from = itsParticipants.get(0).toString();
        }
        // from and to elements both create a message, differing only in which user is taken as the
        // sender when no name is given.
        itsChats.newMessage(when, from);
    }

    private Date getMessageTimestamp(EndTagConsumingParser ps) {
        String timestamp = ps.getAttributeValue("utc");
        // The utc attribute is parsed as an XEP-0082 date; the resulting Date becomes both the
        // timestamp and the sequence number.
        return UtcTimeUtils.parseXep0082DateString(timestamp);
    }
    
    private void parseToElement(EndTagConsumingParser ps) {
        Date when = getMessageTimestamp(ps);
        String to = ps.getAttributeValue("name");
        if (to == null) {
            // no name given: the message is attributed to the local user
            to = itsMe.toString();
        }
        itsChats.newMessage(when, to);
    }

    private void parseBodyElement(EndTagConsumingParser ps) throws XmlPullParserException, IOException {
        // Moves exactly one event past the start tag; the body is set only if text comes next, so
        // an empty body element leaves the body null.
        ps.next();
        if (ps.isAtText()) {
            String text = ps.getText();
            itsChats.setCurrentChatBody(text);
        }
    }
    
    private void parseSignalElement(EndTagConsumingParser ps) throws XmlPullParserException, IOException {
        // The signal element's content is handed to the packet factory through a nested parser,
        // and the result is attached to the current message.
        XmppSignalPacket signal = XmppSignalPacket.createFromXml(ps.createNestedParser());
        itsChats.setCurrentChatXmppSignalPacket(signal);
    }

    private void parseAddToConversationElement(EndTagConsumingParser ps) throws XmlPullParserException, IOException {
        // skip over the element's nested content
    	EndTagConsumingParser nestedParser = ps.createNestedParser();
    	while( nestedParser.next() ) {
    	}
    }


    private void parseUnreadElement(EndTagConsumingParser ps) {
        // Flags only the message started last, not the whole chat.
        itsChats.markCurrentChatUnread();
    }

    /**
     * Produces no child XML; this packet is only filled in from a received reply.
     */
    public String getChildElementXML() {
        return null;
    }
}
