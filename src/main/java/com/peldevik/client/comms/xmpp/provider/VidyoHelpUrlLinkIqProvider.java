/*
 * Registers with ProviderManager an IQ provider for accountlink elements in the registration
 * namespace. Each packet becomes a VidyoHelpUrlLinkIQ filled by its own parse method.
 */
package com.peldevik.client.comms.xmpp.provider;

import com.peldevik.client.comms.xmpp.packet.registation.vidyo.VidyoHelpUrlLinkIQ;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class VidyoHelpUrlLinkIqProvider implements IQProvider {
	
    public static void register()
    {
		ProviderManager.addIQProvider("accountlink", "http://peldevik.com/xmpp/extension/registration", new VidyoHelpUrlLinkIqProvider());
    } 
	
	/**
	 * Any exception thrown by parse propagates to the Smack caller, and no IQ is returned in that
	 * case.
	 */
	public IQ parseIQ(XmlPullParser aParser) throws Exception {
		VidyoHelpUrlLinkIQ result = new VidyoHelpUrlLinkIQ();
		result.parse(aParser);
		
		return result;
	}

}
