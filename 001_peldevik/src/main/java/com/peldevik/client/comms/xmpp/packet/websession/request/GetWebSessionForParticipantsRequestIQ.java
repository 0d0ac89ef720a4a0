/*
 * Builds a GET request for a web session involving given participants. The participants value and
 * the password both go as attributes of a single session element inside the websession query.
 */
package com.peldevik.client.comms.xmpp.packet.websession.request;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;

public class GetWebSessionForParticipantsRequestIQ extends WebSessionRequestIQ
{
   private String itsParticipants = "";

   private String itsPassword = "";

   public GetWebSessionForParticipantsRequestIQ(String iParticipants, String iPassword)
   {
      itsParticipants = iParticipants;
      itsPassword = iPassword;
   }

   protected void writeRequestSpecificContent(StringBuffer iBuffer)
   {
      // The array alternates attribute names and values: participants, then password.
      BasicXmlWriter.writeElement(iBuffer, "session", new String[] {"participants", itsParticipants, "password", itsPassword});
   }
}
