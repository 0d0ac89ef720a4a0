/*
 * Registers with ProviderManager an IQ provider for usernotification elements in the
 * usernotification namespace. Each packet becomes a UserNotificationResponseIq that reads its
 * fields through its own parse method.
 */
package com.peldevik.client.comms.xmpp.provider;

import com.peldevik.client.comms.xmpp.packet.registation.usernotification.UserNotificationResponseIq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class UserNotificationIqProvider implements IQProvider {

    public static void register()
    {
		ProviderManager.addIQProvider("usernotification", "http://peldevik.com/xmpp/extension/usernotification", new UserNotificationIqProvider());
    }
	
	/**
	 * A new result object is made for every packet, so no parsed state carries over between IQs.
	 */
	public IQ parseIQ(XmlPullParser aParser) throws Exception {
		UserNotificationResponseIq result = new UserNotificationResponseIq();
		result.parse(aParser);
		
		return result;
	}
}
