/*
 * Sends search and invite requests to the registration service over XMPP and converts the replies
 * into model objects for callbacks. Bulk and single email searches both run through doSearch. It
 * builds the request, turns each returned invite item into a UserSearchResult enriched from the
 * contact store, and routes errors and timeouts to an error callback. Fetching and removing
 * pending invites use plain handlers that only log errors and timeouts, and email lookup by
 * contact is handed to SearchUtils. The comms manager, contact store and search utilities come in
 * through setters and must be set before use.
 */
package com.peldevik.client.model.impl.usernetwork;

import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.iq.IIqResultHandler;
import com.peldevik.client.comms.xmpp.iq.IqResultHandlerAdapter;
import com.peldevik.client.comms.xmpp.packet.registation.invite.GetPendingInvitesRequestIq;
import com.peldevik.client.comms.xmpp.packet.registation.invite.InviteItemsResultIq;
import com.peldevik.client.comms.xmpp.packet.registation.invite.SearchInvitesRequestIq;
import com.peldevik.client.comms.xmpp.packet.registation.invite.SetPendingInvitesRequestIq;
import com.peldevik.client.comms.xmpp.search.ISingleUniqeValueSearchResultHandler;
import com.peldevik.client.comms.xmpp.search.SearchUtils;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.async.IErrorCallback;
import com.peldevik.client.model.async.IStringValueCallback;
import com.peldevik.client.model.async.IqErrorException;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.invite.InviteItem;
import com.peldevik.client.model.usernetwork.IBulkUserSearchResultValueCallback;
import com.peldevik.client.model.usernetwork.IUserSearchResult;
import com.peldevik.client.model.usernetwork.IUserSearchResultValueCallback;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.model.UserId;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/**
 * Responsibility -  lower level search of the user network.
 * For example resolving a contact to an email address.
 * Has no high level knowledge of the GUI.
 */
public class UserSearch {

	/**
	 * Supplies both the transport and the server domain used to address requests and build result
	 * JIDs.
	 */
	private XmppCommsManager itsCommsManager;
	/**
	 * Consulted by createUserSearchResult to learn whether a matched user is me and whether that
	 * user is on my roster.
	 */
	private ContactStore itsContactStore;	
	private SearchUtils itsSearchUtils;
	
	
	public void setContactStore(ContactStore aContactStore) {
		itsContactStore = aContactStore;
	}
	
	public void setCommsManager(XmppCommsManager aCommsManager) {
		itsCommsManager = aCommsManager;
	}
	
	public void setSearchUtils(SearchUtils aSearchUtils) {
		itsSearchUtils = aSearchUtils;
	}
	
	
	public void getEmailAddress(Contact aContact, final IStringValueCallback aCallback) {
		// The unique email found is forwarded unchanged to aCallback.
		ISingleUniqeValueSearchResultHandler uniqueResultHandler = new ISingleUniqeValueSearchResultHandler() {
			public void result(String aEmail) {
				aCallback.onResponse(aEmail);
			}
		};
		
		itsSearchUtils.findEmailAddressByUserId(aContact.getUserId(), uniqueResultHandler);
	}
	
	
	/**
	 * Retrieves the pending invites for me from the registration service
	 * so that I can add the inviters to my contacts.
	 */
	public void getPendingInvitesForMe(final IPendingInvitesAvailableCallback aCallback) {
		GetPendingInvitesRequestIq request = new GetPendingInvitesRequestIq();
		request.addressToRegistrationService(itsCommsManager.getServerDomain());
		
		// Errors and timeouts are only logged, so aCallback is called only when a result arrives.
		IIqResultHandler iqGetPendingInvitesResultHandler= new IIqResultHandler() {

			public void onError(IQ aIQResult) {
				PeldevikLogger.getLogger().info("get pending invites IQ result onError()");
			}

			public void onResult(IQ aIQResult) {
				
				InviteItemsResultIq resultIq = (InviteItemsResultIq) aIQResult;
				// The item list is passed on as returned, without conversion into search results.
				List pendingInvitations = resultIq.getInviteItems();

				aCallback.onPendingInvitesReturned(pendingInvitations);
			}

			public void onTimeout() {
				
				PeldevikLogger.getLogger().info("get pending invites IQ result onTimeout()");
				
			}
		};
		itsCommsManager.sendIq(request, iqGetPendingInvitesResultHandler);
	}
	
	
	/**
	 * Search via a list of email addresses, and obtain userMatches info for them.
	 * @param aEmailAddresses - the email addresses
	 * @param aBulkSearchResultValueCallback - receives the results asynchronously
	 */
	public void searchByBulkEmailAddresses(
			List aEmailAddresses, 
			IBulkUserSearchResultValueCallback aBulkSearchResultValueCallback,
			IErrorCallback aErrorCallback) {
		
		// Bulk searches allow 120 seconds, against 15 for a single-address search.
		doSearch(aEmailAddresses, aBulkSearchResultValueCallback, aErrorCallback, 120);
	}
	
	/**
	 * Core search method
	 */
	private void doSearch(
			List aEmailAddresses, 
			final IBulkUserSearchResultValueCallback aBulkSearchResultValueCallback,
			final IErrorCallback aErrorCallback,
			int timeOutSeconds) {
		SearchInvitesRequestIq searchInvitesRequest = new SearchInvitesRequestIq();
		searchInvitesRequest.addEmails(aEmailAddresses);
		searchInvitesRequest.addressToRegistrationService(itsCommsManager.getServerDomain());
		
		// Subclasses IqResultHandlerAdapter, and on error and timeout calls the super method first
		// before notifying aErrorCallback.
		IqResultHandlerAdapter iqResultHandlerAdapter = new IqResultHandlerAdapter(searchInvitesRequest) {
			public void onResult(IQ aIQResult) {
				InviteItemsResultIq resultIq = (InviteItemsResultIq) aIQResult;
				List inviteItems = resultIq.getInviteItems();
				
				List searchResults = convertBulkSearchResults(inviteItems);
				aBulkSearchResultValueCallback.onResponse(searchResults);
			}

			public void onError(IQ aIQResult) {
				super.onError(aIQResult);
				
				// The code stays 0 when the reply is null or carries no error element, so
				// IqErrorException then holds 0.
				int errorCode = 0;
				if ((aIQResult != null) && (aIQResult.getError() != null))  {
					errorCode = aIQResult.getError().getCode();
				}
					
				aErrorCallback.onError(new IqErrorException(errorCode));
			}
			
			public void onTimeout() {
				super.onTimeout();
				
				aErrorCallback.onTimeout();
			}
			
		};
		itsCommsManager.sendIq(searchInvitesRequest, iqResultHandlerAdapter, timeOutSeconds);
	}
	
	
	/**
	 * Produces one result per invite item, in the iterator's order; an empty list gives an empty
	 * list.
	 */
	private List convertBulkSearchResults(List aInviteItems) {
		Iterator itr = aInviteItems.iterator();
		List searchResults = new ArrayList();
		while (itr.hasNext()) {
			InviteItem inviteItem = (InviteItem) itr.next();
			searchResults.add(
					createUserSearchResult(
							inviteItem.getName(),
							inviteItem.getUserId(), 
							inviteItem.getEmail()));
		}
		
		return searchResults;
	}
	
	
	/**
	 * Search via one email addresses, and obtain userMatches info for it.
	 */
	public void searchByEmailAddress(
			String aEmail,
			final IUserSearchResultValueCallback aUserSearchResultValueCallback,
			IErrorCallback aErrorCallback) {
		
			// The single address is wrapped in a one-element list so the bulk path can be reused.
			List emailAddresses = new ArrayList();
			emailAddresses.add(aEmail);
			
			IBulkUserSearchResultValueCallback bulkUserSearchResultValueCallback = new IBulkUserSearchResultValueCallback() {
				public void onResponse(List aSearchResults) {
					// Only the first converted result is handed to the single-result callback.
					aUserSearchResultValueCallback.onResponse((IUserSearchResult) aSearchResults.get(0));
				}
			};
			
			doSearch(emailAddresses, bulkUserSearchResultValueCallback, aErrorCallback, 15);
	}
	
	
	private UserSearchResult createUserSearchResult(String aNickname, UserId aUserId, String aEmail) {
		UserSearchResult result = new UserSearchResult();
		// With no user id only the email is set, so the nickname stays empty, the JID stays null
		// and isInNetwork reports false.
		if (aUserId == null) {
			result.setEmail(aEmail);
		} else {
			Jid jid = new Jid(aUserId + "@" + itsCommsManager.getServerDomain());
			Contact contact = itsContactStore.findByUserId(aUserId);
			
			result.setNickname(aNickname);
			result.setEmail(aEmail);
			result.setJid(jid);
			result.setUserId(aUserId);
			// Both flags come from the stored contact, so the result reflects the local roster at
			// the moment of conversion.
			result.setMe(contact.isMe());
			result.setOnMyRoster(contact.isValid());
		}
		return result;
	}
	
	/**
	 * @param aInviteItems - the pending invites to remove...
	 */
	public void removePendingInvites(List aInviteItems, final IPendingInvitesRemovedCallback aCallback) {
		SetPendingInvitesRequestIq requestIq = new SetPendingInvitesRequestIq();
		requestIq.addUninviteRequests(aInviteItems);
		
		IIqResultHandler iqResultHandler = new IIqResultHandler() {

			// Errors and timeouts are only logged; aCallback runs only when a result arrives.
			public void onError(IQ aIQResult) {
				PeldevikLogger.getLogger().info("set pending invites request onError( )");
			}

			public void onResult(IQ aIQResult) {
				// Expecting an empty result set.
				aCallback.onInvitesRemoved();
			}

			public void onTimeout() {
				PeldevikLogger.getLogger().info("set pending invites request onTimeout( )");
			}
		};
		
		// The request is addressed just before sending, so it goes to the registration service on
		// the current domain.
		requestIq.addressToRegistrationService(itsCommsManager.getServerDomain());
		itsCommsManager.sendIq(requestIq, iqResultHandler);
		
	}
	
}
