/*
 * Holds the server's answer to an account verification check. parse walks the pull events and
 * fills the verified flag, username, nickname and email from the iq, accountverify and email start
 * tags; other elements are skipped. The verified flag has two sources: the accountverify attribute
 * can set it either way, while a verified email can only set it to true. So order matters: if
 * accountverify carries verified="false" and comes after an email marked true, the flag ends
 * false; if it comes before, it ends true. getChildElementXML writes the nickname and email back
 * out as an accountverify element.
 */
package com.peldevik.client.comms.xmpp.packet.registation.accountverification;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class AccountVerificationInboundIQ extends IQ
{
    /**
     * Starts false and stays false unless the accountverify attribute or a verified email sets it
     * during parse.
     */
    private boolean itsIsVerified = false;
    private String itsUsername = "";
    private Email itsEmail;
    private String itsNickname = "";

    public void parse(XmlPullParser aParser) throws Exception
    {
        EndTagConsumingParser endTagConsumingParser = new EndTagConsumingParser(aParser);
        do
        {
            if (endTagConsumingParser.getEventType() == XmlPullParser.START_TAG)
            {
                if (endTagConsumingParser.isAtElement("iq"))
                {
                    // The iq element's own type attribute becomes this packet's IQ type.
                    setType(Type.fromString(endTagConsumingParser.getAttributeValue("type")));
                }
                else if (endTagConsumingParser.isAtElement("accountverify"))
                {
                    String verified = endTagConsumingParser.getAttributeValue("verified");
                    // The username is read only when the verified attribute is present; otherwise
                    // it keeps its empty default.
                    if (verified != null)
                    {
                        itsIsVerified = verified.equalsIgnoreCase("true");
                        itsUsername = endTagConsumingParser.getAttributeValue("username");
                    }
                    // The nickname is taken whether or not verified is present, so a missing name
                    // attribute leaves it null.
                    itsNickname = endTagConsumingParser.getAttributeValue("name");
                }
                else if (endTagConsumingParser.isAtElement("email"))
                {
                    boolean isVerified = endTagConsumingParser.getAttributeValue("verified").equalsIgnoreCase("true");
                    if (isVerified)
                    {
                        itsIsVerified = true;
                    }
                    // Steps one event past the email start tag, so getText returns the text that
                    // directly follows it as the address.
                    endTagConsumingParser.next();
                    String emailText = endTagConsumingParser.getText();
                    itsEmail = new Email(emailText, isVerified);
                }
            }
        }
        while (endTagConsumingParser.next());
    }

    public String getChildElementXML()
    {
        StringBuffer sb = new StringBuffer();
        // The namespace is written explicitly here, and the nickname goes out as the name
        // attribute.
        BasicXmlWriter.writeOpenElement(sb, "accountverify", "http://peldevik.com/xmpp/extension/registration", new BasicXmlWriter.XmlAttributePair("name", itsNickname));
        if (itsEmail != null)
        {
            // The Email fields are read directly, which the enclosing class may do; the flag
            // becomes the text "true" or "false".
            BasicXmlWriter.writeElementWithContent(sb, "email", "", itsEmail.itsEmail, new BasicXmlWriter.XmlAttributePair("verified", itsEmail.itsIsVerified ? "true" : "false"));            
        }
        BasicXmlWriter.writeCloseElement(sb, "accountverify");
        return sb.toString();
    }

    public boolean isVerified()
    {
        return itsIsVerified;
    }

    public String getUsername()
    {
        return itsUsername;
    }

    public Email getEmail()
    {
        return itsEmail;
    }

    public String getNickname()
    {
        return itsNickname;
    }

    /**
     * This is a non-static inner class, so each instance is tied to an outer
     * AccountVerificationInboundIQ, which parse supplies when it creates one.
     */
    public class Email
    {
        private final String itsEmail;
        private boolean itsIsVerified = false;

        public Email(final String anEmail, final boolean anIsVerified)
        {
            itsEmail = anEmail;
            itsIsVerified = anIsVerified;
        }

        public String getEmail()
        {
            return itsEmail;
        }

        public boolean isVerified()
        {
            return itsIsVerified;
        }
    }
}
