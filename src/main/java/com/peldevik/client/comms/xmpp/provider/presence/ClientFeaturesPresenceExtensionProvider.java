/*
 * Binds the client features presence extension, element f in its own namespace, to Smack's parser.
 * extract pulls the parsed extension back off a received presence. Parsing goes to the static
 * ClientFeaturesPresenceExtension.parse, which builds the object itself.
 */
package com.peldevik.client.comms.xmpp.provider.presence;

import com.peldevik.client.comms.xmpp.packet.presence.ClientFeaturesPresenceExtension;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class ClientFeaturesPresenceExtensionProvider implements PacketExtensionProvider {

	public static void register() {
		ProviderManager.addExtensionProvider("f",
				"http://peldevik.com/xmpp/extension/client-features",
				new ClientFeaturesPresenceExtensionProvider());
	}

	public static ClientFeaturesPresenceExtension extract(Presence presence) {
		// Returns null when the presence has no f element in this namespace.
		return (ClientFeaturesPresenceExtension) presence.getExtension("f",
				"http://peldevik.com/xmpp/extension/client-features");
	}

	@Override
	public PacketExtension parseExtension(XmlPullParser xpp) throws Exception {
		return ClientFeaturesPresenceExtension.parse(xpp);
	}

}
