/*
 * JUnit tests for XmppSignalPacket, in the signal namespace. The parsing tests build an input
 * stream from a literal, run the static parse through an MXParser, and check the version, the
 * event name and event-specific fields. The writing tests build a packet from an event name and
 * setters, then compare toXML against an exact string. That comparison fixes the element order,
 * the attribute order and the version number that is written.
 */
package com.peldevik.client.comms.xmpp.packet.conversation.test;

import com.peldevik.client.comms.xmpp.packet.conversation.XmppSignalPacket;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.common.SimpleStringInputStream;
import com.peldevik.common.model.UserId;

import java.io.IOException;
import java.util.Map;

import junit.framework.TestCase;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParserException;

public class TestXmppSignalPacket extends TestCase
{
    public void testParsingCorrect() throws Exception
    {
        // Version 3 screen-share request with CRLF line breaks between elements, so the parser
        // must tolerate whitespace text between children.
        XmppSignalPacket packet = doParse("<signal xmlns=\"http://peldevik.com/xmpp/extension/signal\">\r\n" +
        		"<version>3</version>\r\n" +        		
        		"<event>screensharereqested</event>\r\n" +
        		"<screenshare>\r\n" +
        		"<guid>C2A4A879-CFE1-E671-DDA7-403B2221573A</guid>\r\n" +
        		"<controller>sam.sharer@example.com</controller>\r\n" +
        		"<sharer>Sam Sharer</sharer>\r\n" +
        		"<datapumphostname>203.0.113.10</datapumphostname>\r\n" +
        		"<datapumpport>443</datapumpport>\r\n" +
        		"<datapumpsecondaryport>80</datapumpsecondaryport>\r\n" +
        		"<datapumpsupportedversion>5</datapumpsupportedversion>\r\n" +
        		"<provider-id>1</provider-id>\r\n" +
        		"<pin>382106</pin>\r\n" +
        		"</screenshare>\r\n" +
        		"</signal>");
        
        assertNotNull("Parsed packet was null", packet);
        assertEquals("Parsed signal version", 3, packet.getVersion());
        // isEvent matches the event element's text exactly as sent, so the spelling here must
        // match the sender's spelling character for character.
        assertTrue("Parsed signal should be an event", packet.isEvent("screensharereqested"));
        assertEquals("Screen share GUID", "C2A4A879-CFE1-E671-DDA7-403B2221573A", packet.getScreenShareGuid());
        assertEquals("Screen share controller", "sam.sharer@example.com", packet.getScreenShareController().toString());
        // The sharer element holds a display name with no domain; the expected value shows it is
        // lower-cased and given the peldevik.com domain.
        assertEquals("Screen sharer jid", "sam sharer@peldevik.com", packet.getScreenSharer().toString());
        
        // The dotted address string is expected back unchanged, and the numeric elements are
        // expected as ints: 443 for the port and 5 for the supported version.
        assertEquals("Datapump hostname", "203.0.113.10", packet.getDataPumpHostname());
        assertEquals("Datapump port", 443, packet.getDataPumpPort());
        assertEquals("Datapump supported version", 5, packet.getDataPumpSupportedVersion());
        
    }
    
    
    /**
     * Conference-call invite whose service element carries extra attributes, foo and bar,
     * alongside package, type and host.
     */
    public void testParsingConferenceCallInvite() throws Exception
    {
        String signal =
            "<signal xmlns=\"http://peldevik.com/xmpp/extension/signal\">" +
            "<version>2</version>" +
            "<event>confcallinvite</event>" +
            "<confcallinvite>" +
            "<voiceconferencing>" +
            "<service package=\"peldevik-corporate\" type=\"local-dial-in\" host=\"sid.share.example.com\" foo=\"one\" bar=\"two\" >" +
            "<pin attendee=\"321321\"/>" +
            "</service>" +
            "</voiceconferencing>" +
            "</confcallinvite>" +
            "</signal>";    
        
        XmppSignalPacket packet = doParse(signal);
        
        assertNotNull(packet);
        assertEquals(2, packet.getVersion());
        assertTrue(packet.isEvent("confcallinvite"));
        
        MeetingVoiceConferencing meetingVoiceConferencing = packet.getMeetingVoiceConferencing();
        assertEquals("321321", meetingVoiceConferencing.getAttendeePin());
        // The pin element has only an attendee attribute, so the host pin is expected to stay
        // null.
        assertNull(meetingVoiceConferencing.getHostPin());
        assertEquals("peldevik-corporate", meetingVoiceConferencing.getPackage());
        assertEquals("local-dial-in", meetingVoiceConferencing.getType());
        assertEquals("sid.share.example.com", meetingVoiceConferencing.getHost().toString());
        
        // Every service attribute is expected in this map, including the unrecognized foo and bar,
        // so unknown attributes are preserved rather than dropped.
        Map serviceAttributes = meetingVoiceConferencing.getServiceAttributesFromConfCallInvite();
        assertEquals("peldevik-corporate", serviceAttributes.get("package"));
        assertEquals("local-dial-in", serviceAttributes.get("type"));
        assertEquals("sid.share.example.com", serviceAttributes.get("host"));
        assertEquals("one", serviceAttributes.get("foo"));
        assertEquals("two", serviceAttributes.get("bar"));
    }
    
    
    /**
     * Invite-end is sent as a self-closing empty element; parsing must still find the event and
     * version.
     */
    public void testParsingConferenceCallInviteEnd() throws Exception
    {
        String signal =
            "<signal xmlns=\"http://peldevik.com/xmpp/extension/signal\">\r\n" +
                "<version>2</version>" +
                "<event>confcallinviteend</event>" +
                "<confcallinviteend/>" +
                "</signal>\r\n";    
        XmppSignalPacket packet = doParse(signal);
        
        assertNotNull(packet);
        assertEquals(2, packet.getVersion());
        assertTrue(packet.isEvent("confcallinviteend"));
    }
    
    /**
     * Switch-conversation signal at version 1, with a switchto id and a list of users.
     */
    public void testParsingAddToConversation() throws Exception
    {
        String xml = "<signal xmlns=\"http://peldevik.com/xmpp/extension/signal\">\r\n" +
        		"<version>1</version>\r\n" +
        		"<event>switchconversation</event>\r\n" +
        		"<switchto>425b6865-7e78-3236-a2b9-c8d2a7f7bb43</switchto>\r\n" +
        		"<users>\r\n" +
        		"<user>pat.sample.chat.example@example.com</user>\r\n" +
        		"<user>lee.tester.chat.example@example.com</user>\r\n" +
        		"<user>kim.user.chat.example@example.com</user>\r\n" +
        		"</users>\r\n" +
        		"</signal>\r\n";
        
        XmppSignalPacket packet = doParse(xml);
        
        assertNotNull(packet);
        assertEquals(1, packet.getVersion());
        assertTrue(packet.isEvent("switchconversation"));
        
        // The switchto text becomes the conversation id, and its string form is expected to
        // reproduce the same text.
        assertEquals("425b6865-7e78-3236-a2b9-c8d2a7f7bb43", packet.getConversationToSwitchTo().toString());
    }
    
    /**
     * Both the show-me request and its declined form reuse the screenshare block with only a
     * sharer.
     */
    public void testParsingShowMe() throws XmlPullParserException, IOException
    {
        String xml = "<signal xmlns=\"http://peldevik.com/xmpp/extension/signal\"><version>3</version><event>screenshareshowmerequest</event><screenshare><sharer>sid.sharer.example.org@example.com</sharer></screenshare></signal>";
        
        XmppSignalPacket packet = doParse(xml);
        
        assertNotNull(packet);
        assertEquals(3, packet.getVersion());
        assertTrue(packet.isEvent("screenshareshowmerequest"));
        // The sharer here already has a domain, and it is expected back as given. Compare
        // testParsingCorrect, where a bare name gains the peldevik.com domain.
        assertEquals("sid.sharer.example.org@example.com", packet.getScreenSharer().toString());
        
        String xmlDeclined = "<signal xmlns=\"http://peldevik.com/xmpp/extension/signal\"><version>3</version><event>screenshareshowmerequestdeclined</event><screenshare><sharer>sid.sharer.example.org@example.com</sharer></screenshare></signal>";
        
        XmppSignalPacket declinedPacket = doParse(xmlDeclined);
        assertTrue(declinedPacket.isEvent("screenshareshowmerequestdeclined"));
        assertEquals("sid.sharer.example.org@example.com", declinedPacket.getScreenSharer().toString());
    }
    
    public void testWritingScreenShareRequest()
    {
        // The constructor takes the event name, which is written as the event element's text.
        XmppSignalPacket packet = new XmppSignalPacket("screensharereqested");
        // The setters run in a different order from the output below. The expected text puts guid,
        // controller and sharer first, then hostname, port, secondary port and supported version,
        // so the writer fixes the element order.
        packet.setDataPumpHostname("203.0.113.10");
        packet.setDataPumpPort(443);
        packet.setDataPumpSecondaryPort(80);
        packet.setDataPumpSupportedVersion(3);
        
        packet.setScreenShareController(new Jid("lee.tester.mail.example@example.com"));
        packet.setScreenShareGuid("C2A4A879-CFE1-E671-DDA7-403B2221573A");
        packet.setScreenSharer(new Jid("lee.tester.mail.example@example.com"));
        
        // Version 4 is expected even though no version was set, while the parsed samples carry
        // versions 1 to 3.
        assertEquals(
            "<signal xmlns=\"http://peldevik.com/xmpp/extension/signal\"><version>4</version><event>screensharereqested</event>" +
            "<screenshare><guid>C2A4A879-CFE1-E671-DDA7-403B2221573A</guid><controller>lee.tester.mail.example@example.com</controller>" +
            "<sharer>lee.tester.mail.example@example.com</sharer>" +
            "<datapumphostname>203.0.113.10</datapumphostname>" +
            "<datapumpport>443</datapumpport>" +
            "<datapumpsecondaryport>80</datapumpsecondaryport>" +
            "<datapumpsupportedversion>3</datapumpsupportedversion></screenshare></signal>", packet.toXML());
    }
    
    /**
     * Only the sharer is set, and the expected output contains only a sharer element inside
     * screenshare. So fields that are not set are left out rather than written empty.
     */
    public void testWritingShowMeRequest()
    {
        XmppSignalPacket packet = new XmppSignalPacket("screenshareshowmerequest");
        packet.setScreenSharer(new Jid("lee.tester.mail.example@example.com"));
        
        assertEquals("<signal xmlns=\"http://peldevik.com/xmpp/extension/signal\">"+
            "<version>4</version>" +
            "<event>screenshareshowmerequest</event>" +
            "<screenshare>" +
            "<sharer>lee.tester.mail.example@example.com</sharer>" +
            "</screenshare>" +
            "</signal>", packet.toXML());        
    }
    
    /**
     * The expected service attributes come in the order package, type, host. With no host pin set,
     * the pin element carries only the attendee attribute.
     */
    public void testWritingConfCallInviteRequest()
    {
        XmppSignalPacket packet = new XmppSignalPacket("confcallinvite");
        
        MeetingVoiceConferencing meetingVoiceConferencing = new MeetingVoiceConferencing();
        meetingVoiceConferencing.setAttendeePin("321321");
        
        meetingVoiceConferencing.setHost(new UserId("sid.share.example.com"));
        meetingVoiceConferencing.setPackage("peldevik-corporate");
        meetingVoiceConferencing.setType("local-dial-in");
        
        packet.setMeetingVoiceConferencing(meetingVoiceConferencing);
        
        assertEquals("<signal xmlns=\"http://peldevik.com/xmpp/extension/signal\">"+
            "<version>4</version>" +
            "<event>confcallinvite</event>" +
            "<confcallinvite><voiceconferencing><service package=\"peldevik-corporate\" type=\"local-dial-in\" host=\"sid.share.example.com\"><pin attendee=\"321321\"/></service></voiceconferencing></confcallinvite>" +
            "</signal>", packet.toXML()); 

    }
    
    /**
     * Written as an explicit open and close pair, while testParsingConferenceCallInviteEnd reads
     * the self-closing form.
     */
    public void testWritingConfCallInviteEndRequest()
    {
        XmppSignalPacket packet = new XmppSignalPacket("confcallinviteend");
        
        assertEquals("<signal xmlns=\"http://peldevik.com/xmpp/extension/signal\">"+
                "<version>4</version>" +
                "<event>confcallinviteend</event>" +
                "<confcallinviteend></confcallinviteend>" + 
                "</signal>", packet.toXML()); 
    }
    
    private XmppSignalPacket doParse(String signalText) throws XmlPullParserException, IOException
    {
        SimpleStringInputStream inputStream = new SimpleStringInputStream(signalText);
        MXParser parser = new MXParser();
        // A null encoding lets MXParser choose the encoding itself, as the XmlPullParser contract
        // allows.
        parser.setInput(inputStream, null);

        // parse is static and builds the packet itself from the parser's start-of-document
        // position.
        XmppSignalPacket signalPacket = XmppSignalPacket.parse(parser);
        return signalPacket;
    }   
}
