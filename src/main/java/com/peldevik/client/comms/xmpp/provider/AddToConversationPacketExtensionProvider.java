/*
 * Lets Smack parse addtoconversation extensions in the conversation namespace into
 * AddToConversationPacketExtension.
 */
package com.peldevik.client.comms.xmpp.provider;

import com.peldevik.client.comms.xmpp.packet.conversation.protocol2.AddToConversationPacketExtension;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class AddToConversationPacketExtensionProvider implements PacketExtensionProvider
{
   /**
    * Passes the parser straight to the extension's static parse, so this provider keeps no state.
    */
   public PacketExtension parseExtension(XmlPullParser iParser) throws Exception
   {
      return AddToConversationPacketExtension.parse(iParser);
   }
   
   /**
    * Until this runs, Smack does not use this provider for that element and namespace pair.
    */
   public static void register()
   {
      ProviderManager.addExtensionProvider(
         "addtoconversation",
         "http://peldevik.com/xmpp/extension/conversation",
         new AddToConversationPacketExtensionProvider());
   }
}
