/*
 * Holds websession data read from inbound XML. A single pass over the parser events fills the URL,
 * nickname, list of room Jids and usage-policy fields, and the getters expose them. Strings start
 * empty and the list starts empty, so anything missing from the XML keeps that value.
 */
package com.peldevik.client.comms.xmpp.packet.websession.response;

import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.common.xmpp.XmppPacketConstants;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class WebSessionInboundIQ extends IQ
{
   private String itsUrl = "";
   private String itsNickname = "";
   private final List itsSessions = new ArrayList();
   private String itsWebShareUsagePolicyMessage = "";
   private String itsWebShareUsagePolicyStatus = "";

   public String getUrl()
   {
      return itsUrl;
   }

   /**
    * Returns the list field itself rather than a copy, so callers share it and any change they
    * make shows up here.
    */
   public List getSessions()
   {
      return itsSessions;
   }

   /**
    * Returns the first room parsed, or null when no session element carried a room attribute.
    */
   public Jid getSession()
   {
      if(itsSessions.size() == 0)
         return null;
      return (Jid) itsSessions.get(0);
   }

   public String getNickname()
   {
      return itsNickname;
   }

   public String getWebShareUsagePolicyMessage()
   {
      return itsWebShareUsagePolicyMessage;
   }

   public String getWebShareUsagePolicyStatus()
   {
      return itsWebShareUsagePolicyStatus;
   }
   
   public void parse(XmlPullParser iParser) throws Exception
   {
      EndTagConsumingParser parser = new EndTagConsumingParser(iParser);
      // Checks the current event before advancing, and walks every event until next() returns
      // false. Because of this, session elements nested inside a sessions wrapper are found just
      // as direct children of query are.
      do 
      {
         if (parser.getEventType() == XmlPullParser.START_TAG)
         {
            if(parser.isAtElement("url"))
            {
               // Steps to the following event and takes its text as the URL.
               parser.next();
               itsUrl = parser.getText();
            }
            else if(parser.isAtElement("session"))
            {
               String room = parser.getAttributeValue("room");
               // A session element without a room attribute is skipped, so it adds nothing to the
               // list.
               if(room != null)
               {
                  Jid jid = new Jid(room);
                  itsSessions.add(jid);
               }
            }
            else if (parser.isAtElement(XmppPacketConstants.kNickElement))
            {
               parser.next();
               itsNickname = parser.getText();
            }
            else if (parser.isAtElement("webShareUsagePolicy"))
            {
               // The status must be read before next() because attributes belong to the start tag;
               // the event after it then supplies the message text.
               itsWebShareUsagePolicyStatus = parser.getAttributeValue("status");
               parser.next();
               itsWebShareUsagePolicyMessage = parser.getText();
            }
         }
      } while (parser.next());
   }

   public String getChildElementXML()
   {
      // The packet is only filled from inbound XML and builds no child XML of its own.
      return null;
   }  
}
