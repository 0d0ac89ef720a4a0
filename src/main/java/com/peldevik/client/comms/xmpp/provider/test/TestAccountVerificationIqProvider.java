/*
 * Unit tests for AccountVerificationResponseIqProvider. testRegister checks that register() leaves
 * an instance of that provider in ProviderManager for the accountverify element in the
 * registration namespace. testCorrectSortOfIqReturned parses a minimal result IQ whose
 * accountverify child is self-closing with verified="true". It checks only the runtime type of the
 * packet, not the value it read.
 */
package com.peldevik.client.comms.xmpp.provider.test;

import com.peldevik.client.comms.xmpp.packet.registation.accountverification.AccountVerificationInboundIQ;
import com.peldevik.client.comms.xmpp.provider.AccountVerificationResponseIqProvider;

import java.io.StringReader;

import junit.framework.TestCase;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

public class TestAccountVerificationIqProvider extends TestCase {

    public void testRegister() {
        AccountVerificationResponseIqProvider.register();

        assertTrue(ProviderManager.getIQProvider("accountverify"
                , "http://peldevik.com/xmpp/extension/registration")
                instanceof AccountVerificationResponseIqProvider);
    }

    public void testCorrectSortOfIqReturned() throws Exception {
        StringBuffer actualDoc = new StringBuffer();
        actualDoc.append(
                "<iq from=\"registration.service.example\" type=\"result\" " +
                        "to=\"test.user@mail.example\">" +
                        "<accountverify " +
                        "xmlns=\"http://peldevik.com/xmpp/extension/registration\" " +
                        "verified=\"true\"/>" +
                        "</iq>");

        XmlPullParser parser = new MXParser();
        parser.setInput(new StringReader(actualDoc.toString()));

        // A new provider is used directly, so this test passes or fails whether or not
        // testRegister has run.
        IQ iq = (new AccountVerificationResponseIqProvider()).parseIQ(parser);
        assertTrue(iq instanceof AccountVerificationInboundIQ);
    }

}
