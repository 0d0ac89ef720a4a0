/*
 * Handles invalidate-conf-bridge-pin extensions in the conversation namespace. register installs
 * the parser, createFilter matches packets carrying the extension, and extract pulls the parsed
 * extension off a packet. All three use the same element name and namespace, so changing one
 * without the others would leave filter or extract out of step with what gets parsed.
 */
package com.peldevik.client.comms.xmpp.provider;

import com.peldevik.client.comms.xmpp.packet.conversation.InvalidateConfBridgePinPacketExtension;

import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class InvalidateConfBridgePinProvider implements PacketExtensionProvider
{
   public static void register()
   {
      ProviderManager.addExtensionProvider(
         "invalidate-conf-bridge-pin",
         "http://peldevik.com/xmpp/extension/conversation",
         new InvalidateConfBridgePinProvider());
   }

   /**
    * Gives a PacketFilter that accepts only packets carrying this extension, for use with a
    * collector or listener.
    */
   public static PacketFilter createFilter()
   {
      return new PacketExtensionFilter(
         "invalidate-conf-bridge-pin",
         "http://peldevik.com/xmpp/extension/conversation");
   }   
   
   /**
    * Returns null when the packet has no such extension. The cast relies on register having
    * installed this provider, so that the extension was parsed into this type.
    */
   public static InvalidateConfBridgePinPacketExtension extract(Packet iPacket)
   {
      return (InvalidateConfBridgePinPacketExtension) iPacket.getExtension(
         "invalidate-conf-bridge-pin",
         "http://peldevik.com/xmpp/extension/conversation");   
   }
   
   /**
    * Passes the work to the extension's static parse.
    */
   public PacketExtension parseExtension(XmlPullParser iParser) throws Exception
   {
      return InvalidateConfBridgePinPacketExtension.parse(iParser);
   }
}
