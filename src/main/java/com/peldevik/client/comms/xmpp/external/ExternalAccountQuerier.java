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

/**
 * Sends one registration query per account type and reports the collected accounts once, through a
 * single callback.
 */
public class ExternalAccountQuerier
{
	private XmppCommsManager itsCommsManager; 
	private IExternalAccountDetailsCallback itsAccountDetailsCallback; 
	private boolean hadError;
	private List<IExternalAccount> itsAccountsList;
	private List<IExternalAccountType> itsRemainingTypesList;	
	
	public void setCommsManager(XmppCommsManager commsManager)
	{
		itsCommsManager = commsManager;
	}

	public void setAccountDetailsCallback(IExternalAccountDetailsCallback callback)
	{
		itsAccountDetailsCallback = callback;
	}
	
	/**
	 * Each call replaces the pending and collected lists, so overlapping calls on one instance
	 * share state.
	 */
	public void queryAccounts(List<IExternalAccountType> accountTypesList)
	{
		// No need to do anything if there are no account types to query
		if (accountTypesList.size() == 0)
		{
			itsAccountDetailsCallback.onSuccess(Collections.<IExternalAccount>emptyList());
			return;
		}
		
		// Send a query for each of the account types
		itsAccountsList = new ArrayList<IExternalAccount>();
		hadError = false;
		// A copy is kept so that removing answered types leaves the caller's list untouched.
		itsRemainingTypesList = new ArrayList<IExternalAccountType>(accountTypesList);
		for (int i = 0; i < accountTypesList.size(); ++i)
		{
			IExternalAccountType accountType = accountTypesList.get(i);
			Registration registration = ExternalAccountUtils.buildRegistrationQueryPacket(accountType, itsCommsManager.getServerDomain());
			QueryResponseHandler responseHandler = new QueryResponseHandler(accountType);
			itsCommsManager.sendPacket(registration, responseHandler);
		}
	}

	/**
	 * Synchronized because responses for different types can arrive on separate threads.
	 */
	private synchronized void handleResponse(IExternalAccountType accountType, IExternalAccount account)
	{
		// If already had a error just return
		if (hadError)
		{
			return;
		}
		
		// If we are not interested just return
		if (itsRemainingTypesList.contains(accountType) == false)
		{
			return;
		}

		// Remove this account details from the list of those left to get a response for
		itsRemainingTypesList.remove(accountType);

		// Add this account to the list of accounts we are interested in
		if (account != null)
		{
			itsAccountsList.add(account);
		}

		// if finished then notify the callback of the success
		if (itsRemainingTypesList.size() == 0)
		{
			itsAccountDetailsCallback.onSuccess(itsAccountsList);
		}
	}
	
	/**
	 * Only the first error or timeout reaches the callback. Later failures and responses are
	 * dropped.
	 */
	private synchronized void handleError(IExternalAccountType accountType, boolean isTimeout)
	{
		// Check for task having already being killed
		if (hadError == false)
		{
			hadError = true;
			if(isTimeout == true)
			{
				itsAccountDetailsCallback.onTimeout();
			}
			else
			{
				itsAccountDetailsCallback.onError(
						new Exception("Failed to get account details for " + accountType));
			}
		}
	}
	
	/**
	 * Matches RESULT or ERROR IQs from this type's gateway, so each pending type has its own
	 * handler.
	 */
	private class QueryResponseHandler implements IPacketResponseHandler
	{
		private PacketFilter itsFilter;
		private IExternalAccountType itsAccountType;

		public QueryResponseHandler(IExternalAccountType accountType)
		{
			itsAccountType = accountType;

			String gatewayName = itsAccountType.getGatewayName(itsCommsManager.getServerDomain()); 
			FromMatchesFilter subdomainFilter = new FromMatchesFilter(gatewayName);
			IQTypeFilter iqFilter = new IQTypeFilter(IQ.Type.RESULT);
			IQTypeFilter iqStatusFilter = new IQTypeFilter(IQ.Type.ERROR);
			
			OrFilter orFilter = new OrFilter(iqFilter, iqStatusFilter);
			
			itsFilter = new AndFilter(subdomainFilter, orFilter);
		}

		public PacketFilter getFilter()
		{
			return itsFilter;
		}

		public void onResponse(Packet packet)
		{
			// An error reply need not carry the registration query, so only a result is cast.
			if(((IQ)packet).getType().equals(IQ.Type.RESULT))
			{
				Registration registration = (Registration)packet;
				Map<String, String> accountDetails = registration.getAttributes();
				ExternalAccount account = null;
				
				// If registered then add to accounts list
				if(accountDetails.containsKey(ExternalAccountUtils.kRegistertedAttribute))
				{
					account = new ExternalAccount();
					account.setType(itsAccountType);
					account.setUsername(accountDetails.get(ExternalAccountUtils.kUsernameAttribute));
					account.setPassword(accountDetails.get(ExternalAccountUtils.kPasswordAttribute));
					account.setInErrorState(ExternalAccountUtils.isAccountInErrorState(packet.getFrom()));					
				}
				
				handleResponse(itsAccountType, account);
			}
			else
			{
				// Any non-RESULT type, in practice ERROR, fails the whole query.
				handleError(itsAccountType, false);			
			}
		}

		public void onTimeout()
		{
			handleError(itsAccountType, true);			
		}
	}
}
