/*
 * Lets Smack turn IQs carrying a list element in the voice conferencing numbers namespace into
 * VoiceConferencingNumbersListIq objects. register must run before such packets arrive for them to
 * be parsed this way.
 */
package com.peldevik.client.comms.xmpp.provider.meeting;

import com.peldevik.client.comms.xmpp.packet.registation.meeting.VoiceConferencingNumbersListIq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class VoiceConferencingNumbersListIqProvider implements IQProvider {

	public static void register() {
		ProviderManager.addIQProvider("list",
				"http://peldevik.com/xmpp/extension/voiceconferencing#numbers",
				new VoiceConferencingNumbersListIqProvider());
	}

	@Override
	public IQ parseIQ(XmlPullParser pullParser) throws Exception {
		// Each call builds a new IQ that reads its own content from the parser.
		VoiceConferencingNumbersListIq iq = new VoiceConferencingNumbersListIq();
		iq.parse(pullParser);
		return iq;
	}
}
