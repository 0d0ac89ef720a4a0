/*
 * Parses jingle IQs in two namespaces with the same static Jingle.parse.
 */
package com.peldevik.client.comms.xmpp.provider;

import com.peldevik.client.comms.xmpp.packet.jingle.Jingle;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class JingleProvider implements IQProvider
{
	public static void register()
	{
		// One instance is shared by both registrations, which is possible because it holds no
		// state.
		JingleProvider provider = new JingleProvider();
		ProviderManager.addIQProvider("jingle", "http://jabber.org/protocol/jingle", provider);
		ProviderManager.addIQProvider("jingle", "http://peldevik.com/xmpp/extension/jingle", provider);
	}

	public IQ parseIQ(XmlPullParser iParser) throws Exception 
	{
		return Jingle.parse(iParser);
	}
}
