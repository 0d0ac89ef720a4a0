/*
 * Registers and retrieves the meeting packet extension. Its element name and namespace come from a
 * throwaway MeetingPacketExtension rather than from literals, so registration, lookup in get and
 * the extension's own identity stay the same. Once register has run, Smack calls parseExtension
 * for each matching child element.
 */
package com.peldevik.client.comms.xmpp.provider.meeting;

import com.peldevik.client.comms.xmpp.packet.registation.meeting.MeetingPacketExtension;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class MeetingPacketExtensionProvider implements PacketExtensionProvider {

	public static void register() {
		final MeetingPacketExtensionProvider instance = new MeetingPacketExtensionProvider();
		final MeetingPacketExtension prototype = new MeetingPacketExtension();
		ProviderManager.addExtensionProvider(prototype.getElementName(),
				prototype.getNamespace(), instance);
	}

	/**
	 * Returns null when the packet holds no extension with that element name and namespace.
	 */
	public static MeetingPacketExtension get(final Packet p) {
		final MeetingPacketExtension prototype = new MeetingPacketExtension();
		return (MeetingPacketExtension) p.getExtension(
				prototype.getElementName(), prototype.getNamespace());
	}

	@Override
	public PacketExtension parseExtension(final XmlPullParser pullParser)
			throws Exception {
		MeetingPacketExtension extension = new MeetingPacketExtension();
		extension.parse(pullParser);
		return extension;
	}

}
