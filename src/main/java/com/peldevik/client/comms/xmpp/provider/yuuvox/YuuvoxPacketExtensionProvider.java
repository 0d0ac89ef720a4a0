/*
 * Parses the "yuuvox" element in the peldevik yuuvox namespace when it appears as an extension
 * inside a packet, and gives callers a typed way to fetch it. register() must run before incoming
 * packets carry parsed YuuvoxMessageExtension objects. extract() then looks the extension up by
 * the same element name and namespace and casts it.
 */
package com.peldevik.client.comms.xmpp.provider.yuuvox;

import com.peldevik.client.comms.xmpp.packet.registation.yuuvox.YuuvoxMessageExtension;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class YuuvoxPacketExtensionProvider implements PacketExtensionProvider
{

	public static void register()
	{
		ProviderManager.addExtensionProvider( "yuuvox",
				                              "http://peldevik.com/xmpp/extension/yuuvox",
				                              new YuuvoxPacketExtensionProvider() );
	}


	/**
	 * Smack's getExtension returns null when the packet has no extension with this element and
	 * namespace, so callers must handle a null result.
	 */
	public static YuuvoxMessageExtension extract( Packet aPacket )
	{
		return (YuuvoxMessageExtension)aPacket.getExtension( "yuuvox",
				                                             "http://peldevik.com/xmpp/extension/yuuvox" );
	}


	@Override
	public PacketExtension parseExtension( XmlPullParser aParser ) throws Exception
	{
		final YuuvoxMessageExtension ext = new YuuvoxMessageExtension();
		// The parser is wrapped in EndTagConsumingParser before the extension reads it. The two IQ
		// providers hand over the raw parser instead.
		ext.parse( new EndTagConsumingParser( aParser ) );
		return ext;
	}

}
