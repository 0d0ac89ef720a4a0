/*
 * Turns incoming IQ packets with a "yuuvox" child element in the peldevik yuuvox namespace into
 * YuuvoxAllocateIq objects, once register() has been called. Smack keeps IQ providers and
 * extension providers in separate tables. That is why this element and namespace can also be
 * registered by YuuvoxPacketExtensionProvider without clashing.
 */
package com.peldevik.client.comms.xmpp.provider.yuuvox;

import com.peldevik.client.comms.xmpp.packet.registation.yuuvox.YuuvoxAllocateIq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class YuuvoxAllocateIqProvider implements IQProvider
{
	public static void register()
	{
		ProviderManager.addIQProvider( "yuuvox",
				                           "http://peldevik.com/xmpp/extension/yuuvox",
				                           new YuuvoxAllocateIqProvider() );
	}


	@Override
	public IQ parseIQ( XmlPullParser aParser ) throws Exception
	{
		final YuuvoxAllocateIq iq = new YuuvoxAllocateIq();
		iq.parse( aParser );
		return iq;
	}
}
