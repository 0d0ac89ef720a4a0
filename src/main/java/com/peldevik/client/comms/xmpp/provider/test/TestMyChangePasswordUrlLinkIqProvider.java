/*
 * JUnit checks for MyChangePasswordUrlLinkIqProvider. The first test confirms that register makes
 * Smack return this provider for mychangepasswordviaurl in the registration namespace. The second
 * test feeds a hand-built result IQ through parseIQ and asserts only the type of what comes back.
 */
package com.peldevik.client.comms.xmpp.provider.test;

import com.peldevik.client.comms.xmpp.packet.registation.mypasswordchangeurl.MyChangePasswordUrlLinkIQ;
import com.peldevik.client.comms.xmpp.provider.MyChangePasswordUrlLinkIqProvider;

import java.io.StringReader;

import junit.framework.TestCase;

import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

public class TestMyChangePasswordUrlLinkIqProvider extends TestCase {

	public void testRegister()
	{
		MyChangePasswordUrlLinkIqProvider.register();
		assertTrue(ProviderManager.getIQProvider("mychangepasswordviaurl", "http://peldevik.com/xmpp/extension/registration") instanceof MyChangePasswordUrlLinkIqProvider);
	}

	public void testCorrectSortOfIqReturned() throws Exception
	{
		String testUrl="http://www.partner.example/";
		// The link attribute carries the URL in Base64 form, as built by StringUtils.encodeBase64.
		testUrl = StringUtils.encodeBase64(testUrl);
		String xml = "<iq from=\"registration.service.example\" type=\"result\" to=\"test.user@service.example\">"+
					"<mychangepasswordviaurl xmlns=\"http://peldevik.com/xmpp/extension/registration\" mychangepasswordurllink=\""+testUrl+"\" />"+
					"</iq>";
		XmlPullParser parser = new MXParser();
		// No next call is made, so the parser sits at the start of the document, with the iq
		// wrapper still ahead of the child element.
		parser.setInput(new StringReader(xml));
		//simulate Smack calling the provider
		MyChangePasswordUrlLinkIqProvider provider = new MyChangePasswordUrlLinkIqProvider();
		assertTrue(provider.parseIQ(parser) instanceof MyChangePasswordUrlLinkIQ);
	}
}
