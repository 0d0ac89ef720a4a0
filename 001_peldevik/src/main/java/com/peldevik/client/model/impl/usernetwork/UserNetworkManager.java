/*
 * Implements the user-network operations either by forwarding to a UserSearch or by building an
 * XMPP IQ itself and turning its reply into a callback. Sign-up goes out through the anonymous
 * comms manager. Last-activity and basic-details requests go through the normal comms manager, and
 * the last-activity request is addressed from the current user. All four collaborators arrive
 * through setters and must be set before the methods that use them run. Every operation is
 * asynchronous, so results reach the caller only through the callbacks passed in.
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

	/**
	 * Supplies the sender address for last-activity requests.
	 */
	private CurrentUser itsCurrentUser;
	private XmppCommsManager itsCommsManager;
	/**
	 * Used only by signUp; the other requests use itsCommsManager.
	 */
	private XmppAnonymousCommsManager itsAnonymousCommsManager;
	/**
	 * Email lookup, bulk and single email search, and the pending-invite calls are all delegated
	 * to this object.
	 */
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
	
	public void setAnonymousCommsManager(XmppAnonymousCommsManager aAnonymousCommsManager) {
		itsAnonymousCommsManager = aAnonymousCommsManager;
	}
	
	
	public void getEmailAddress(Contact aContact, final IStringValueCallback aCallback) {
		itsUserSearch.getEmailAddress(aContact, aCallback);
	}
	
	public void signUp(
			String aUsername,
			String aEmail,
			String aPassword,
			final IVoidCallback aCallback,
			IErrorCallback aErrorCallback,
			String aSignupSource) {
		
		CreateUserRequestIQ accountRequestIQ = new CreateUserRequestIQ();
		// The nickname is passed through NicknameModifier.modifyForXmlTransfer before sending,
		// while email, password and signup source go in unchanged.
		accountRequestIQ.setNickname(NicknameModifier.modifyForXmlTransfer(aUsername));
		accountRequestIQ.setEmail(aEmail);
		accountRequestIQ.setPassword(aPassword);
		accountRequestIQ.setSignupSource(aSignupSource);
		
		// Only onResult is overridden, so success calls aCallback.onResponse with no data;
		// aErrorCallback is handed to the adapter's constructor for the other outcomes.
		IqResultHandlerToGuiCallbackAdapter iqResultHandler = new IqResultHandlerToGuiCallbackAdapter(aErrorCallback) {
			public void onResult(IQ aIQ) {
				aCallback.onResponse();
			}
		};
			
		// Sent through the anonymous manager with the given registration address string rather
		// than through itsCommsManager.
		itsAnonymousCommsManager.sendIqAnonymously(accountRequestIQ, "yuuguuregistration.", iqResultHandler);
	}
	
	
	public void getLastActivityTime(Contact aContact, final ILastActivityValueCallback aCallback) {
		final LastActivityTime lastActivityTime = new LastActivityTime();
	
		// An available contact is answered at once with zero seconds and no IQ is sent, so the
		// callback runs before this method returns.
		if (ContactUtil.isAvailable(aContact)) {
			lastActivityTime.setSecondsSinceLastActivity(0L);
			aCallback.onResponse(lastActivityTime);
			return;
		}
		
		LastActivityIQ iq = new LastActivityIQ();
		iq.setTo(aContact.getJid().toString());
		iq.setFrom(itsCurrentUser.getJid().toString());
	
		// Each of the three outcomes fills the shared lastActivityTime and then calls aCallback
		// once.
		IqResultHandlerAdapter resultHandler = new IqResultHandlerAdapter(iq) {
			public void onResult(IQ aIQ) {
				long secondsLastActivity = ((LastActivityIQ) aIQ).getSecondsSinceLastActivity();
				// Only a positive count is kept. A reply of 0 seconds, for example, is reported
				// through setError, just as an IQ error or a timeout is.
				if (secondsLastActivity > 0) {
					lastActivityTime.setSecondsSinceLastActivity(secondsLastActivity);
				} else {
					lastActivityTime.setError();
				}
				aCallback.onResponse(lastActivityTime);
				PeldevikLogger.getLogger().fine("LastActivity Result " + secondsLastActivity);
			}
			public void onError(IQ aIQResult) {
				lastActivityTime.setError();
				aCallback.onResponse(lastActivityTime);
			}
			public void onTimeout() {
				lastActivityTime.setError();
				aCallback.onResponse(lastActivityTime);
			}
		};
		itsCommsManager.sendIq(iq, resultHandler);
	}
	
	
	public void getBasicDetails(Contact aContact, IBasicUserDetailsCallback aCallback) {
		getBasicDetails(aContact.getUserId(), aCallback);
	}
	
	public void getBasicDetails(UserId aUserId, final IBasicUserDetailsCallback aCallback) {
		AccountVerificationRequestIQ iq = new AccountVerificationRequestIQ();
		iq.setUsername(aUserId.toString());
		// The request goes to the registration service on the current server domain and names the
		// user by its id as a string.
		iq.addressToRegistrationService(itsCommsManager.getServerDomain());
		
		// Only onResult is overridden here, so errors and timeouts fall to
		// IqResultHandlerAdapter's own methods and do not call aCallback from this code.
		IqResultHandlerAdapter resultHandler = new IqResultHandlerAdapter(iq) {
			public void onResult(IQ aIQ) {
				AccountVerificationInboundIQ inboundIQ = (AccountVerificationInboundIQ) aIQ;
				AccountVerificationInboundIQ.Email email = inboundIQ.getEmail();
				
				// A reply with no email element gives a null address to the callback.
				String emailAddr = null;
				if (email != null) {
					emailAddr = email.getEmail();
				}
				aCallback.onResponse(inboundIQ.getNickname(), emailAddr, inboundIQ.isVerified());
			}
		};
		
		itsCommsManager.sendIq(iq, resultHandler);
	}
	
	
	public void searchByBulkEmailAddresses(
			List aEmailAddresses, 
			IBulkUserSearchResultValueCallback aBulkSearchResultValueCallback,
			IErrorCallback aErrorCallback) {
		itsUserSearch.searchByBulkEmailAddresses(aEmailAddresses, aBulkSearchResultValueCallback, aErrorCallback);
	}
	
	
	public void searchByEmailAddress(
			String aEmailAddress,
			IUserSearchResultValueCallback aUserSearchResultValueCallback,
			IErrorCallback aErrorCallback) {
		itsUserSearch.searchByEmailAddress(aEmailAddress, aUserSearchResultValueCallback, aErrorCallback);
	}
	
	
	public void getPendingInvitesForMe(IPendingInvitesAvailableCallback aCallback) {
		itsUserSearch.getPendingInvitesForMe(aCallback);
	}
	
	public void removePendingInvites(List aInviteItems) {
		// The completion callback is empty, so the removal runs without telling anyone when it
		// finishes.
		IPendingInvitesRemovedCallback callback = new IPendingInvitesRemovedCallback() {
			public void onInvitesRemoved() {
			}
		};
		
		itsUserSearch.removePendingInvites(aInviteItems, callback);
	}
	
}
