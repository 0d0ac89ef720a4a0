/*
 * Parses a result IQ that reports whether an account is verified, keeping the IQ type, verified
 * flag, username, nickname and email. parse walks the events once, reading attributes from the iq,
 * accountverify and email start tags. The overall verified flag can be raised either by the
 * accountverify attribute or by a verified email. getChildElementXML writes back only the nickname
 * and the email, under a fixed registration namespace.
 */
package com.peldevik.client.comms.xmpp.packet.registation.accountverification;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

/**
 * <iq to='...' type='result' id='...' from='...'>
 *    <accountverify xmlns='...' verified='true' username='...' name='...'>
 *       <email verified="false">...</email>
 *    </accountverify>
 * </iq>
 */
public class AccountVerificationInboundIQ extends IQ {
    /**
     * These defaults stand when the matching attributes never appear: not verified, an empty
     * username and nickname, and no email.
     */
    private boolean itsIsVerified = false;
    private String itsUsername = "";
    private Email itsEmail;
    private String itsNickname = "";

    public void parse(XmlPullParser parser) throws Exception {
        EndTagConsumingParser ctp = new EndTagConsumingParser(parser);

        do {
            int event = ctp.getEventType();

            if (event == XmlPullParser.START_TAG) {
                if (ctp.isAtElement("iq")) {
                    String type = ctp.getAttributeValue("type");
                    setType(Type.fromString(type));
                } else if (ctp.isAtElement("accountverify")) {
                    String verified = ctp.getAttributeValue("verified");

                    // The username is taken only when the verified attribute is present. Without
                    // it, the username keeps its earlier value.
                    if (verified != null) {
                        itsIsVerified = verified.equalsIgnoreCase("true");
                        itsUsername = ctp.getAttributeValue("username");
                    }

                    // The nickname is assigned on every accountverify tag, whether or not verified
                    // is present.
                    itsNickname = ctp.getAttributeValue("name");
                } else if (ctp.isAtElement("email")) {
                    boolean verified = ctp.getAttributeValue("verified").equalsIgnoreCase("true");
                    // A verified email raises the overall flag, but an unverified one never lowers
                    // it. For example, verified='false' on accountverify followed by an email with
                    // verified="true" gives isVerified() true. This depends on the email following
                    // accountverify, because the accountverify attribute assigns the flag
                    // outright.
                    if (verified) itsIsVerified = true;
                    ctp.next();
                    String email = ctp.getText();
                    itsEmail = new Email(email, verified);
                }
            }
        } while (ctp.next());
    }

    public String getChildElementXML() {
        StringBuffer xml = new StringBuffer();

        // Only the nickname and the email are written back; the verified flag and the username are
        // not included in the output.
        String[] attributes = new String[]{"name", itsNickname};

        BasicXmlWriter.writeOpenElement(xml, "accountverify", "http://peldevik.com/xmpp/extension/registration", attributes);

        if (itsEmail != null) {
            attributes = new String[]{"verified", itsEmail.isVerified() ? "true" : "false"};
            BasicXmlWriter.writeElementWithContent(xml, "email", "", itsEmail.getEmail(), attributes);
        }

        BasicXmlWriter.writeCloseElement(xml, "accountverify");
        return xml.toString();
    }

    public boolean isVerified() {
        return itsIsVerified;
    }

    public String getUsername() {
        return itsUsername;
    }

    public Email getEmail() {
        return itsEmail;
    }

    public String getNickname() {
        return itsNickname;
    }

    /**
     * Pairs an address with its own verified flag, which is separate from the IQ-wide flag. As a
     * non-static inner class, each instance belongs to an enclosing IQ.
     */
    public class Email {
        private final String itsEmail;
        private boolean itsIsVerified = false;

        public Email(String email, boolean isVerified) {
            itsEmail = email;
            itsIsVerified = isVerified;
        }

        public String getEmail() {
            return itsEmail;
        }

        public boolean isVerified() {
            return itsIsVerified;
        }
    }

}
