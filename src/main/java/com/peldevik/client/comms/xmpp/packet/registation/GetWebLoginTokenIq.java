package com.peldevik.client.comms.xmpp.packet.registation;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Asks the registration service for a one-off token that signs the logged in user in to the
 * website; the reply carries the token as an attribute of the same element.
 */
public class GetWebLoginTokenIq extends RegistrationPluginBaseRequestIQ
{
    private String itsToken;

    @Override
    public String getChildElementXML()
    {
        StringBuffer xml = new StringBuffer();
        BasicXmlWriter.XmlAttributePair[] attributes = BasicXmlWriter.addIfValueNotNull("token", itsToken);
        BasicXmlWriter.writeElement(xml, "weblogintokenrequest", getNamespace(), attributes);
        return xml.toString();
    }

    public String getToken()
    {
        return itsToken;
    }

    public void parse(XmlPullParser aParser) throws XmlPullParserException, IOException
    {
        itsToken = null;
        EndTagConsumingParser nav = new EndTagConsumingParser(aParser);
        do
        {
            if (nav.getEventType() == XmlPullParser.START_TAG && nav.isAtElement("weblogintokenrequest"))
            {
                itsToken = nav.getAttributeValue("token");
            }
        }
        while (nav.next());
    }
}
