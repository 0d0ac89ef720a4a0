/*
 * Listens for error-type messages sent from any known account type's gateway and records each one
 * as an external account error through ExternalAccountUtils, which then notifies that class's
 * error listeners. The filter is built once, in register, from the known-type list at that moment,
 * so setKnownAccountTypes should be called first; types set later are not matched.
 */
package com.peldevik.client.comms.xmpp.external;

import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.model.externalaccounts.IExternalAccountType;

import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromMatchesFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

public class ExternalAccountErrorListener implements PacketListener
{
	public void register(XmppCommsManager xmppCommsManager)
	{
		xmppCommsManager.registerListener(this, createFilter(xmppCommsManager));
	}
	
	public void processPacket(Packet packet)
	{
		// The sender address is passed unchanged as the gateway name, which is the same key that
		// ExternalAccountUtils.isAccountInErrorState looks up.
		ExternalAccountUtils.addExternalAccountError(packet.getFrom());
	}

	private PacketFilter createFilter(XmppCommsManager xmppCommsManager)
	{
		MessageTypeFilter messageTypeFilter = new MessageTypeFilter(Message.Type.ERROR);
		
		PacketFilter subdomainFilter = null;
		List<IExternalAccountType> accountTypes = ExternalAccountUtils.getKnownAccountTypes();
		for (int i = 0; i < accountTypes.size(); ++i)
		{
			IExternalAccountType accountType = accountTypes.get(i);
			if (subdomainFilter == null)
			{
				// The first type seeds the filter, and each later type wraps it, so types A, B and
				// C yield OrFilter(OrFilter(A, B), C).
				subdomainFilter = new FromMatchesFilter(accountType.getGatewayName(xmppCommsManager.getServerDomain()));
			}
			else
			{
				PacketFilter nextSubdomainFilter = new FromMatchesFilter(accountType.getGatewayName(xmppCommsManager.getServerDomain()));
				subdomainFilter = new OrFilter(subdomainFilter, nextSubdomainFilter);
			}
		}

		// If no account types are known, an empty OrFilter is used, which matches no sender.
		if (subdomainFilter == null)
		{
			subdomainFilter = new OrFilter();
		}
		// A packet must be an error message and must also come from one of the gateways.
		PacketFilter filter = new AndFilter(messageTypeFilter, subdomainFilter);
    return filter;
	}

}
