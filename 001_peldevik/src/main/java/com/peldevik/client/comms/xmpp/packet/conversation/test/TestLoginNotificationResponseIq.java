/*
 * Tests for LoginNotificationResponseIq that feed canned iq stanzas through an MXParser and check
 * both the parsed client properties and the XML the packet writes back. Each test builds a fresh
 * packet with doParse, which parses a whole stanza from a string. The assertions then either read
 * getClientProperties or compare getChildElementXML against an exact string, so the element order,
 * namespace and whitespace of the written XML all matter.
 */
package com.peldevik.client.comms.xmpp.packet.conversation.test;

import com.peldevik.client.comms.xmpp.packet.conversation.LoginNotificationResponseIq;

import java.io.StringReader;
import java.util.Properties;

import junit.framework.TestCase;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

public class TestLoginNotificationResponseIq extends TestCase {

    /**
     * The client properties use the name/value child form and are listed out of alphabetical order
     * with indentation. The expected output in testOldClientPropertiesToXml has no whitespace
     * between elements, so that whitespace is not kept when the packet is written back.
     */
    private static final String kOldClientPropertiesTest =
    "<iq xmlns=\"\" id=\"7rpd7-8\"  type=\"result\" from=\"alex.tester.host.example@chat.example/Smack\">\n" +
    " <loginnotification xmlns=\"http://peldevik.com/xmpp/extension/conversation\">\n" +
    " <clientproperties>\n" +
    "   <property>\n" +
    "     <name>changePasswordProvider</name>\n" +
    "     <value>partner</value>\n" +
    "   </property>\n" +
    "   <property>\n" +
    "     <name>resetPasswordProvider</name>\n" +
    "     <value>partner</value>\n" +
    "   </property>\n" +
    "   <property>\n" +
    "     <name>hasConferenceCalling</name>\n" +
    "     <value>true</value>\n" +
    "   </property>\n" +
    "    <property>\n" +
    "      <name>xmppProtocolVersion</name>\n" +
    "      <value>esav2</value>\n" +
    "    </property>\n" +
    " </clientproperties>\n" +
    " </loginnotification>\n" +
    " </iq>\n";


    /**
     * Test old style client properties get parsed correctly.
     */
    public void testOldClientPropertiesParsed() throws Exception {
        LoginNotificationResponseIq notificationResponse = doParse(kOldClientPropertiesTest);
        Properties clientProps = notificationResponse.getClientProperties();

        // Each name/value pair is stored in the Properties under the text of its name element, and
        // values stay strings, so "true" is compared as text rather than as a boolean.
        assertEquals("partner", clientProps.getProperty("changePasswordProvider"));
        assertEquals("partner", clientProps.getProperty("resetPasswordProvider"));
        assertEquals("true", clientProps.getProperty("hasConferenceCalling"));
        assertEquals("esav2", clientProps.getProperty("xmppProtocolVersion"));
    }

    /**
     * Test old style client properties turn back to xml correctly.
     * The client properties are expected sorted alphabetically.
     */
    public void testOldClientPropertiesToXml() {
        LoginNotificationResponseIq notificationResponse = doParse(kOldClientPropertiesTest);
        String inXml = notificationResponse.getChildElementXML();

        // The input order was changePasswordProvider, resetPasswordProvider, hasConferenceCalling,
        // xmppProtocolVersion. The expected output is in sorted order instead, and it has no iq
        // wrapper because only the child element is written.
        String expectedXml = "<loginnotification xmlns=\"http://peldevik.com/xmpp/extension/conversation\">" +
                "<clientproperties>" +
                    "<property>" +
                        "<name>changePasswordProvider</name>" +
                        "<value>partner</value>" +
                    "</property>" +
                    "<property>" +
                        "<name>hasConferenceCalling</name>" +
                        "<value>true</value>" +
                    "</property>" +
                    "<property>" +
                        "<name>resetPasswordProvider</name>" +
                        "<value>partner</value>" +
                    "</property>" +
                    "<property>" +
                        "<name>xmppProtocolVersion</name>" +
                        "<value>esav2</value>" +
                    "</property>" +
                "</clientproperties>" +
                "</loginnotification>";

        assertEquals(expectedXml, inXml);
    }

    public void testAccountInfo() throws Exception {
        // The body is compared verbatim after a round trip, so the accountinfo content, including
        // the package and feature attributes, must be written back exactly as it was read and in
        // the same order.
        String body = "<loginnotification xmlns=\"http://peldevik.com/xmpp/extension/conversation\">" +
                        "<accountinfo>" +
                          "<user>" +
                            "<nickname>Bob</nickname>" +
                          "</user>" +
                          "<features package=\"blah\">" +
                            "<feature name=\"foo\" value=\"bar\"/>" +
                          "</features>" +
                        "</accountinfo></loginnotification>";
        String in = "<iq type=\"result\" from=\"server.blah\">" + body + "</iq>";
        LoginNotificationResponseIq notificationResponse = doParse(in);

        assertEquals(body, notificationResponse.getChildElementXML());
    }


    /**
     * Wraps checked parse exceptions in RuntimeException so that test methods without a throws
     * clause, such as testOldClientPropertiesToXml, can call this helper. A parse failure then
     * shows as a test error.
     */
    private LoginNotificationResponseIq doParse(String input) {
        try {
            XmlPullParser xpp = new MXParser();
            xpp.setInput(new StringReader(input));
            LoginNotificationResponseIq notificationResponse = new LoginNotificationResponseIq();
            notificationResponse.parse(xpp);
            return notificationResponse;
        }
        catch (Exception e) {
            // wrap checked exceptions
            throw new RuntimeException(e);
        }
    }


}
