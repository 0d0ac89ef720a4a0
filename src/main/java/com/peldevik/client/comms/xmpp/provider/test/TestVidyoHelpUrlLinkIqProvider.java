/*
 * JUnit checks for VidyoHelpUrlLinkIqProvider. testRegister confirms that the registry maps
 * accountlink in the registration namespace to this provider. The second test parses an iq with
 * username, section and url attributes and checks that a VidyoHelpUrlLinkIQ comes back.
 */
package com.peldevik.client.comms.xmpp.provider.test;

import com.peldevik.client.comms.xmpp.packet.registation.vidyo.VidyoHelpUrlLinkIQ;
import com.peldevik.client.comms.xmpp.provider.VidyoHelpUrlLinkIqProvider;

import java.io.StringReader;

import junit.framework.TestCase;

import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

public class TestVidyoHelpUrlLinkIqProvider extends TestCase {

	public void testRegister()
	{
		// The registration goes into ProviderManager's static registry, which the assertion then
		// queries.
		VidyoHelpUrlLinkIqProvider.register();
		assertTrue(ProviderManager.getIQProvider("accountlink", "http://peldevik.com/xmpp/extension/registration") instanceof VidyoHelpUrlLinkIqProvider);
	}

	public void testCorrectSortOfIqReturned() throws Exception
	{
		String testUsername="test.user.service.example";
		String testSection="help/video-call";
		String testUrl="https://secure.example.org/account/help";
		// The iq has no type or to attribute, since the test only needs the accountlink child and
		// its three attributes.
		String xml = "<iq from=\"registration.service.example\">"+
					"<accountlink xmlns=\"http://peldevik.com/xmpp/extension/registration\" username=\""+testUsername+"\" section=\""+testSection+"\" url=\""+testUrl+"\" />"+
					"</iq>";
		XmlPullParser parser = new MXParser();
		parser.setInput(new StringReader(xml));
		//simulate Smack calling the provider
		VidyoHelpUrlLinkIqProvider provider = new VidyoHelpUrlLinkIqProvider();
		assertTrue(provider.parseIQ(parser) instanceof VidyoHelpUrlLinkIQ);
	}
}
