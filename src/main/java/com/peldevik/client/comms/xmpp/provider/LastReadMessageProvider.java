/*
 * Handles lastread extensions in the conversation namespace: register installs the parser, and
 * extract fetches the parsed extension from a Message. Both use the same element name and
 * namespace, and must keep doing so for extract to find what was parsed.
 */
package com.peldevik.client.comms.xmpp.provider;

import com.peldevik.client.comms.xmpp.packet.conversation.LastReadMessagePacketExtension;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class LastReadMessageProvider implements PacketExtensionProvider
{
   public static void register()
   {
      ProviderManager.addExtensionProvider(
         "lastread", 
         "http://peldevik.com/xmpp/extension/conversation",
         new LastReadMessageProvider());
   }
   
   /**
    * Returns null when the message has no lastread extension. The cast holds once this provider is
    * registered.
    */
   public static LastReadMessagePacketExtension extract(Message iMessage)
   {
      return (LastReadMessagePacketExtension)iMessage.getExtension(
         "lastread", 
         "http://peldevik.com/xmpp/extension/conversation");
   }

   /**
    * Delegates to the extension's static parse, keeping this provider stateless.
    */
   public PacketExtension parseExtension(XmlPullParser iParser) throws Exception
   {
      return LastReadMessagePacketExtension.parse(iParser);
   }
}
