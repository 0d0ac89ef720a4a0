/*
 * Turns incoming IQ packets with a "vidyo" child element in the peldevik vidyo namespace into
 * VidyoIq objects. Nothing is parsed until register() has added an instance to Smack's
 * ProviderManager, and all parsing is left to VidyoIq.parse.
 */
package com.peldevik.client.comms.xmpp.provider.vidyo;

import com.peldevik.client.comms.xmpp.packet.registation.vidyo.VidyoIq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class VidyoIqProvider implements IQProvider
{
	public static void register()
	{
		ProviderManager.addIQProvider( "vidyo", "http://peldevik.com/xmpp/extension/vidyo", new VidyoIqProvider() );
	}

	@Override
	public IQ parseIQ( XmlPullParser aParser ) throws Exception
	{
		final VidyoIq iq = new VidyoIq();
		// The raw Smack parser goes straight to the packet, with no wrapper. The yuuvox extension
		// provider wraps its parser before parsing.
		iq.parse( aParser );
		return iq;
	}
}
