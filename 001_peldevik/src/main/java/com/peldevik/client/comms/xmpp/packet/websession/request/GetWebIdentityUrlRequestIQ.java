/*
 * Builds a websession GET request whose query contains only a url element, written through
 * BasicXmlWriter.
 */
package com.peldevik.client.comms.xmpp.packet.websession.request;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;

public class GetWebIdentityUrlRequestIQ extends WebSessionRequestIQ
{
   public GetWebIdentityUrlRequestIQ()
   {
   }

   /**
    * Its only content is this one fixed element, and no fields are needed.
    */
   protected void writeRequestSpecificContent(StringBuffer iBuffer)
   {
      BasicXmlWriter.writeElement(iBuffer, "url");
   }
}
