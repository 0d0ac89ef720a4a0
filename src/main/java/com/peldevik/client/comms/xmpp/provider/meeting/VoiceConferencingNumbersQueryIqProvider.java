/*
 * Maps query elements in the voice conferencing numbers namespace to
 * VoiceConferencingNumbersQueryIq, so Smack parses them with this provider after register has run.
 */
package com.peldevik.client.comms.xmpp.provider.meeting;

import com.peldevik.client.comms.xmpp.packet.registation.meeting.VoiceConferencingNumbersQueryIq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class VoiceConferencingNumbersQueryIqProvider implements IQProvider {

	public static void register() {
		// This shares its namespace with the list provider but uses a different element name, so
		// both can be registered side by side.
		ProviderManager.addIQProvider("query",
				"http://peldevik.com/xmpp/extension/voiceconferencing#numbers",
				new VoiceConferencingNumbersQueryIqProvider());
	}

	@Override
	public IQ parseIQ(XmlPullParser pullParser) throws Exception {
		VoiceConferencingNumbersQueryIq iq = new VoiceConferencingNumbersQueryIq();
		iq.parse(pullParser);
		return iq;
	}
}
