/*
 * Tests for XmppSignalPacket in both directions: parsing signal elements from strings through the
 * static parse method, and building packets with setters and comparing toXML against exact
 * strings. The parsing tests check the version, the event name and the screen-share or
 * conversation-switch fields. The writing tests show that a packet built in code writes version 2
 * and that only the fields that were set appear inside screenshare.
 */
package com.peldevik.client.comms.xmpp.packet.conversation.test;

import com.peldevik.client.comms.xmpp.packet.conversation.XmppSignalPacket;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.common.SimpleStringInputStream;

import java.io.IOException;

import junit.framework.TestCase;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TestXmppSignalPacket extends TestCase {

	public void testParsingCorrect() throws Exception {
		// The input has CRLF between elements and carries provider-id, pin and
		// datapumpsecondaryport, none of which are asserted, so parsing has to get past whitespace
		// text and elements the test does not check.
		String input =
			"<signal xmlns=\"http://peldevik.com/xmpp/extension/signal\">\r\n" +
			"<version>3</version>\r\n" +
			"<event>screensharereqested</event>\r\n" +
			"<screenshare>\r\n" +
			"<guid>C2A4A879-CFE1-E671-DDA7-403B2221573A</guid>\r\n" +
			"<controller>Sam Sharer</controller>\r\n" +
			"<sharer>Sam Sharer</sharer>\r\n" +
			"<datapumphostname>203.0.113.10</datapumphostname>\r\n" +
			"<datapumpport>443</datapumpport>\r\n" +
			"<datapumpsecondaryport>80</datapumpsecondaryport>\r\n" +
			"<provider-id>1</provider-id>\r\n" +
			"<pin>382106</pin>\r\n" +
			"</screenshare>\r\n" +
    		"</signal>";

		XmppSignalPacket signalPacket = doParse(input);

		assertNotNull(signalPacket);
		// The version is read as an int from the version element's text, so "3" compares equal to
		// 3.
		assertEquals(3, signalPacket.getVersion());
		// isEvent is matched against the event element's text, and the event string is used
		// exactly as spelled in the stanza.
		assertTrue(signalPacket.isEvent("screensharereqested"));
		assertEquals("C2A4A879-CFE1-E671-DDA7-403B2221573A", signalPacket.getScreenShareGuid());
		assertEquals("Sam Sharer", signalPacket.getScreenShareController());
		// The sharer is given as a display name, not a JID. The expected value is lower-cased and
		// has @peldevik.com appended, with the space kept.
		assertEquals("sam sharer@peldevik.com", signalPacket.getScreenSharer().toString());
		assertEquals("203.0.113.10", signalPacket.getDataPumpHostname());
		assertEquals(443, signalPacket.getDataPumpPort());
	}

	public void testParsingAddToConversation() throws Exception {
		// In the switchconversation case, the switchto value comes back as an object whose
		// toString gives the same id. The users list is present in the input but not asserted.
		String input =
			"<signal xmlns=\"http://peldevik.com/xmpp/extension/signal\">\r\n" +
			"<version>1</version>\r\n" +
			"<event>switchconversation</event>\r\n" +
			"<switchto>425b6865-7e78-3236-a2b9-c8d2a7f7bb43</switchto>\r\n" +
			"<users>\r\n" +
			"<user>alex.tester.host.example@chat.example</user>\r\n" +
			"<user>jamie.sample.host.example@chat.example</user>\r\n" +
			"<user>robin.sample.host.example@chat.example</user>\r\n" +
			"</users>\r\n" +
			"</signal>\r\n";

		XmppSignalPacket signalPacket = doParse(input);

		assertNotNull(signalPacket);
		assertEquals(1, signalPacket.getVersion());
		assertTrue(signalPacket.isEvent("switchconversation"));
		assertEquals("425b6865-7e78-3236-a2b9-c8d2a7f7bb43", signalPacket.getConversationToSwitchTo().toString());
	}

    public void testParsingShowMe() throws XmlPullParserException, IOException {
        String inputRequest =
            "<signal xmlns=\"http://peldevik.com/xmpp/extension/signal\">" +
                "<version>3</version>" +
                "<event>screenshareshowmerequest</event>" +
                "<screenshare>" +
                    "<sharer>sid.sharer.example.org@example.com</sharer>" +
                "</screenshare>" +
            "</signal>";

        // Two show-me stanzas go through the same helper to check that both the request and its
        // declined variant parse with their own event names. The variable is reassigned with the
        // result of the second parse.
        XmppSignalPacket signalPacket = doParse(inputRequest);

        assertNotNull(signalPacket);
        assertEquals(3, signalPacket.getVersion());
        assertTrue(signalPacket.isEvent("screenshareshowmerequest"));
        // Here the sharer is already a full address and comes back unchanged, unlike the
        // display-name case in testParsingCorrect.
        assertEquals("sid.sharer.example.org@example.com", signalPacket.getScreenSharer().toString());
        
        
        String inputRequestDeclined =
            "<signal xmlns=\"http://peldevik.com/xmpp/extension/signal\">" +
                "<version>3</version>" +
                "<event>screenshareshowmerequestdeclined</event>" +
                "<screenshare>" +
                    "<sharer>sid.sharer.example.org@example.com</sharer>" +
                "</screenshare>" +
            "</signal>";
        
        signalPacket = doParse(inputRequestDeclined);
        assertTrue(signalPacket.isEvent("screenshareshowmerequestdeclined"));
    }

	public void testWritingScreenShareRequest() {
		// The constructor argument becomes the event element and the setters fill the screenshare
		// fields. The setters run in the order hostname, port, secondary port, controller, guid,
		// sharer. The expected output order is guid, controller, sharer, then the three data pump
		// fields, so the written order does not depend on the setter order.
		XmppSignalPacket signalPacket = new XmppSignalPacket("screensharereqested");
		signalPacket.setDataPumpHostname("203.0.113.10");
		signalPacket.setDataPumpPort(443);
		signalPacket.setDataPumpSecondaryPort(80);
		signalPacket.setScreenShareController("jamie.sample.mail.example");
		signalPacket.setScreenShareGuid("C2A4A879-CFE1-E671-DDA7-403B2221573A");
		signalPacket.setScreenSharer(new Jid("jamie.sample.mail.example@chat.example"));

		String expected =
			"<signal xmlns=\"http://peldevik.com/xmpp/extension/signal\">" +
			"<version>2</version>" +
			"<event>screensharereqested</event>" +
			"<screenshare><guid>C2A4A879-CFE1-E671-DDA7-403B2221573A</guid>" +
			"<controller>jamie.sample.mail.example</controller>" +
			"<sharer>jamie.sample.mail.example@chat.example</sharer>" +
			"<datapumphostname>203.0.113.10</datapumphostname>" +
			"<datapumpport>443</datapumpport>" +
			"<datapumpsecondaryport>80</datapumpsecondaryport>" +
			"</screenshare>" +
    		"</signal>";
		assertEquals(expected, signalPacket.toXML());
	}

	public void testWritingShowMeRequest() {
	    XmppSignalPacket signalPacket = new XmppSignalPacket("screenshareshowmerequest");
	    signalPacket.setScreenSharer(new Jid("jamie.sample.mail.example@chat.example"));
	    
        // Only the sharer was set, so screenshare holds just that element, showing that unset
        // fields are left out of the output rather than written empty.
        String expected =
            "<signal xmlns=\"http://peldevik.com/xmpp/extension/signal\">" +
            "<version>2</version>" +
            "<event>screenshareshowmerequest</event>" +            
            "<screenshare>" +
            "<sharer>jamie.sample.mail.example@chat.example</sharer>" +
            "</screenshare>" +
            "</signal>";
        assertEquals(expected, signalPacket.toXML());        
	}

	/**
	 * Passing null as the encoding lets the parser detect the encoding itself. The cast assumes
	 * that a signal element parses to an XmppSignalPacket.
	 */
	private XmppSignalPacket doParse(String input)	throws XmlPullParserException, IOException {
		SimpleStringInputStream sis = new SimpleStringInputStream(input);
		XmlPullParser xpp = new MXParser();
		xpp.setInput(sis, null);
		return (XmppSignalPacket) XmppSignalPacket.parse(xpp);
	}
}
