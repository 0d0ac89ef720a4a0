/*
 * Registers a provider that turns IQs with a list child in the XEP-0136 archiving namespace into
 * GetChatSummaryInfoResultIQ.
 */
package com.peldevik.client.comms.xmpp.provider;

import com.peldevik.client.comms.xmpp.packet.archive.iq.GetChatSummaryInfoResultIQ;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class GetChatSummaryInfoResultIQProvider implements IQProvider
{
   public static void register()
   {
      ProviderManager.addIQProvider(
         "list", 
         "http://www.xmpp.org/extensions/xep-0136.html#ns",
         new GetChatSummaryInfoResultIQProvider());
   }

   /**
    * The provider holds no state. Each call builds a fresh packet and lets parseIQ read the
    * stanza.
    */
   public IQ parseIQ(XmlPullParser iParser) throws Exception
   {
      GetChatSummaryInfoResultIQ iq = new GetChatSummaryInfoResultIQ();
      iq.parseIQ(iParser);
      return iq;
   }
}
