/*
 * Sends invite and user-search requests as IQs to the registration service on the comms manager's
 * server domain and turns the replies into model objects for callbacks. Single and bulk email
 * searches share one private request path and differ only in timeout; the single form unwraps the
 * first result. Search results are enriched from the contact store, which is needed to set the
 * "me" and "on roster" flags. The three collaborators are set through setters and must be present
 * before any request is made.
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

public class UserSearch {

	private XmppCommsManager itsCommsManager;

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

	/**
	 * Wraps the string callback in a search handler and asks SearchUtils to find the email address
	 * for the contact's user id.
	 */
	public void getEmailAddress(Contact aContact, final IStringValueCallback aCallback) {

		ISingleUniqeValueSearchResultHandler resultHandler = new ISingleUniqeValueSearchResultHandler() {

			@Override
			public void result(String aEmailAddress) {
				aCallback.onResponse(aEmailAddress);

			}

			
		};

		itsSearchUtils.findEmailAddressByUserId(aContact.getUserId(), resultHandler);
	}

	/**
	 * Errors and timeouts are only logged, so aCallback is called only when a result IQ arrives.
	 */
	public void getPendingInvitesForMe(final IPendingInvitesAvailableCallback aCallback) {

		GetPendingInvitesRequestIq iq = new GetPendingInvitesRequestIq();
		iq.addressToRegistrationService(itsCommsManager.getServerDomain());
		
		IIqResultHandler resultHandler = new IIqResultHandler(){

			@Override
			public void onError(IQ aIq) {
				PeldevikLogger.getLogger().info("get pending invites IQ result onError()");				
			}

			@Override
			public void onResult(IQ aIq) {
				// The cast assumes the reply to this request is an InviteItemsResultIq; any other
				// IQ type would throw ClassCastException.
				InviteItemsResultIq result = (InviteItemsResultIq)aIq;
				List<InviteItem> inviteItems = result.getInviteItems();
				
				aCallback.onPendingInvitesReturned(inviteItems);
			}

			@Override
			public void onTimeout() {
				PeldevikLogger.getLogger().info("get pending invites IQ result onTimeout()");		
				
			}};
		
		itsCommsManager.sendIq(iq, resultHandler);
	}
		
		
	// Timeouts handed to sendIq for the search requests
	private static final int BULK_SEARCH_TIMEOUT = 120;
	/**
	 * Both values are passed as the timeout argument of sendIq; a bulk search is allowed eight
	 * times as long as a single search.
	 */
	private static final int SINGLE_SEARCH_TIMEOUT = 15;

	public void searchByBulkEmailAddresses(List<String> aEmailAddresses,
			IBulkUserSearchResultValueCallback aCallback, IErrorCallback aErrorCallback) {

		doSearch(aEmailAddresses, aCallback, aErrorCallback, BULK_SEARCH_TIMEOUT);
	}

	/**
	 * Shared request path for both searches: all addresses go into one IQ, the reply items are
	 * converted, and failures go to aErrorCallback.
	 */
	private void doSearch(List<String> aEmailAddresses,
			final IBulkUserSearchResultValueCallback aCallback,
			final IErrorCallback aErrorCallback, int aTimeout) {
		SearchInvitesRequestIq iq = new SearchInvitesRequestIq();
		iq.addEmails(aEmailAddresses);
		iq.addressToRegistrationService(itsCommsManager.getServerDomain());

		IqResultHandlerAdapter resultHandler = new IqResultHandlerAdapter(iq) {
			@Override
			public void onResult(IQ aIq) {
				
				InviteItemsResultIq result = (InviteItemsResultIq)aIq;
				List<InviteItem> aInviteItems = result.getInviteItems();
				List<IUserSearchResult> searchResults = convertBulkSearchResults(aInviteItems);
				
				aCallback.onResponse(searchResults);
			}

			@Override
			public void onError(IQ aIq) {
				// The adapter's own error handling runs first; then the code falls back to 0 when
				// the IQ or its error element is missing, so IqErrorException always gets a
				// number.
				super.onError(aIq);
				int errorCode = 0;
				if(aIq != null && aIq.getError() != null){
					errorCode = aIq.getError().getCode();
				}
				aErrorCallback.onError(new IqErrorException(errorCode));
			}

			@Override
			public void onTimeout() {
				// The adapter's timeout handling runs before the caller is told through onTimeout.
				super.onTimeout();
				aErrorCallback.onTimeout();
			}
		};

		itsCommsManager.sendIq(iq, resultHandler, aTimeout);
	}
	
	/**
	 * Keeps the reply's order, one search result per invite item; an empty item list gives an
	 * empty result list.
	 */
	private List<IUserSearchResult> convertBulkSearchResults(
			List<InviteItem> aInviteItems) {

		Iterator<InviteItem> iter = aInviteItems.iterator();
		List<IUserSearchResult> result = new ArrayList<IUserSearchResult>();
		
		while(iter.hasNext()){
			InviteItem inviteItem = iter.next();
			result.add(createUserSearchResult(inviteItem.getName(), 
					inviteItem.getUserId(), 
					inviteItem.getEmail()));
		}

		return result;
	}

	/**
	 * The single address becomes a one-item list for doSearch; the bulk callback passes on only
	 * the first result, so the reply must hold at least one item.
	 */
	public void searchByEmailAddress(final String aEmailAddress,
			final IUserSearchResultValueCallback aCallback, IErrorCallback aErrorCallback) {
		
		List<String> emailAddresses = new ArrayList<String>();
		emailAddresses.add(aEmailAddress);
		
		IBulkUserSearchResultValueCallback bulkCallback = new IBulkUserSearchResultValueCallback() {
			
			@Override
			public void onResponse(List<IUserSearchResult> aUserSearchResults) {
				aCallback.onResponse(aUserSearchResults.get(0));
			}
		};
		
		doSearch(emailAddresses, bulkCallback, aErrorCallback, SINGLE_SEARCH_TIMEOUT);
	}

	/**
	 * A null user id means only the email is filled in; otherwise the id is used to build a JID
	 * and to look up the contact whose flags are copied.
	 */
	private UserSearchResult createUserSearchResult(String aNickname,
			UserId aUserId, String aEmail) {

		UserSearchResult result = new UserSearchResult();

		if (aUserId == null) {
			result.setEmail(aEmail);
		} else {
			// The JID is the user id, an "@" and the server domain, so id u1 on domain d gives
			// u1@d.
			Jid jid = new Jid(aUserId + "@" + itsCommsManager.getServerDomain());
			Contact contact = itsContactStore.findByUserId(aUserId);
			result.setNickname(aNickname);
			result.setEmail(aEmail);
			result.setJid(jid);
			result.setUserId(aUserId);
			result.setMe(contact.isMe());
			result.setOnMyRoster(contact.isValid());
		}

		return result;
	}
	
	/**
	 * Errors and timeouts are only logged, so aCallback runs only when the removal result arrives.
	 */
	public void removePendingInvites(List<String> aPendingInvites, final IPendingInvitesRemovedCallback aCallback) {
		SetPendingInvitesRequestIq iq = new SetPendingInvitesRequestIq();		
		iq.addUninviteRequests(aPendingInvites);
		
		IIqResultHandler resultHandler = new IIqResultHandler(){			

			@Override
			public void onError(IQ aIq) {
				PeldevikLogger.getLogger().info("set pending invites request onError( )");}

			@Override
			public void onResult(IQ aIq) {
				aCallback.onInvitesRemoved();
				
			}

			@Override
			public void onTimeout() {
				PeldevikLogger.getLogger().info("set pending invites request onTimeout( )");}};
				
		// The address is set after the handler is built but must stay before sendIq, so the
		// request reaches the registration service.
		iq.addressToRegistrationService(itsCommsManager.getServerDomain());
		itsCommsManager.sendIq(iq, resultHandler);
	}
}
