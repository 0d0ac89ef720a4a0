/*
 * Unit tests that feed literal iq stanzas through an MXParser into WebSessionInboundIQ.parse and
 * check each getter. They cover a URL reply, a single session, a session list, a list with a
 * session that has no room, and a nickname on an inbound get.
 */
package com.peldevik.client.comms.xmpp.packet.websession.response.test;

import com.peldevik.client.comms.xmpp.packet.websession.response.WebSessionInboundIQ;
import com.peldevik.client.model.impl.Jid;

import java.io.StringReader;

import junit.framework.TestCase;

import org.xmlpull.mxp1.MXParser;

public class TestWebSessionInboundIQ extends TestCase
{
   /**
    * Checks that getUrl returns the full text of the url element unchanged.
    */
   public void testUrlRequestResponse() throws Exception
   {
      String xml = 
            "<iq type=\"result\" id=\"1234\"\r\n" + 
            "    from='webshare.example'\r\n" + 
            "    to='test.user@webshare.example'>\r\n" + 
            "  <query xmlns=\"http://peldevik.com/xmpp/extension/websession\">\r\n" + 
            "    <url>http://www.webshare.example/user/bafd8104-8712-b784-2b53-547a0943afe2</url>\r\n" + 
            "  </query>\r\n" + 
            "</iq>";
      WebSessionInboundIQ packet = doParse(xml);
      assertEquals("http://www.webshare.example/user/bafd8104-8712-b784-2b53-547a0943afe2", packet.getUrl());
   }
   
   /**
    * The stanza holds one session element directly under query, so getSession returns it as the
    * first list entry.
    */
   public void testSessionAllocateRequestResponse() throws Exception
   {
      String xml = 
            "<iq type=\"result\" id=\"1234\"\r\n" + 
            "    from='webshare.example'\r\n" + 
            "    to='test.user@webshare.example'>\r\n" + 
            "  <query xmlns=\"http://peldevik.com/xmpp/extension/websession\">\r\n" + 
            "    <session room=\"testRoom@foo.bar\"/>\r\n" + 
            "  </query>\r\n" + 
            "</iq>";
      WebSessionInboundIQ packet = doParse(xml);
      // The XML says testRoom but the expected Jid is lowercase, so this passes only if Jid
      // equality treats the two as the same.
      assertEquals(new Jid("testroom@foo.bar"), packet.getSession());
   }
   
   /**
    * parse has no case for the sessions wrapper, but it still reaches both nested session elements
    * because it visits every start tag. Index 0 is the first room listed and index 1 the second.
    */
   public void testSessionListRequestResponse() throws Exception
   {
      String xml = 
            "<iq type=\"result\" id=\"1234\"\r\n" + 
            "    from='webshare.example'\r\n" + 
            "    to='test.user@webshare.example'>\r\n" + 
            "  <query xmlns=\"http://peldevik.com/xmpp/extension/websession\">\r\n" + 
            "    <sessions>" +
            "      <session room=\"testRoom1@foo.bar\"/>\r\n" + 
            "      <session room=\"testRoom2@bar.foo\"/>\r\n" + 
            "    </sessions>" +
            "  </query>\r\n" + 
            "</iq>";
      WebSessionInboundIQ packet = doParse(xml);
      assertEquals(new Jid("testroom1@foo.bar"), packet.getSessions().get(0));
      assertEquals(new Jid("testroom2@bar.foo"), packet.getSessions().get(1));
   }
   
   /**
    * Checks that a session element without a room attribute is dropped and does not break parsing
    * of the valid entry before it.
    */
   public void testBrokenSessionListRequestResponse() throws Exception
   {
      String xml = 
            "<iq type=\"result\" id=\"1234\"\r\n" + 
            "    from='webshare.example'\r\n" + 
            "    to='test.user@webshare.example'>\r\n" + 
            "  <query xmlns=\"http://peldevik.com/xmpp/extension/websession\">\r\n" + 
            "    <sessions>" +
            "      <session room=\"testRoom1@foo.bar\"/>\r\n" + 
            "      <session/>\r\n" + 
            "    </sessions>" +
            "  </query>\r\n" + 
            "</iq>";
      WebSessionInboundIQ packet = doParse(xml);
      assertEquals(new Jid("testroom1@foo.bar"), packet.getSessions().get(0));
      // A size of 1 confirms that the room-less second element added nothing.
      assertEquals(1, packet.getSessions().size());
   }
   
   /**
    * An inbound get rather than a result. The nick element carries its own namespace, and the test
    * relies on parse's nick check matching it. No throws clause is needed because doParse wraps
    * checked exceptions.
    */
   public void testSesssionInitiateRequestIQ()
   {
      String xml =
         "<iq type=\"get\" id=\"1234\" " +
         "  from=\"4c4d987c@host-1.example/4c4d987c\" " +
         "  to=\"bafd8104-8712-b784-2b53-547a0943afe2@webshare.example\">" +
         " <query xmlns=\"http://peldevik.com/xmpp/extension/websession\">" +
         "   <nick xmlns=\"http://jabber.org/protocol/nick\">Test Person</nick>" +
         " </query>" +
         "</iq>";
      WebSessionInboundIQ iq = doParse(xml);
      assertEquals("Test Person", iq.getNickname());
   }
   
   /**
    * Each call creates a new MXParser over the string and a new packet. Any exception from
    * setInput or parse is rethrown as a RuntimeException, so a malformed stanza makes the test
    * error out instead of returning a half-filled packet.
    */
   private WebSessionInboundIQ doParse(String iXml)
   {
      try
      {
         MXParser parser = new MXParser();
         parser.setInput(new StringReader(iXml));
         
         WebSessionInboundIQ packet = new WebSessionInboundIQ();
         packet.parse(parser);
         return packet;
      }
      catch (Exception e)
      {
         throw new RuntimeException(e);
      }
   }
}
