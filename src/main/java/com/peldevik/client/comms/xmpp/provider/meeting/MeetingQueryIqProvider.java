/*
 * Lets Smack parse IQs whose child is a query element in the meeting namespace into
 * MeetingQueryIq, which fills itself through its own parse method.
 */
package com.peldevik.client.comms.xmpp.provider.meeting;

import com.peldevik.client.comms.xmpp.packet.registation.meeting.MeetingQueryIq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class MeetingQueryIqProvider implements IQProvider {

	public static void register() {
		// The key is the element and namespace together, so this does not clash with the voice
		// conferencing query provider, which also uses query.
		ProviderManager.addIQProvider("query",
				"http://peldevik.com/xmpp/extension/meeting",
				new MeetingQueryIqProvider());
	}

	@Override
	public IQ parseIQ(XmlPullParser pullParser) throws Exception {
		MeetingQueryIq iq = new MeetingQueryIq();
		iq.parse(pullParser);
		return iq;
	}
}
