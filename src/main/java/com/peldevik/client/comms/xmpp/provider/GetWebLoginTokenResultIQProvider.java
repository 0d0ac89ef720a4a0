/*
 * Parses IQs with a weblogintokenrequest child in the registration namespace into
 * GetWebLoginTokenIq.
 */
package com.peldevik.client.comms.xmpp.provider;

import com.peldevik.client.comms.xmpp.packet.registation.GetWebLoginTokenIq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class GetWebLoginTokenResultIQProvider implements IQProvider
{
   /**
    * Registers a single instance and returns it to the caller.
    */
   public static GetWebLoginTokenResultIQProvider register()
   {
      GetWebLoginTokenResultIQProvider provider = new GetWebLoginTokenResultIQProvider();
      ProviderManager.addIQProvider("weblogintokenrequest", "http://peldevik.com/xmpp/extension/registration", provider);
      return provider;
   }

   /**
    * A new GetWebLoginTokenIq per stanza keeps packets from sharing parsed values.
    */
   public IQ parseIQ(XmlPullParser iParser) throws Exception
   {
      GetWebLoginTokenIq iq = new GetWebLoginTokenIq();
      iq.parse(iParser);
      return iq;
   }
}
