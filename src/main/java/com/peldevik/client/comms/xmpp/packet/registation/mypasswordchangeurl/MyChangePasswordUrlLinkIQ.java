/*
 * Carries the request for the user's change-password link to the registration service and reads
 * the link back from the reply. Outbound, getChildElementXML writes only a mychangepasswordviaurl
 * element in this IQ's namespace; inbound, parse walks the reply and stores the
 * mychangepasswordurllink attribute as a URL that getMyChangePasswordUrlLink then returns.
 */
package com.peldevik.client.comms.xmpp.packet.registation.mypasswordchangeurl;

import com.peldevik.client.comms.xmpp.packet.registation.RegistrationPluginBaseRequestIQ;
import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;

import java.io.IOException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MyChangePasswordUrlLinkIQ
        extends RegistrationPluginBaseRequestIQ
{
    private URL itsMyChangePasswordUrlLink;

    @Override
    public String getChildElementXML()
    {
        StringBuffer xml = new StringBuffer();

        BasicXmlWriter.writeElement(
                xml,
                "mychangepasswordviaurl",
                getNamespace());

        return xml.toString();
    }


    public URL getMyChangePasswordUrlLink()
    {
        return itsMyChangePasswordUrlLink;
    }


    public void parse(XmlPullParser xpp) throws XmlPullParserException, IOException 
    {
        // Cleared first so a reused instance never keeps a link from an earlier reply; if no
        // usable attribute is found it stays null.
        itsMyChangePasswordUrlLink = null;

        EndTagConsumingParser nav = new EndTagConsumingParser(xpp);
        do
        {
            if (nav.getEventType() == XmlPullParser.START_TAG &&
                nav.isAtElement("mychangepasswordviaurl"))
            {
                String linkString = nav.getAttributeValue("mychangepasswordurllink");
                // A missing or malformed attribute makes the URL constructor throw, which is
                // ignored, so a link from an earlier matching element is kept; with several
                // matching elements the last one that parses wins.
                try
                {
                    itsMyChangePasswordUrlLink = new URL(linkString);
                }
                catch (Exception e)
                {
                    // do nothing.
                }
            }
        }
        while (nav.next());
    }
    
    public void setMyChangePasswordUrlLink(URL url)
    {
       itsMyChangePasswordUrlLink = url; 
    }
}
