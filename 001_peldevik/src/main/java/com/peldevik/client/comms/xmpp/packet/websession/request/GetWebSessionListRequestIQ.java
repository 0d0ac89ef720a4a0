/*
 * Builds a GET request for the list of web sessions. Its query holds just a sessions element with
 * no attributes.
 */
package com.peldevik.client.comms.xmpp.packet.websession.request;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;

public class GetWebSessionListRequestIQ extends WebSessionRequestIQ
{
   public GetWebSessionListRequestIQ()
   {
   }

   protected void writeRequestSpecificContent(StringBuffer iBuffer)
   {
      BasicXmlWriter.writeElement(iBuffer, "sessions");
   }
}
