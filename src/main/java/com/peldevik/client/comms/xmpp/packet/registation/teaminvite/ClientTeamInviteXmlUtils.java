/*
 * Converts team invitations between XML and TeamInvite objects. decode walks the parser events,
 * taking the sender name, email, time and team id from an item element and the invite text from a
 * message element; encode writes the same shape back as a query holding an item with optional
 * custom/message content, either for sending or for logging. Both directions use UtcTimeUtils for
 * the time attribute.
 */
package com.peldevik.client.comms.xmpp.packet.registation.teaminvite;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.common.time.UtcTimeUtils;

import java.util.Date;

import org.xmlpull.v1.XmlPullParser;

public class ClientTeamInviteXmlUtils
{
    // -----------------------------------------------------------------------
    // Parsing
    // -----------------------------------------------------------------------
    public static TeamInvite decode(XmlPullParser xpp) throws Exception
    {
        // Created up front, so decode always returns an invite even when no item is present;
        // isValid then reports false because the team id stays null.
        TeamInvite teamInvite = new TeamInvite();

        EndTagConsumingParser nav = new EndTagConsumingParser(xpp);
        do
        {
            if (nav.getEventType() == XmlPullParser.START_TAG)
            {
                if (nav.isAtElement("item"))
                {
                    String fromName = nav.getAttributeValue("name");
                    String fromEmail = nav.getAttributeValue("email");
                    String inviteDateString = nav.getAttributeValue("time");
                    String teamId = nav.getAttributeValue("teamid");
                    Date inviteDate = null;
                    // Any exception from date parsing leaves inviteDate null, and the other
                    // attributes are still stored.
                    try
                    {
                        inviteDate = UtcTimeUtils.parseAsUtcDateString(inviteDateString);
                    }
                    catch (Exception e)
                    {
                        // We got a bogus date so simply ignore the date.
                    }

                    // With several item elements each one overwrites these fields, so the last
                    // item wins.
                    teamInvite.setFromName(fromName);
                    teamInvite.setFromEmail(fromEmail);
                    teamInvite.setInviteDate(inviteDate);
                    teamInvite.setTeamId(teamId);
                }
                else if (nav.isAtElement("message"))
                {
                    // Steps one event past the message start tag and reads its text, which relies
                    // on the text coming directly after the tag.
                    nav.next();
                    teamInvite.setCustomInviteMessage(nav.getText());
                }
            }
        }
        while (nav.next());

        return teamInvite;
    }

    // -----------------------------------------------------------------------
    // Encode for logging
    // -----------------------------------------------------------------------
    public static String encodeForLogging(TeamInvite teamInvite, String namespace)
    {
        return encode(teamInvite, namespace, true);
    }

    // For client sending
    public static String encode(TeamInvite teamInvite, String namespace)
    {
        return encode(teamInvite, namespace, false);
    }

    private static String encode(TeamInvite teamInvite, String namespace, boolean isLogging)
    {
        // An invite with no team id encodes to an empty string instead of a query element.
        if (teamInvite.isValid() == false)
        {
            return "";
        }

        StringBuffer xml = new StringBuffer();

        BasicXmlWriter.writeOpenElement(xml, "query", namespace);

        String inviteDate = UtcTimeUtils.formatTimeAsUtc(teamInvite.getInviteDate());
        BasicXmlWriter.writeOpenElement(xml,
                "item",
                new BasicXmlWriter.XmlAttributePair("name", teamInvite.getFromName()),
                new BasicXmlWriter.XmlAttributePair("email", teamInvite.getFromEmail()),
                new BasicXmlWriter.XmlAttributePair("time", inviteDate),
                new BasicXmlWriter.XmlAttributePair("teamid", teamInvite.getTeamId()));

        // The custom wrapper is written only when a message exists, so a null message yields an
        // item with no children.
        if (teamInvite.getCustomInviteMessage() != null)
        {
            BasicXmlWriter.writeOpenElement(xml, "custom");
            BasicXmlWriter.writeElementWithContent(xml, "message", teamInvite.getCustomInviteMessage());
            BasicXmlWriter.writeCloseElement(xml, "custom");
        }

        BasicXmlWriter.writeCloseElement(xml, "item");

        BasicXmlWriter.writeCloseElement(xml, "query");

        return xml.toString();
    }
}
