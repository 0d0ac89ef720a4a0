/*
 * Discovers which of the known external account types the server actually offers.
 * queryAccountTypes sends a disco items GET to the server domain. The QueryResponseHandler keeps
 * the known types passed in and, when the server's items arrive, keeps each known type whose
 * gateway name equals an item's entity ID. The callback set by setAccountTypesCallback receives
 * onSuccess with those types, onError for an IQ error, or onTimeout. The callback and
 * setCommsManager must be set before querying.
 */
package com.peldevik.client.comms.xmpp.external;

import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.packet.async.IPacketResponseHandler;
import com.peldevik.client.model.externalaccounts.IExternalAccountType;
import com.peldevik.client.model.externalaccounts.IExternalAccountTypesCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromMatchesFilter;
import org.jivesoftware.smack.filter.IQTypeFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.packet.DiscoverItems;

public class ExternalAccountTypeQuerier
{
	private XmppCommsManager itsCommsManager;

	private IExternalAccountTypesCallback itsAccountTypesCallback;

	public void setCommsManager(XmppCommsManager commsManager)
	{
		itsCommsManager = commsManager;
	}

	public void setAccountTypesCallback(IExternalAccountTypesCallback accountTypesCallback)
	{
		itsAccountTypesCallback = accountTypesCallback;
	}	

	public void queryAccountTypes(List knownAccountTypes)
	{
		DiscoverItems itemsPacket = new DiscoverItems();
		itemsPacket.setType(IQ.Type.GET);
		itemsPacket.setTo(itsCommsManager.getServerDomain());

		IPacketResponseHandler packetResponseHandler = new QueryResponseHandler(knownAccountTypes);
		itsCommsManager.sendPacket(itemsPacket, packetResponseHandler);
	}	

	private class QueryResponseHandler implements IPacketResponseHandler
	{
		private PacketFilter itsFilter;
		
		private List itsAccountTypeList;

		public QueryResponseHandler(List accountTypeList)
		{
			itsAccountTypeList = accountTypeList;
			
			PacketFilter fromFilter = new FromMatchesFilter(itsCommsManager.getServerDomain());
			PacketFilter itemsFilter = new PacketTypeFilter(DiscoverItems.class);
			PacketFilter errorFilter = new IQTypeFilter(IQ.Type.ERROR);

			// Accepts only packets from the server domain that are either a DiscoverItems packet
			// or an IQ of type error.
			itsFilter = new AndFilter(fromFilter, new OrFilter(itemsFilter, errorFilter));
		}
		
		public PacketFilter getFilter()
		{
			return itsFilter;
		}

		public void onResponse(Packet packet)
		{
			List availableAccountTypes = new ArrayList();

			// Anything that is not DiscoverItems reached here through the error branch of the
			// filter, so the cast to IQ holds.
			if (!(packet instanceof DiscoverItems))
			{
				IQ iqPacket = (IQ)packet;
				itsAccountTypesCallback.onError(new Exception("Received error from server: " + iqPacket.getError()));
				return;
			}

			if (packet instanceof DiscoverItems)
			{
				Iterator iterator = ((DiscoverItems)packet).getItems();
				// The break lets each item match at most one type, and the result follows the
				// server's item order. Example: with known types A and B, and items listing B's
				// gateway and an unrelated entity, the result is [B]. An item listed twice adds
				// its type twice.
				while (iterator.hasNext())
				{
					DiscoverItems.Item item = (DiscoverItems.Item)iterator.next();
					
					for (int loop = 0; loop < itsAccountTypeList.size(); loop++)
					{
						IExternalAccountType accountType = (IExternalAccountType)itsAccountTypeList.get(loop);						
						String gatewayName = accountType.getGatewayName(itsCommsManager.getServerDomain());
						if (gatewayName.equals(item.getEntityID()))
						{
							availableAccountTypes.add(accountType);
							break;
						}
					}
				}
			}

			itsAccountTypesCallback.onSuccess(availableAccountTypes);
		}

		public void onTimeout()
		{
			itsAccountTypesCallback.onTimeout();
		}
	}
}
