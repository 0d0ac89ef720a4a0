/*
 * Builds a registration request that asks the server to email a new password to a user, and reads
 * the reset-page link the server sends back. The caller sets the email address, then
 * getChildElementXML writes it as an emailaddress child of the namespaced request element. Later,
 * parse walks the reply up to its matching end tag and stores the link attribute as a URL for
 * getMyResetPasswordUrlLink.
 */
package com.peldevik.client.comms.xmpp.packet.registation.resetpassword;

import com.peldevik.client.comms.xmpp.packet.registation.RegistrationPluginBaseRequestIQ;
import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;

import java.io.IOException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EmailNewPasswordToUserRequestIQ extends RegistrationPluginBaseRequestIQ {

   /**
    * Starts as an empty string rather than null, so getChildElementXML has a string to escape even
    * if setEmailAddressOfUser was never called.
    */
   private String itsEmailAddress = "";

    private URL itsMyResetPasswordUrlLink;


    public String getChildElementXML() {
        StringBuffer xml = new StringBuffer();
        BasicXmlWriter.writeOpenElement(xml, "emailnewpasswordtouserrequest", getNamespace());

        BasicXmlWriter.writeElement(xml, "emailaddress", itsEmailAddress);

        BasicXmlWriter.writeCloseElement(xml, "emailnewpasswordtouserrequest");

        return xml.toString();
    }

    /**
     * Returns the Url for the reset password page sent back by the server.
     */
    public URL getMyResetPasswordUrlLink() {
        return itsMyResetPasswordUrlLink;
    }

    public void setEmailAddressOfUser(String emailAddress) {
        this.itsEmailAddress = emailAddress;
    }

    public void parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Cleared first so that a reply without a usable link makes the getter return null instead
        // of a link from an earlier parse.
        itsMyResetPasswordUrlLink = null;
        EndTagConsumingParser endTagParser = new EndTagConsumingParser(parser);
        do {
            if (endTagParser.getEventType() == XmlPullParser.START_TAG) {
                // our X element is empty - so I just read attributes
                if (endTagParser.isAtElement("emailnewpasswordtouserrequest")) {


                    // XmlPullParser returns null for an absent attribute; new URL(null) then
                    // throws and is caught below, so a missing attribute and a malformed one both
                    // leave the link null.
                    String myURL = endTagParser.getAttributeValue("myresetpasswordurllink");


                    try {
                        itsMyResetPasswordUrlLink = new URL(myURL);
                    } catch (Exception e) {
                        // missing or malformed link - leave it unset
                    }
                }
            }
        } while (endTagParser.next());
    }
}
