/*
 * Asks the gateway of each external account type whether the user holds an account there, and
 * reports the combined result once. queryAccounts sends one registration query per type, each with
 * a QueryResponseHandler whose replies land in the synchronized handleResponse or handleError.
 * These two methods share the accounts list, the list of types still awaited and the error flag.
 * setCommsManager and setAccountDetailsCallback must be called before queryAccounts. The callback
 * gets onSuccess after every type has answered, or a single onTimeout or onError at the first
 * failure, after which later replies are ignored.
 */
package com.peldevik.client.comms.xmpp.external;

import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.packet.async.IPacketResponseHandler;
import com.peldevik.client.model.externalaccounts.IExternalAccount;
import com.peldevik.client.model.externalaccounts.IExternalAccountDetailsCallback;
import com.peldevik.client.model.externalaccounts.IExternalAccountType;
import com.peldevik.client.model.impl.externalaccounts.ExternalAccount;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromMatchesFilter;
import org.jivesoftware.smack.filter.IQTypeFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Registration;

public class ExternalAccountQuerier
{
	private XmppCommsManager itsCommsManager;

	private IExternalAccountDetailsCallback itsAccountDetailsCallback;
	private List itsAccountsList;
	private List itsRemainingTypesList;
	private boolean hadError;	

	public void setCommsManager(XmppCommsManager commsManager)
	{
		itsCommsManager = commsManager;
	}

	public void setAccountDetailsCallback(IExternalAccountDetailsCallback accountDetailsCallback)
	{
		itsAccountDetailsCallback = accountDetailsCallback;
	}	

	public void queryAccounts(List externalAccountTypes)
	{
		// An empty list reports success with an empty list at once and sends no packets.
		if (externalAccountTypes.size() == 0)
		{
			itsAccountDetailsCallback.onSuccess(Collections.EMPTY_LIST);
			return;
		}
		itsAccountsList = new ArrayList();
		// Copy of the requested types: each reply removes its type, and the query completes when
		// this list becomes empty.
		itsRemainingTypesList = new ArrayList(externalAccountTypes);
		hadError = false;

		for (int loop = 0; loop < externalAccountTypes.size(); loop++)
		{
			IExternalAccountType externalAccountType = (IExternalAccountType)externalAccountTypes.get(loop);
			Registration registrationPacket = ExternalAccountUtils.buildRegistrationQueryPacket(externalAccountType, itsCommsManager.getServerDomain());
			IPacketResponseHandler packetResponseHandler = new QueryResponseHandler(externalAccountType);
			itsCommsManager.sendPacket(registrationPacket, packetResponseHandler);
		}
	}

	private synchronized void handleResponse(IExternalAccountType accountType, IExternalAccount accountDetails)
	{
		if (hadError)
		{
			return;
		}

		// A reply for a type no longer awaited is dropped, so a second reply for the same type
		// neither adds a duplicate account nor triggers a second onSuccess.
		if (!itsRemainingTypesList.contains(accountType))
		{
			return;
		}

		itsRemainingTypesList.remove(accountType);

		// A null account means the gateway answered but holds no registration, and the type still
		// counts as answered. Example: querying A and B, A returns an account and B returns none,
		// so onSuccess receives a list holding only A's account.
		if (accountDetails != null)
		{
			itsAccountsList.add(accountDetails);
		}

		if (itsRemainingTypesList.size() == 0)
		{
			itsAccountDetailsCallback.onSuccess(itsAccountsList);
		}
	}

	private synchronized void handleError(IExternalAccountType accountType, boolean isTimeout)
	{
		if (hadError)
		{
			return;
		}

		// hadError stays set for the rest of this query and is cleared by the next queryAccounts
		// call.
		hadError = true;
		if (isTimeout)
		{
			itsAccountDetailsCallback.onTimeout();
		}
		else
		{
			itsAccountDetailsCallback.onError(new Exception("Failed to get account details for " + accountType));
		}
	}

	private class QueryResponseHandler implements IPacketResponseHandler
	{
		private PacketFilter itsFilter;

		private IExternalAccountType itsAccountType;

		public QueryResponseHandler(IExternalAccountType accountType)
		{
			itsAccountType = accountType;

			// Replies are matched to this type by its gateway address, so only IQ results or
			// errors from that gateway reach onResponse.
			String gatewayName = itsAccountType.getGatewayName(itsCommsManager.getServerDomain());
			PacketFilter fromFilter = new FromMatchesFilter(gatewayName);
			PacketFilter resultFilter = new IQTypeFilter(IQ.Type.RESULT);
			PacketFilter errorFilter = new IQTypeFilter(IQ.Type.ERROR);

			itsFilter = new AndFilter(fromFilter, new OrFilter(resultFilter, errorFilter));
		}

		public PacketFilter getFilter()
		{
			return itsFilter;
		}

		public void onResponse(Packet packet)
		{
			IQ iqPacket = (IQ)packet;

			if (iqPacket.getType().equals(IQ.Type.RESULT))
			{
				Registration registrationPacket = (Registration)iqPacket;
				Map attributeMap = registrationPacket.getAttributes();
				ExternalAccount accountDetails = null;

				// Only a reply carrying the registered attribute yields an account. Its username
				// and password come from the same attribute map, and its error state from the
				// sender JIDs recorded by ExternalAccountUtils.
				if (attributeMap.containsKey(ExternalAccountUtils.kRegistertedAttribute))
				{
					accountDetails = new ExternalAccount();
					accountDetails.setType(itsAccountType);
					accountDetails.setUsername((String)attributeMap.get(ExternalAccountUtils.kUsernameAttribute));
					accountDetails.setPassword((String)attributeMap.get(ExternalAccountUtils.kPasswordAttribute));
					accountDetails.setInErrorState(ExternalAccountUtils.isAccountInErrorState(packet.getFrom()));
				}

				handleResponse(itsAccountType, accountDetails);
			}
			else
			{
				handleError(itsAccountType, false);
			}
		}

		public void onTimeout()
		{
			handleError(itsAccountType, true);
		}
	}
}
