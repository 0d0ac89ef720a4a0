/*
 * Maps IQs with an accountverify child in the registration namespace to
 * AccountVerificationInboundIQ, once register has been called.
 */
package com.peldevik.client.comms.xmpp.provider;

import com.peldevik.client.comms.xmpp.packet.registation.accountverification.AccountVerificationInboundIQ;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class AccountVerificationResponseIqProvider implements IQProvider
{
   public static void register()
   {
      // ProviderManager keys providers on the element name and namespace together.
      ProviderManager.addIQProvider(
         "accountverify",
         "http://peldevik.com/xmpp/extension/registration",
         new AccountVerificationResponseIqProvider());
   }

   /**
    * Each stanza gets a fresh packet instance that parses itself from the parser's current
    * position.
    */
   public IQ parseIQ(XmlPullParser iParser) throws Exception
   {
      AccountVerificationInboundIQ iq = new AccountVerificationInboundIQ();
      iq.parse(iParser);
      return iq;
   }
}
