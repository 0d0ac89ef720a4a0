package com.peldevik.client.comms.xmpp.packet;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A jabber:iq:last (XEP-0012) query: sent as a GET to a contact, its reply carries in the
 * "seconds" attribute how long ago the contact was last active.
 */
public class LastActivityIQ extends org.jivesoftware.smack.packet.IQ
{
    /**
     * -1 until a reply with a readable "seconds" attribute is parsed.
     */
    private long itsSecondsSinceLastActivity = -1;

    public long getSecondsSinceLastActivity()
    {
        return itsSecondsSinceLastActivity;
    }

    @Override
    public String getChildElementXML()
    {
        StringBuffer sb = new StringBuffer();
        BasicXmlWriter.XmlAttributePair[] attributes = itsSecondsSinceLastActivity < 0
                ? new BasicXmlWriter.XmlAttributePair[0]
                : BasicXmlWriter.addIfValueNotNull("seconds", Long.toString(itsSecondsSinceLastActivity));
        BasicXmlWriter.writeElement(sb, "query", "jabber:iq:last", attributes);
        return sb.toString();
    }

    public void parse(XmlPullParser aParser) throws XmlPullParserException, IOException
    {
        EndTagConsumingParser parser = new EndTagConsumingParser(aParser);
        do
        {
            if (parser.isAtStartTag() && parser.isAtElement("query"))
            {
                try
                {
                    itsSecondsSinceLastActivity = Long.parseLong(parser.getAttributeValue("seconds"));
                }
                catch (NumberFormatException e)
                {
                    itsSecondsSinceLastActivity = -1;
                }
            }
        }
        while (parser.next());
    }
}
