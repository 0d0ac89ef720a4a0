/*
 * Registers this provider for video elements in the video namespace, so Smack turns matching IQs
 * into VideoCallIq objects that parse their own content.
 */
package com.peldevik.client.comms.xmpp.provider.video;

import com.peldevik.client.comms.xmpp.packet.registation.video.VideoCallIq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class VideoCallIqProvider implements IQProvider {

	public static void register() {
		// VideoPacketExtensionProvider registers the same pair as an extension, which is kept in a
		// separate table.
		ProviderManager.addIQProvider("video",
				"http://peldevik.com/xmpp/extension/video",
				new VideoCallIqProvider());
	}

	@Override
	public IQ parseIQ(XmlPullParser pullParser) throws Exception {
		VideoCallIq iq = new VideoCallIq();
		iq.parse(pullParser);
		return iq;
	}

}
