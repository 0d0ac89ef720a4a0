/*
 * Sends the same url-only query as GetWebIdentityUrlRequestIQ, but with type SET instead of GET.
 */
package com.peldevik.client.comms.xmpp.packet.websession.request;

import org.jivesoftware.smack.packet.IQ;

public class ResetWebIdentityUrlRequestIQ extends GetWebIdentityUrlRequestIQ
{
   public ResetWebIdentityUrlRequestIQ()
   {
      setType(IQ.Type.SET);
   }
}
