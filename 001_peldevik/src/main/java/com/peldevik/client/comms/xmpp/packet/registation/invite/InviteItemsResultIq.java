/*
 * Holds the invite entries read from a result packet. parse walks the events from the parser's
 * current position. For each start tag named item, parseItemXml copies the name, email, jid and
 * time attributes into a new InviteItem and appends it to the list that getInviteItems returns.
 */
package com.peldevik.client.comms.xmpp.packet.registation.invite;

import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.client.model.invite.InviteItem;
import com.peldevik.common.time.UtcTimeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InviteItemsResultIq extends IQ {
    private final ArrayList itsInviteItems = new ArrayList();
    
    public InviteItemsResultIq() {
    }
    
    public List getInviteItems() {
        return itsInviteItems;
    }

    public String getChildElementXML() {
        return null;
    }

    public void parse(EndTagConsumingParser parser) throws XmlPullParserException,
            IOException {
        // A do-while, so the event the parser already stands on is checked before the first
        // advance; the loop ends when next returns false.
        do {
            if ((parser.getEventType() == XmlPullParser.START_TAG) && parser.isAtElement("item")) {
                parseItemXml(parser);
            }
        } while (parser.next());
    }

    private void parseItemXml(EndTagConsumingParser parser) {
        final String inviteName = parser.getAttributeValue("name");
        final String inviteEmail = parser.getAttributeValue("email");
        final String inviteJid = parser.getAttributeValue("jid");
        final String inviteTime = parser.getAttributeValue("time");
        final InviteItem item = new InviteItem();
        // A missing attribute leaves its setter uncalled, so the item keeps its own default; the
        // time string goes through UtcTimeUtils before it is stored.
        if (inviteEmail != null)
            item.setEmail(inviteEmail);
        if (inviteName != null)
            item.setName(inviteName);
        if (inviteJid != null)
            item.setJid(inviteJid);
        if (inviteTime != null)
            item.setTime(UtcTimeUtils.parseAsUtcDateString(inviteTime));
        itsInviteItems.add(item);
    }    
}
