/*
 * Registers a provider with Smack's ProviderManager for remoteclientcontrolcommand IQs in the
 * remoteclientcontrol namespace. The provider turns each such IQ into a
 * RemoteClientControlInboundIq that fills itself through its own parse method.
 */
package com.peldevik.client.comms.xmpp.provider;

import com.peldevik.client.comms.xmpp.packet.registation.remoteclientcontrol.RemoteClientControlInboundIq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class RemoteClientControlInboundIqProvider implements IQProvider {

    /**
     * This must be called before such packets arrive, since Smack looks providers up by element
     * name and namespace when it parses.
     */
    public static void register()
    {
		ProviderManager.addIQProvider("remoteclientcontrolcommand", "http://peldevik.com/xmpp/extension/remoteclientcontrol", 
				new RemoteClientControlInboundIqProvider());
    }
	
	public IQ parseIQ(XmlPullParser aParser) throws Exception {
		
		RemoteClientControlInboundIq result = new RemoteClientControlInboundIq();
		result.parse(aParser);
		
		return result;
	}

}
