/*
 * Checks AccountVerificationInboundIQ by feeding literal IQ stanzas through an MXParser and
 * inspecting the result. doParse is the shared entry: it builds the parser over the string, lets a
 * fresh packet parse it and hands the packet back. The cases cover the packet type, the verified
 * flag, the nickname and email taken from the payload, and rebuilding the child XML from parsed
 * state.
 */
package com.peldevik.client.comms.xmpp.packet.registation.accountverification.test;

import com.peldevik.client.comms.xmpp.packet.registation.accountverification.AccountVerificationInboundIQ;

import java.io.StringReader;

import junit.framework.TestCase;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.mxp1.MXParser;

public class TestAccountVerificationInboundIQ extends TestCase {
    /**
     * A set stanza with a verified email must report SET and an overall verified state.
     */
    public void testCurrentUserVerifiedOk() throws Exception {
        final AccountVerificationInboundIQ iq = doParse(
            "<iq from=\"registration.messenger.example\"" +
            " type=\"set\"" +
            " to=\"sam.sharer@messenger.example\"" +
            ">" +
            "<accountverify" +
            " xmlns=\"http://peldevik.com/xmpp/extension/registration\"" +
            ">" +
            "  " +
            "<email" +
            " verified=\"true\"" +
            ">sam.sharer@example.com</email>" +
            "</accountverify>" +
            "</iq>");
        
        assertEquals(IQ.Type.SET, iq.getType());
        assertTrue(iq.isVerified());
    }
    
    /**
     * A result stanza must expose the name attribute as the nickname, and the email element's text
     * and verified flag through getEmail.
     */
    public void testResultVerifiedRequestResponse() throws Exception {
        final AccountVerificationInboundIQ iq = doParse(
            "<iq from=\"registration.messenger.example\"" +
            " type=\"result\"" +
            " to=\"sam.sharer@messenger.example\"" +
            ">" +
            "<accountverify" +
            " xmlns=\"http://peldevik.com/xmpp/extension/registration\"" +
            " name=\"Foo Bar\"" +
            ">" +
            "  " +
            "<email" +
            " verified=\"true\"" +
            ">foo.bar@example.com</email>" +
            "</accountverify>" +
            "</iq>");
        
        final AccountVerificationInboundIQ.Email email = iq.getEmail();

        assertEquals(IQ.Type.RESULT, iq.getType());
        assertNotNull(email);
        assertEquals("Foo Bar", iq.getNickname());
        assertEquals("foo.bar@example.com", email.getEmail());
        assertTrue(email.isVerified());
        // The packet-level flag agrees with the email's own verified attribute here.
        assertTrue(iq.isVerified());
    }

    /**
     * Round trip: the parsed packet must write back the same accountverify element.
     */
    public void testToXmlVerified() {
        final AccountVerificationInboundIQ iq = doParse(
            "<iq from=\"registration.messenger.example\"" +
            " type=\"result\"" +
            " to=\"sam.sharer@messenger.example\"" +
            ">" +
            "<accountverify" +
            " xmlns=\"http://peldevik.com/xmpp/extension/registration\"" +
            " name=\"Foo Bar\"" +
            ">" +
            "  " +
            "<email" +
            " verified=\"true\"" +
            ">foo.bar@example.com</email>" +
            "</accountverify>" +
            "</iq>");

        // The two spaces of text before the email element are absent from the expected string, so
        // the rebuilt XML must come out without that whitespace.
        assertEquals("<accountverify" +
            " xmlns=\"http://peldevik.com/xmpp/extension/registration\"" +
            " name=\"Foo Bar\"" +
            ">" +
            "<email" +
            " verified=\"true\"" +
            ">foo.bar@example.com</email>" +
            "</accountverify>", iq.getChildElementXML());
    }
    
    /**
     * Same round trip with verified false, which must be written back as false rather than
     * dropped.
     */
    public void testToXmlNotVerified() {
        final AccountVerificationInboundIQ iq = doParse(
            "<iq from=\"registration.messenger.example\"" +
            " type=\"result\"" +
            " to=\"sam.sharer@messenger.example\"" +
            ">" +
            "<accountverify" +
            " xmlns=\"http://peldevik.com/xmpp/extension/registration\"" +
            " name=\"Foo Bar\"" +
            ">" +
            "  " +
            "<email" +
            " verified=\"false\"" +
            ">foo.bar@example.com</email>" +
            "</accountverify>" +
            "</iq>");

        assertEquals("<accountverify" +
            " xmlns=\"http://peldevik.com/xmpp/extension/registration\"" +
            " name=\"Foo Bar\"" +
            ">" +
            "<email" +
            " verified=\"false\"" +
            ">foo.bar@example.com</email>" +
            "</accountverify>", iq.getChildElementXML());
    }
    
    // HELPERS
    
    private AccountVerificationInboundIQ doParse(String xml) {
        try {
            final MXParser parser = new MXParser();
            parser.setInput(new StringReader(xml));
            // A new packet per call keeps the cases independent.
            final AccountVerificationInboundIQ iq = new AccountVerificationInboundIQ();
            iq.parse(parser);
            return iq;
        } catch (Exception e) {
            // Wrapping in RuntimeException lets test methods that declare no checked exceptions
            // use this helper; any parse failure then fails the test as an error.
            throw new RuntimeException(e);
        }
    }
}
