/*
 * Asks the server, with a single disco items GET, which services it hosts, and passes the caller's
 * list of account types that have a matching gateway among them to the types callback. The
 * response handler accepts, from the server domain only, either a DiscoverItems packet or an IQ
 * error. Errors and timeouts go to the callback's onError and onTimeout. Otherwise each item's
 * entity ID is compared with every candidate type's gateway name. setCommsManager and
 * setAccountTypesCallback must be called before queryAccountTypes.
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
	
	public void setAccountTypesCallback(IExternalAccountTypesCallback callback)
	{
		itsAccountTypesCallback = callback;
	}
	
	/**
	 * The list is kept by reference in the handler and read only when the reply arrives.
	 */
	public void queryAccountTypes(List<IExternalAccountType> accountTypeList)
	{
		DiscoverItems discoverItems = new DiscoverItems();
		discoverItems.setType(IQ.Type.GET);
		discoverItems.setTo(itsCommsManager.getServerDomain());
		
		QueryResponseHandler responseHandler = new QueryResponseHandler(accountTypeList);
		itsCommsManager.sendPacket(discoverItems, responseHandler);
	}
	
	private class QueryResponseHandler implements IPacketResponseHandler
	{
		private PacketFilter itsFilter;
		private List<IExternalAccountType> itsAccountTypeList;

		public QueryResponseHandler(List<IExternalAccountType> accountTypeList)
		{
			itsAccountTypeList = accountTypeList;
			
			FromMatchesFilter fromFilter = new FromMatchesFilter(itsCommsManager.getServerDomain()); 
			PacketTypeFilter packetTypeFilter = new PacketTypeFilter(DiscoverItems.class); 
			IQTypeFilter errorFilter = new IQTypeFilter(IQ.Type.ERROR);
			
			OrFilter orFilter = new OrFilter(packetTypeFilter, errorFilter);
			
			itsFilter = new AndFilter(fromFilter, orFilter);
		}

		public PacketFilter getFilter()
		{
			return itsFilter;
		}

		public void onResponse(Packet packet)
		{
			List<IExternalAccountType> accountTypes = new ArrayList<IExternalAccountType>();
        	// Under the filter, any packet that is not DiscoverItems is an IQ error, so it can be
        	// cast to IQ to read its error.
        	if (packet instanceof DiscoverItems == false)
			{
        		IQ iq = (IQ)packet;
				itsAccountTypesCallback.onError(new Exception("Received error from server: " + iq.getError()));
				return;
			}
        		
			if(packet instanceof DiscoverItems)
			{
				DiscoverItems discoverItems = (DiscoverItems)packet;
				
				Iterator<DiscoverItems.Item> researchIter = discoverItems.getItems();
				while(researchIter.hasNext()) 
				{
					DiscoverItems.Item item = researchIter.next();
					// Matches use exact string equality, and the break stops the scan, so each
					// item adds at most one type. For example, candidates [A, B] and items whose
					// entity IDs are B's gateway name and an unrelated service give [B].
					for (int i = 0; i < itsAccountTypeList.size(); ++i)
					{
						IExternalAccountType accontType = itsAccountTypeList.get(i);
						if (accontType.getGatewayName(itsCommsManager.getServerDomain()).equals(item.getEntityID()))
						{
							accountTypes.add(accontType);
							break;
						}
					}
				}
			}
        		
        	// Success is reported even when nothing matched, with an empty list.
        	itsAccountTypesCallback.onSuccess(accountTypes);
		}

		public void onTimeout()
		{
			itsAccountTypesCallback.onTimeout();
		}
	}
}
