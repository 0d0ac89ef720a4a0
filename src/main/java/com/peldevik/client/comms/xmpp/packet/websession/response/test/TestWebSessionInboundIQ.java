/*
 * Exercises WebSessionInboundIQ.parse against literal iq packets, each run through a fresh
 * MXParser by doParse and checked through the getters. The cases are a url result, a single
 * allocated session, a session list nested inside a sessions element, a list where one session has
 * neither a thread nor a room attribute, and a nick element in a GET packet.
 */
package com.peldevik.client.comms.xmpp.packet.websession.response.test;

import com.peldevik.client.comms.xmpp.packet.websession.response.WebSessionInboundIQ;

import java.io.StringReader;

import junit.framework.TestCase;

import org.xmlpull.mxp1.MXParser;

public class TestWebSessionInboundIQ extends TestCase {
	
	  public void testUrlRequestResponse() throws Exception
	    {
	    	

	    	String packetAsString = 
				"<iq type=\"result\" id=\"1234\"\r\n" +
				"    from='server.example'\r\n" +
				"    to='sharer@server.example'>\r\n" +
				"  <query xmlns=\"http://peldevik.com/xmpp/extension/websession\">\r\n" +
				"    <url>http://www.server.example/user/bafd8104-8712-b784-2b53-547a0943afe2</url>\r\n" +
				"  </query>\r\n" +
				"</iq>";
	    	
	    	// The url value is the text event read immediately after the url start tag, so the
	    	// whole URL between the tags must come back unchanged.
	    	WebSessionInboundIQ parsedObject = doParse(packetAsString);
	    	assertEquals("http://www.server.example/user/bafd8104-8712-b784-2b53-547a0943afe2", parsedObject.getUrl());
	    	
	    }
	    
	    public void testSessionAllocateRequestResponse() throws Exception
	    {
	    	
	    	String packetAsString = 
				"<iq type=\"result\" id=\"1234\"\r\n" +
				"    from='server.example'\r\n" +
				"    to='sharer@server.example'>\r\n" +
				"  <query xmlns=\"http://peldevik.com/xmpp/extension/websession\">\r\n" +
				"    <session thread=\"websession:abc123\"/>\r\n" +
				"  </query>\r\n" +
				"</iq>";
	    	
	    	WebSessionInboundIQ parsedObject = doParse(packetAsString);
	    	// getSession returns the first entry of the session list, or null when no session
	    	// element carried a usable attribute.
	    	assertEquals("websession:abc123", parsedObject.getSession());


	    }
	    
	    public void testSessionListRequestResponse() throws Exception
	    {

    	// The sessions lines have no line break, so their tags share a line with neighbouring
    	// whitespace; parse reacts only to start tags, so layout does not matter.
    	String packetAsString = 
			"<iq type=\"result\" id=\"1234\"\r\n" +
			"    from='server.example'\r\n" +
			"    to='sharer@server.example'>\r\n" +
			"  <query xmlns=\"http://peldevik.com/xmpp/extension/websession\">\r\n" +
			"    <sessions>" +
			"      <session thread=\"websession:abc123\"/>\r\n" +
			"      <session thread=\"websession:123abc\"/>\r\n" +
			"    </sessions>" +
			"  </query>\r\n" +
			"</iq>";
    	
    	// Order is checked because parse appends each session in document order, whatever its
    	// nesting depth.
    	WebSessionInboundIQ parsedObject = doParse(packetAsString);
    	assertEquals("websession:abc123", parsedObject.getSessions().get(0));
    	assertEquals("websession:123abc", parsedObject.getSessions().get(1));

	
	    }
	    
	    public void testBrokenSessionListRequestResponse() throws Exception
	    {

	    	String packetAsString =
				"<iq type=\"result\" id=\"1234\"\r\n" +
				"    from='server.example'\r\n" +
				"    to='sharer@server.example'>\r\n" +
				"  <query xmlns=\"http://peldevik.com/xmpp/extension/websession\">\r\n" +
				"    <sessions>" +
				"      <session thread=\"websession:abc123\"/>\r\n" +
				"      <session/>\r\n" +
				"    </sessions>" +
				"  </query>\r\n" +
				"</iq>";
	    	
	    	WebSessionInboundIQ parsedObject = doParse(packetAsString);
	    	assertEquals("websession:abc123", parsedObject.getSessions().get(0));
	    	// A size of one shows the bare session element was skipped rather than added as null.
	    	assertEquals(1, parsedObject.getSessions().size());

		
	    }
	    
	    /**
	     * This test declares no checked exceptions, which works only because doParse wraps them in
	     * a RuntimeException.
	     */
	    public void testSesssionInitiateRequestIQ()
	    {
	    	
	    	String packetAsString = "<iq type=\"get\" id=\"1234\" " +
	    		"  from=\"4c4d987c@viewer-host.example/4c4d987c\" " +
	    		"  to=\"bafd8104-8712-b784-2b53-547a0943afe2@server.example\">" +
	    		" <query xmlns=\"http://peldevik.com/xmpp/extension/websession\"> " +
	    		"  <nick xmlns=\"http://jabber.org/protocol/nick\">Vic Viewer</nick>" +
	    		" </query>" +
	    		"</iq>";
	    	WebSessionInboundIQ parsedObject = doParse(packetAsString);

	    	// This passes only if XmppPacketConstants.kNickElement names the nick element used in
	    	// the packet; the nick's namespace is not checked.
	    	assertEquals("Vic Viewer", parsedObject.getNickname());
	    	
	    }
	    /**
	     * The parser is handed over before any next call, so parse starts at the document start
	     * and scans the whole iq, not just its query.
	     */
	    private WebSessionInboundIQ doParse(String aXml) {
	    	try {
	    		MXParser parser = new MXParser();
				parser.setInput(new StringReader (aXml));
				
				
				WebSessionInboundIQ iq = new WebSessionInboundIQ();
				iq.parse(parser);
				return iq;
			}
			catch (Exception e) {
				// wrap checked exceptions
				throw new RuntimeException(e);	
			}
	    }
	

}
