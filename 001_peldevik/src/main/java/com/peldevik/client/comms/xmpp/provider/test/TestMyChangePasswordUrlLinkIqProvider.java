/*
 * Unit tests for MyChangePasswordUrlLinkIqProvider. testRegister checks that register() leaves an
 * instance of the provider in Smack's ProviderManager under the mychangepasswordviaurl element and
 * the registration namespace. testCorrectSortOfIqReturned feeds a hand-built result IQ through
 * parseIQ and checks the type of the returned packet. The two tests are independent, because the
 * parse test builds its own provider instead of using the registered one.
 */
package com.peldevik.client.comms.xmpp.provider.test;

import com.peldevik.client.comms.xmpp.packet.registation.mypasswordchangeurl.MyChangePasswordUrlLinkIQ;
import com.peldevik.client.comms.xmpp.provider.MyChangePasswordUrlLinkIqProvider;

import java.io.StringReader;

import junit.framework.TestCase;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

public class TestMyChangePasswordUrlLinkIqProvider extends TestCase {

    public void testRegister() {
        MyChangePasswordUrlLinkIqProvider.register();

        assertTrue(ProviderManager.getIQProvider("mychangepasswordviaurl"
                , "http://peldevik.com/xmpp/extension/registration")
                instanceof MyChangePasswordUrlLinkIqProvider);
    }

    public void testCorrectSortOfIqReturned() throws Exception {

        // The link is Base64-encoded before it goes into the attribute, so the test input holds an
        // encoded value rather than a raw URL.
        String base64EncodedString = StringUtils.encodeBase64("http://www.affiliate.example/");

        StringBuffer actualDoc = new StringBuffer();
        actualDoc.append(
                "<iq from=\"registration.service.example\" type=\"result\" " +
                        "to=\"test.user@mail.example\">" +
                        "<mychangepasswordviaurl " +
                        "xmlns=\"http://peldevik.com/xmpp/extension/registration\" " +
                        "mychangepasswordurllink=\"");
        actualDoc.append(base64EncodedString);
        actualDoc.append("\" />"+
                        "</iq>");

        // No next() call is made before parseIQ, so the parser is handed over still before the
        // outer iq element.
        XmlPullParser parser = new MXParser();
        parser.setInput(new StringReader(actualDoc.toString()));

        IQ iq = (new MyChangePasswordUrlLinkIqProvider()).parseIQ(parser);
        assertTrue(iq instanceof MyChangePasswordUrlLinkIQ);
    }

}
