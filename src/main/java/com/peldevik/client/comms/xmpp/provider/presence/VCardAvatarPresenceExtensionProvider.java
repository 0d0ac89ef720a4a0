/*
 * Handles the vCard avatar update element x in vcard-temp:x:update on presences. register hooks
 * parsing into Smack, parseExtension hands the work to VCardAvatarPresenceExtension.parse, and
 * extract fetches the parsed object from a presence.
 */
package com.peldevik.client.comms.xmpp.provider.presence;

import com.peldevik.client.comms.xmpp.packet.presence.VCardAvatarPresenceExtension;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class VCardAvatarPresenceExtensionProvider implements PacketExtensionProvider {

	public static void register() {
		ProviderManager.addExtensionProvider("x", "vcard-temp:x:update",
				new VCardAvatarPresenceExtensionProvider());
	}

	public static VCardAvatarPresenceExtension extract(Presence presence) {
		// The element and namespace must match those given to register, otherwise the lookup
		// returns null.
		return (VCardAvatarPresenceExtension) presence.getExtension("x",
				"vcard-temp:x:update");
	}

	@Override
	public PacketExtension parseExtension(XmlPullParser xpp) throws Exception {
		return VCardAvatarPresenceExtension.parse(xpp);
	}

}
