/*
 * Plugs meeting allocation replies into Smack's parsing. Once register has run, Smack hands any IQ
 * whose child is an allocate element in the meeting namespace to parseIQ.
 */
package com.peldevik.client.comms.xmpp.provider.meeting;

import com.peldevik.client.comms.xmpp.packet.registation.meeting.MeetingAllocateIq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class MeetingAllocateIqProvider implements IQProvider {

	public static void register() {
		ProviderManager.addIQProvider("allocate",
				"http://peldevik.com/xmpp/extension/meeting",
				new MeetingAllocateIqProvider());
	}

	@Override
	public IQ parseIQ(XmlPullParser pullParser) throws Exception {
		// A new IQ is built for each packet, so parsed state never carries over from one stanza to
		// the next.
		MeetingAllocateIq iq = new MeetingAllocateIq();
		iq.parse(pullParser);
		return iq;
	}
}
