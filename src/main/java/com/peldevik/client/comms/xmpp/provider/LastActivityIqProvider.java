/*
 * Parses IQs with a query child in the jabber:iq:last namespace into LastActivityIQ.
 */
package com.peldevik.client.comms.xmpp.provider;

import com.peldevik.client.comms.xmpp.packet.LastActivityIQ;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class LastActivityIqProvider implements IQProvider
{
   public static void register()
   {
      ProviderManager.addIQProvider(
         "query", 
         "jabber:iq:last",
         new LastActivityIqProvider());
   }

   /**
    * Builds a fresh LastActivityIQ for each stanza and lets it parse itself.
    */
   public IQ parseIQ(XmlPullParser iParser) throws Exception
   {
      LastActivityIQ iq = new LastActivityIQ();
      iq.parse(iParser);
      return iq;
   }
}
