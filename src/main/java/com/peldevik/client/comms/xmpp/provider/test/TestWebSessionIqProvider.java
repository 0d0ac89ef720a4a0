/*
 * Tests for WebSessionIqProvider. testRegister checks that register() stores an instance of it for
 * query in the websession namespace. testCorrectSortOfIqReturned parses a result IQ whose query
 * holds a url element with text content. It checks only that the result is a WebSessionInboundIQ.
 */
package com.peldevik.client.comms.xmpp.provider.test;

import com.peldevik.client.comms.xmpp.packet.websession.response.WebSessionInboundIQ;
import com.peldevik.client.comms.xmpp.provider.WebSessionIqProvider;

import java.io.StringReader;

import junit.framework.TestCase;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

public class TestWebSessionIqProvider extends TestCase {

    public void testRegister() {
        WebSessionIqProvider.register();

        assertTrue(ProviderManager.getIQProvider("query"
                , "http://peldevik.com/xmpp/extension/websession")
                instanceof WebSessionIqProvider);
    }

    public void testCorrectSortOfIqReturned() throws Exception {
        String actualDoc =
                "<iq type=\"result\" id=\"1234\"\r\n" +
                        "    from='chat.service.example'\r\n" +
                        "    to='other.user@mail.example'>\r\n" +
                        "  <query xmlns=\"http://peldevik.com/xmpp/extension/websession\">\r\n" +
                        "    <url>http://www.site.example/user/bafd8104-8712-b784-2b53-547a0943afe2</url>\r\n" +
                        "  </query>\r\n" +
                        "</iq>";

        XmlPullParser parser = new MXParser();
        parser.setInput(new StringReader(actualDoc));

        IQ iq = (new WebSessionIqProvider()).parseIQ(parser);
        assertTrue(iq instanceof WebSessionInboundIQ);
    }
}
