/*
 * Registers a parser for IQs whose child is emailnewpasswordtouserrequest in the registration
 * namespace, producing EmailNewPasswordToUserRequestIQ.
 */
package com.peldevik.client.comms.xmpp.provider;

import com.peldevik.client.comms.xmpp.packet.registation.resetpassword.EmailNewPasswordToUserRequestIQ;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class EmailNewPasswordToUserRequestIqProvider implements IQProvider
{
   public static void register()
   {
      // The element name and namespace here must match the inbound XML exactly for this provider
      // to be selected.
      ProviderManager.addIQProvider(
         "emailnewpasswordtouserrequest",
         "http://peldevik.com/xmpp/extension/registration",
         new EmailNewPasswordToUserRequestIqProvider());
   }

   /**
    * Builds a new packet for each stanza and lets it consume the IQ content from the parser.
    */
   public IQ parseIQ(XmlPullParser iParser) throws Exception
   {
      EmailNewPasswordToUserRequestIQ iq = new EmailNewPasswordToUserRequestIQ();
      iq.parse(iParser);
      return iq;
   }
}
