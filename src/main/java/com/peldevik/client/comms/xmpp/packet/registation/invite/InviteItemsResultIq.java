/*
 * Collects invite entries from an invite result. parse runs over the events until next() returns
 * false. Each item start tag becomes an InviteItem appended to a list in document order.
 * getInviteItems hands back that same internal list, not a copy.
 */
package com.peldevik.client.comms.xmpp.packet.registation.invite;

import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.invite.InviteItem;
import com.peldevik.common.time.UtcTimeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InviteItemsResultIq extends IQ
{
    private final List<InviteItem> itsInviteItems = new ArrayList<InviteItem>();

    public List<InviteItem> getInviteItems()
    {
        // Callers get the live list, so changes they make show up here too.
        return itsInviteItems;
    }

    @Override
    public String getChildElementXML()
    {
        // this parses incoming xml, so no need to use this method.
        return null;
    }

    /**
     * Only item start tags are acted on; every other element and event is passed over.
     */
    public void parse(EndTagConsumingParser aEndTagConsumingParser) throws XmlPullParserException, IOException
    {
        do
        {
            if (aEndTagConsumingParser.getEventType() == XmlPullParser.START_TAG && aEndTagConsumingParser.isAtElement("item"))
            {
                parseItemXml(aEndTagConsumingParser);
            }
        }
        while (aEndTagConsumingParser.next());
    }

    private void parseItemXml(EndTagConsumingParser aEndTagConsumingParser)
    {
        String name = aEndTagConsumingParser.getAttributeValue("name");
        String email = aEndTagConsumingParser.getAttributeValue("email");
        String jidAttribute = aEndTagConsumingParser.getAttributeValue("jid");
        String time = aEndTagConsumingParser.getAttributeValue("time");

        InviteItem inviteItem = new InviteItem();
        // Each attribute is optional, and a missing one leaves that InviteItem property unset.
        if (email != null)
        {
            inviteItem.setEmail(email);
        }
        if (name != null)
        {
            inviteItem.setName(name);
        }
        if (jidAttribute != null)
        {
            // Built as a Jid first, so the stored form is lower-cased and has no resource.
            Jid jid = new Jid(jidAttribute);
            inviteItem.setJid(jid.toString());
        }
        if (time != null)
        {
            // The time attribute is turned into the stored value by
            // UtcTimeUtils.parseAsUtcDateString.
            inviteItem.setTime(UtcTimeUtils.parseAsUtcDateString(time));
        }
        // Items are never merged, so two item elements with the same email produce two entries.
        itsInviteItems.add(inviteItem);
    }
}
