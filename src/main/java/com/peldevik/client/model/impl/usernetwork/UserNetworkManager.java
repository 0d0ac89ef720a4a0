/*
 * Implements the user network facade: some requests go straight out as XMPP IQs, and searches and
 * invite handling are passed on to UserSearch. All collaborators are injected through setters and
 * used without null checks, so they must be set before any request method runs. Every result
 * arrives asynchronously through the callback passed with the request.
 */
package com.peldevik.client.model.impl.usernetwork;

import com.peldevik.client.comms.xmpp.XmppAnonymousCommsManager;
import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.iq.IqResultHandlerAdapter;
import com.peldevik.client.comms.xmpp.packet.LastActivityIQ;
import com.peldevik.client.comms.xmpp.packet.registation.CreateUserRequestIQ;
import com.peldevik.client.comms.xmpp.packet.registation.accountverification.AccountVerificationInboundIQ;
import com.peldevik.client.comms.xmpp.packet.registation.accountverification.AccountVerificationRequestIQ;
import com.peldevik.client.comms.xmpp.packet.utils.NicknameModifier;
import com.peldevik.client.gui.person.ContactUtil;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.async.IErrorCallback;
import com.peldevik.client.model.async.IStringValueCallback;
import com.peldevik.client.model.async.IVoidCallback;
import com.peldevik.client.model.async.IqResultHandlerToGuiCallbackAdapter;
import com.peldevik.client.model.impl.currentuser.CurrentUser;
import com.peldevik.client.model.usernetwork.IBasicUserDetailsCallback;
import com.peldevik.client.model.usernetwork.IBulkUserSearchResultValueCallback;
import com.peldevik.client.model.usernetwork.ILastActivityValueCallback;
import com.peldevik.client.model.usernetwork.IUserNetwork;
import com.peldevik.client.model.usernetwork.IUserSearchResultValueCallback;
import com.peldevik.client.model.usernetwork.LastActivityTime;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.model.UserId;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class UserNetworkManager implements IUserNetwork {

	private CurrentUser itsCurrentUser;

	private XmppCommsManager itsCommsManager;

	private XmppAnonymousCommsManager itsAnonymousCommsManager;

	private UserSearch itsUserSearch;

	public void setUserSearch(UserSearch aUserSearch) {
		itsUserSearch = aUserSearch;
	}

	public void setCurrentUser(CurrentUser aCurrentUser) {
		itsCurrentUser = aCurrentUser;
	}

	public void setCommsManager(XmppCommsManager aCommsManager) {
		itsCommsManager = aCommsManager;
	}

	public void setAnonymousCommsManager(
			XmppAnonymousCommsManager aAnonymousCommsManager) {
		itsAnonymousCommsManager = aAnonymousCommsManager;
	}

	/**
	 * Delegates to UserSearch, which looks the address up by the contact's user id.
	 */
	@Override
	public void getEmailAddress(Contact aContact, IStringValueCallback aCallback) {
		itsUserSearch.getEmailAddress(aContact, aCallback);
	}

	/**
	 * Builds a create-user IQ and sends it through the anonymous comms manager rather than
	 * itsCommsManager; aCallback hears only a successful result, and aErrorCallback is handed to
	 * the adapter.
	 */
	@Override
	public void signUp(String aNickname, String aEmail, String aPassword,
			final IVoidCallback aCallback,
			IErrorCallback aErrorCallback, String aSignupSource) {

		CreateUserRequestIQ iq = new CreateUserRequestIQ();
		// The nickname is passed through NicknameModifier before it is put into the IQ, so the
		// server receives the modified form rather than the raw input.
		String nickname = NicknameModifier.modifyForXmlTransfer(aNickname);
		iq.setNickname(nickname);
		iq.setEmail(aEmail);
		iq.setPassword(aPassword);
		iq.setSignupSource(aSignupSource);

		IqResultHandlerToGuiCallbackAdapter iqResultHandler = new IqResultHandlerToGuiCallbackAdapter(
				aErrorCallback) {

			@Override
			public void onResult(IQ aIq) {
				aCallback.onResponse();
			}
		};

		itsAnonymousCommsManager.sendIqAnonymously(iq,
				"yuuguuregistration.", iqResultHandler);
	}

	/**
	 * An available contact is answered at once with zero seconds and no IQ is sent; otherwise the
	 * reply, an error or a timeout each end in exactly one callback with the same LastActivityTime
	 * object.
	 */
	@Override
	public void getLastActivityTime(Contact aContact,
			final ILastActivityValueCallback aCallback) {

		final LastActivityTime lastActivityTime = new LastActivityTime();

		if (ContactUtil.isAvailable(aContact)) {
			lastActivityTime.setSecondsSinceLastActivity(0);
			aCallback.onResponse(lastActivityTime);
			return;
		}

		LastActivityIQ iq = new LastActivityIQ();
		iq.setTo(aContact.getJid().toString());
		iq.setFrom(itsCurrentUser.getJid().toString());

		IqResultHandlerAdapter resultHandler = new IqResultHandlerAdapter(iq) {
			@Override
			public void onResult(IQ aIq) {
				LastActivityIQ lastActivityIQ = (LastActivityIQ) aIq;
				long secondsSinceLastActivity = lastActivityIQ
						.getSecondsSinceLastActivity();

				// Only a positive count is reported as a time: a reply of 300 gives 300 seconds,
				// while a reply of 0 or less marks the result as an error.
				if (secondsSinceLastActivity > 0) {
					lastActivityTime
							.setSecondsSinceLastActivity(secondsSinceLastActivity);
				}else {
					lastActivityTime.setError();
				}

				aCallback.onResponse(lastActivityTime);
				PeldevikLogger.getLogger().fine(
						"LastActivity Result " + secondsSinceLastActivity);
			}

			@Override
			public void onError(IQ aIq) {
				lastActivityTime.setError();
				aCallback.onResponse(lastActivityTime);
			}

			@Override
			public void onTimeout() {
				lastActivityTime.setError();
				aCallback.onResponse(lastActivityTime);
			}
		};

		itsCommsManager.sendIq(iq, resultHandler);
	}

	/**
	 * Uses the contact's user id, so both overloads send the same request.
	 */
	@Override
	public void getBasicDetails(Contact aContact,
			final IBasicUserDetailsCallback aCallback) {
		getBasicDetails(aContact.getUserId(), aCallback);
	}

	public void getBasicDetails(UserId aUserId,
			final IBasicUserDetailsCallback aCallback) {

		// Asks the registration service on the current server domain for the account's details,
		// keyed by the user id as a string.
		AccountVerificationRequestIQ iq = new AccountVerificationRequestIQ();
		iq.setUsername(aUserId.toString());
		iq.addressToRegistrationService(itsCommsManager.getServerDomain());

		IqResultHandlerAdapter resultHandler = new IqResultHandlerAdapter(iq) {
			@Override
			public void onResult(IQ aIq) {
				
				AccountVerificationInboundIQ result = (AccountVerificationInboundIQ) aIq;
				AccountVerificationInboundIQ.Email email = result.getEmail();
				// Stays null when the reply carries no Email element, so the callback can receive
				// a null address together with the nickname and verified flag.
				String emailAddress = null;
				if(email != null){
					emailAddress = email.getEmail();
				}
				aCallback.onResponse(result.getNickname(), emailAddress, result.isVerified());
			}
		};

		itsCommsManager.sendIq(iq, resultHandler);
	}

	/**
	 * Delegates to UserSearch, which sends all addresses in one request with the longer bulk
	 * timeout.
	 */
	@Override
	public void searchByBulkEmailAddresses(List<String> aEmailAddresses,
			IBulkUserSearchResultValueCallback aCallback,
			IErrorCallback aErrorCallback) {
		itsUserSearch.searchByBulkEmailAddresses(aEmailAddresses, aCallback,
				aErrorCallback);
	}

	/**
	 * Delegates to UserSearch, which wraps the address in a one-item list and uses the shorter
	 * single-search timeout.
	 */
	@Override
	public void searchByEmailAddress(String aEmailAddress,
			IUserSearchResultValueCallback aUserSearchResultValueCallback,
			IErrorCallback aErrorCallback) {

		itsUserSearch.searchByEmailAddress(aEmailAddress,
				aUserSearchResultValueCallback, aErrorCallback);
	}

	/**
	 * Failures are only logged inside UserSearch, so aCallback is called only on success.
	 */
	@Override
	public void getPendingInvitesForMe(IPendingInvitesAvailableCallback aCallback) {
		itsUserSearch.getPendingInvitesForMe(aCallback);		
	}

	@Override
	public void removePendingInvites(List<String> aPendingInvites) {
		// The no-op callback means callers of this method get no signal when the removal finishes.
		IPendingInvitesRemovedCallback aCallback = new IPendingInvitesRemovedCallback() {			
			@Override
			public void onInvitesRemoved() {
			}
		};
		
		itsUserSearch.removePendingInvites(aPendingInvites, aCallback);
	}
}
