/*
 * Parses IQs with a query child in the invite namespace into InviteItemsResultIq. ProviderManager
 * tells this query apart from other query providers by the namespace.
 */
package com.peldevik.client.comms.xmpp.provider;

import com.peldevik.client.comms.xmpp.packet.registation.invite.InviteItemsResultIq;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class InviteItemsResultIqProvider implements IQProvider
{
   public static void register()
   {
      ProviderManager.addIQProvider(
         "query", 
         "http://peldevik.com/xmpp/extension/invite",
         new InviteItemsResultIqProvider());
   }

   public IQ parseIQ(XmlPullParser iParser) throws Exception
   {
      InviteItemsResultIq iq = new InviteItemsResultIq();
      // Unlike the other IQ providers here, this one wraps the raw parser in EndTagConsumingParser
      // before handing it to the packet, because InviteItemsResultIq.parse is given that wrapper
      // type.
      EndTagConsumingParser parser = new EndTagConsumingParser(iParser);
      iq.parse(parser);
      return iq;
   }
}
