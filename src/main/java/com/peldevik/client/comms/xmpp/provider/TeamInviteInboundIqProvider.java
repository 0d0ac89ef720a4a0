/*
 * Registers with ProviderManager an IQ provider keyed on a query element in the teaminvite
 * namespace. It parses each such IQ into a TeamInviteInboundIq.
 */
package com.peldevik.client.comms.xmpp.provider;

import com.peldevik.client.comms.xmpp.packet.registation.teaminvite.TeamInviteInboundIq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class TeamInviteInboundIqProvider implements IQProvider {
	
    public static void register()
    {
		// The key is the generic query element, so the namespace alone separates these packets
		// from other query IQs.
		ProviderManager.addIQProvider("query", "http://peldevik.com/xmpp/extension/teaminvite", new TeamInviteInboundIqProvider());
    } 
	
	public IQ parseIQ(XmlPullParser aParser) throws Exception {
		TeamInviteInboundIq result = new TeamInviteInboundIq();
		result.parse(aParser);
		
		return result;
	}

}
