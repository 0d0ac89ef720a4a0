/*
 * Lets Smack turn IQs whose child is accountinfo in the registration namespace into
 * AccountInfoInboundIq packets.
 */
package com.peldevik.client.comms.xmpp.provider;

import com.peldevik.client.comms.xmpp.packet.registation.accountinfo.AccountInfoInboundIq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class AccountInfoInboundIqProvider implements IQProvider
{
   /**
    * Must be called before such IQs arrive for this provider to handle them.
    */
   public static void register()
   {
      ProviderManager.addIQProvider(
         "accountinfo",
         "http://peldevik.com/xmpp/extension/registration",
         new AccountInfoInboundIqProvider());
   }

   /**
    * Creates a new packet for each stanza, which reads its own content from the parser.
    */
   public IQ parseIQ(XmlPullParser iParser) throws Exception
   {
      AccountInfoInboundIq iq = new AccountInfoInboundIq();
      iq.parse(iParser);
      return iq;
   }
}
