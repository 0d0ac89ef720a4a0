/*
 * Records error-type messages that arrive from external account gateways. register attaches this
 * listener to a connection, using a filter built once from
 * ExternalAccountUtils.getKnownAccountTypes(). The known types must therefore be set before
 * register is called, and types set afterwards are not matched. Each matching packet's sender JID
 * goes to ExternalAccountUtils.addExternalAccountError, which stores it and notifies the error
 * listeners registered there.
 */
package com.peldevik.client.comms.xmpp.external;

import com.peldevik.client.comms.xmpp.listener.EdtListener;
import com.peldevik.client.model.externalaccounts.IExternalAccountType;

import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromMatchesFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

public class ExternalAccountErrorListener implements PacketListener
{
	public void register(XMPPConnection connection)
	{
		connection.addPacketListener(EdtListener.wrap(this), createFilter(connection));
	}

	public void processPacket(Packet packet)
	{
		ExternalAccountUtils.addExternalAccountError(packet.getFrom());
	}

	private PacketFilter createFilter(XMPPConnection connection)
	{
		PacketFilter errorFilter = new MessageTypeFilter(Message.Type.ERROR);		
		PacketFilter fromFilter = null;
		
		List knownAccountTypes = ExternalAccountUtils.getKnownAccountTypes();
		// The gateways are folded into nested OrFilters, each gateway name derived from the
		// connection's service name. With types A and B the result is And(error, Or(From(gateway
		// A), From(gateway B))).
		for (int loop = 0; loop < knownAccountTypes.size(); loop++)
		{
			IExternalAccountType accountType = (IExternalAccountType)knownAccountTypes.get(loop);
			if (fromFilter == null)
			{
				fromFilter = new FromMatchesFilter(accountType.getGatewayName(connection.getServiceName()));				
			}
			else
			{
				PacketFilter gatewayFilter = new FromMatchesFilter(accountType.getGatewayName(connection.getServiceName()));				
				fromFilter = new OrFilter(fromFilter, gatewayFilter);										
			}
		}
		
		// With no known types an empty OrFilter is used, which matches no sender.
		if (fromFilter == null)
		{
			fromFilter = new OrFilter();
		}
		return new AndFilter(errorFilter, fromFilter);
	}	
}
