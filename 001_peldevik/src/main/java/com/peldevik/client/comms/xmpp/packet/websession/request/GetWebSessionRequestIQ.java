/*
 * Builds a GET request for a web session identified only by a password. The password goes as the
 * single attribute of a session element, and no participant list is sent.
 */
package com.peldevik.client.comms.xmpp.packet.websession.request;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;

public class GetWebSessionRequestIQ extends WebSessionRequestIQ
{
   private final String itsPassword;

   public GetWebSessionRequestIQ(String iPassword)
   {
      itsPassword = iPassword;
   }

   protected void writeRequestSpecificContent(StringBuffer iXml)
   {
      BasicXmlWriter.writeElement(iXml, "session", new String[] {"password", itsPassword});
   }
}
