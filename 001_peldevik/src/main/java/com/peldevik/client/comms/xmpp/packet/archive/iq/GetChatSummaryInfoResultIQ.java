/*
 * Parses an archive reply that lists recent conversations into a RecentChatsSummaryClientInfo.
 * Each chat element adds a summary from its end time and its space-separated participants, and an
 * unread element flags the summary added just before it. Unlike the history reply, parse errors
 * propagate to the caller.
 */
package com.peldevik.client.comms.xmpp.packet.archive.iq;

import com.peldevik.client.comms.xmpp.packet.archive.dto.RecentChatsSummaryClientInfo;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.common.time.UtcTimeUtils;

import java.util.Date;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class GetChatSummaryInfoResultIQ extends IQ {
    
    private RecentChatsSummaryClientInfo itsChatSummary;

    public GetChatSummaryInfoResultIQ() {
        super();
    }
    
    public RecentChatsSummaryClientInfo getChatSummaryInfo() {
        return itsChatSummary;
    }

    public IQ parseIQ(XmlPullParser parser) throws Exception {
        // Created here as well as on each list element, so a reply with no list element still
        // gives a non-null result.
        itsChatSummary = new RecentChatsSummaryClientInfo();
        parse(parser);
        return this;
    }
    
    private void parse(XmlPullParser parser) throws Exception {
        EndTagConsumingParser ps = new EndTagConsumingParser(parser);
        do {
            if (ps.getEventType() == XmlPullParser.START_TAG) {
                // A list element replaces the whole summary, so any chats parsed before it are
                // discarded.
                if (ps.isAtElement("list")) {
                    parseListElement(ps);
                }
                else if (ps.isAtElement("chat")) {
                    parseChatElement(ps);
                }
                else if (ps.isAtElement("unread")) {
                    parseUnreadElement(ps);
                }
            }
        } while(ps.next());
    }

    private void parseListElement(EndTagConsumingParser ps) {
        itsChatSummary = new RecentChatsSummaryClientInfo();
    }
    
    private void parseChatElement(EndTagConsumingParser ps) {
        String endTime = ps.getAttributeValue("end");
        // A chat element without a with attribute throws a NullPointerException here, which
        // propagates out of parseIQ.
        String[] parts = ps.getAttributeValue("with").split(" ");
        // The end attribute, the time of the chat's latest message, becomes the summary's most
        // recent message time.
        Date mostRecentMessageTime = UtcTimeUtils.parseXep0082DateString(endTime);
        itsChatSummary.createChat(mostRecentMessageTime, parts);
    }

    private void parseUnreadElement(EndTagConsumingParser ps) {
        // Applies to the chat added most recently; an unread marker before any chat is ignored.
        itsChatSummary.markCurrentChatHavingUnreadMessages();
    }
    
    public String getChildElementXML() {
        return null;
    }

}
