/*
 * Parses and extracts the video extension, element video in the video namespace, carried inside
 * packets. The same name pair is also registered as an IQ by VideoCallIqProvider, in Smack's
 * separate IQ table.
 */
package com.peldevik.client.comms.xmpp.provider.video;

import com.peldevik.client.comms.xmpp.packet.registation.video.VideoMessageExtension;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class VideoPacketExtensionProvider implements PacketExtensionProvider {

	public static void register() {
		ProviderManager.addExtensionProvider("video",
				"http://peldevik.com/xmpp/extension/video",
				new VideoPacketExtensionProvider());
	}

	public static VideoMessageExtension extract(Packet p) {
		return (VideoMessageExtension) p.getExtension("video",
				"http://peldevik.com/xmpp/extension/video");
	}

	@Override
	public VideoMessageExtension parseExtension(XmlPullParser pullParser)
			throws Exception {
		VideoMessageExtension extension = new VideoMessageExtension();
		// The extension reads through an EndTagConsumingParser wrapped around Smack's parser, not
		// through the raw parser.
		extension.parse(new EndTagConsumingParser(pullParser));
		return extension;
	}

}
