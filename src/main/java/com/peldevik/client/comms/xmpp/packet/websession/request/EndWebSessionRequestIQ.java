/*
 * Builds a SET request naming a room as the room attribute of a session element in the websession
 * query.
 */
package com.peldevik.client.comms.xmpp.packet.websession.request;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.model.impl.Jid;

import org.jivesoftware.smack.packet.IQ;

public class EndWebSessionRequestIQ extends WebSessionRequestIQ
{
   private Jid itsRoom;

   public EndWebSessionRequestIQ(Jid iRoom)
   {
      itsRoom = iRoom;
      // Replaces the GET set by the base constructor, which has already run.
      setType(IQ.Type.SET);
   }

   protected void writeRequestSpecificContent(StringBuffer iXml)
   {
      // itsRoom must be non-null by this point, because its toString is called here.
      BasicXmlWriter.writeElement(iXml, "session", new BasicXmlWriter.XmlAttributePair("room", itsRoom.toString()));
   }
}
