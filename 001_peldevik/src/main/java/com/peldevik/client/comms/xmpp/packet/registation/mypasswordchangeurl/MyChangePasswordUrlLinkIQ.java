/*
 * Requests a password change link and reads it back from the answer. The outgoing payload is one
 * empty mychangepasswordviaurl element in the namespace returned by getNamespace. parse scans the
 * reply for that element and turns its mychangepasswordurllink attribute into the URL returned by
 * getMyChangePasswordUrlLink.
 */
package com.peldevik.client.comms.xmpp.packet.registation.mypasswordchangeurl;

import com.peldevik.client.comms.xmpp.packet.registation.RegistrationPluginBaseRequestIQ;
import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;

import java.io.IOException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MyChangePasswordUrlLinkIQ extends RegistrationPluginBaseRequestIQ {

    private URL itsMyChangePasswordUrlLink;

    public String getChildElementXML() {
        StringBuffer xml = new StringBuffer();
        // An empty attribute array gives an element with only the namespace.
        BasicXmlWriter.writeElement(xml, "mychangepasswordviaurl", getNamespace(), new String[0]);
        return xml.toString();
    }

    public URL getMyChangePasswordUrlLink() {
        return itsMyChangePasswordUrlLink;
    }

    public void parse(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        // Cleared first so a reused packet never reports the link from an earlier reply.
        itsMyChangePasswordUrlLink = null;
        final EndTagConsumingParser parser = new EndTagConsumingParser(xmlParser);
        do {
            if ((parser.getEventType() == XmlPullParser.START_TAG) && parser.isAtElement("mychangepasswordviaurl")) {
                String myChangePasswordUrlLinkString = parser
                        .getAttributeValue("mychangepasswordurllink");

                try {
                    // If several matching elements appear, each parsable one overwrites the field,
                    // and a failing one keeps whatever was stored before.
                    itsMyChangePasswordUrlLink = new URL(myChangePasswordUrlLinkString);
                } catch (Exception e) {
                    // a missing or malformed link leaves the URL unset
                }
            }
        } while (parser.next());
    }

    public void setMyChangePasswordUrlLink(URL myChangePasswordUrlLink) {
        itsMyChangePasswordUrlLink = myChangePasswordUrlLink;
    }

}
