/*
 * Reacts to presence subscription packets from the XMPP server and keeps the contact list in step.
 * The comms manager passes presences to handle, which routes by presence type. Requests the roster
 * convertor does not recognise are approved at once with a SUBSCRIBED reply. Recognised requests
 * become request objects handed to the registered IRequestToBeContactListener instances: external
 * ones straight away, internal ones after an asynchronous lookup of the user's basic details.
 * Removals go through the user profile manager and are limited to senders that are current
 * contacts.
 */
package com.peldevik.client.comms.xmpp;

import com.peldevik.client.comms.xmpp.external.ExternalAccountUtils;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.externalaccounts.IRequestToBeExternalContactListener;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.currentuser.UserProfileManager;
import com.peldevik.client.model.impl.externalaccounts.ExternalRequestToBeContact;
import com.peldevik.client.model.impl.usernetwork.RequestToBecomeContact;
import com.peldevik.client.model.impl.usernetwork.UserNetworkManager;
import com.peldevik.client.model.impl.usernetwork.UserSearchResult;
import com.peldevik.client.model.usernetwork.IBasicUserDetailsCallback;
import com.peldevik.client.model.usernetwork.IRequestToBeContactListener;
import com.peldevik.client.model.usernetwork.IUserSearchResult;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;
import com.peldevik.common.model.UserId;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;

/**
 * Handles subscription related presence packets and notifies listeners
 * of requests to become a contact.
 */
public class SubscriptionHandler 
{
	private XmppCommsManager itsCommsManager;
	private UserProfileManager itsUserProfileManager;
	private UserNetworkManager itsUserNetworkManager;
	private ContactStore itsContactStore;
	private ContactsRosterConvertor itsContactsRosterConvertor;
	
	private Listeners<IRequestToBeContactListener> itsListeners = new Listeners<IRequestToBeContactListener>();
	
	public void setCommsManager(XmppCommsManager aCommsManager)
	{
		itsCommsManager = aCommsManager;
	}
	
	public void setContactStore(ContactStore aContactsStore)
	{
		itsContactStore = aContactsStore;
	}
	
	public void setContactsRosterConvertor(ContactsRosterConvertor aRosterConvertor)
	{
		itsContactsRosterConvertor = aRosterConvertor;
	}
	
	public void setUserProfileManager(UserProfileManager aUserProfileManager)
	{
		itsUserProfileManager = aUserProfileManager;
	}
	
	public void setUserNetworkManager(UserNetworkManager aUserNetworkManager) 
	{
		itsUserNetworkManager = aUserNetworkManager;
	}

	public void addRequestToBeContactListener(IRequestToBeContactListener aListener)
	{
		itsListeners.addListener(aListener);
	}
	
	/**
	 * 
	 * @return true if the packet was a subscribe or subscribed presence,
	 * false otherwise
	 */
	public boolean handle(Presence aPresence)
	{
		Presence.Type type = aPresence.getType();
		String from = aPresence.getFrom();
		
		if(Presence.Type.SUBSCRIBE == type)
		{
			handleSubscribe(aPresence);
			return true;
		}
		else if (Presence.Type.UNSUBSCRIBED == type)
		{
			// An unsubscribed presence is consumed here but still returns false, like unsubscribe.
			handleUnsubscribed(from);
		}
		else if (Presence.Type.UNSUBSCRIBE == type)
		{
			removeIfContact(from);
		}
		else if (Presence.Type.SUBSCRIBED == type)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * 
	 * @param aRosterEntry
	 * @return true if this roster entry indicates a subscription request.
	 */
	public static boolean isSubscriptionRequest(RosterEntry aRosterEntry)
	{
		// A null entry counts as no request; otherwise only the roster item type TO counts.
		if(aRosterEntry != null)
		{
			return aRosterEntry.getType() == RosterPacket.ItemType.TO;
		}
		else
		{
			return false;
		}
	} 
	
	private void handleSubscribe(Presence aPresence)
	{
		Jid fromJid = new Jid(aPresence.getFrom());
		
		// Senders the convertor does not treat as pending requests are approved without asking any
		// listener.
		if(itsContactsRosterConvertor.isSubscriptionRequest(fromJid))
		{
			onSubscriptionRequest(aPresence);
		}
		else
		{
			Presence response = new Presence(Presence.Type.SUBSCRIBED);
			response.setTo(aPresence.getFrom());
			itsCommsManager.sendPacket(response);
		}
	}

	private void handleUnsubscribed(String aFrom)
	{
		// The UNSUBSCRIBE reply is sent only when a contact was actually removed, so unknown
		// senders get no answer.
		if(removeIfContact(aFrom))
		{
			Presence response = new Presence(Presence.Type.UNSUBSCRIBE);
			response.setTo(aFrom);
			itsCommsManager.sendPacket(response);
		}
	}
	
	private boolean removeIfContact(String aFrom)
	{
		Jid jid = new Jid(aFrom);
		Contact contact = itsContactStore.findByJid(jid);

		// The store is expected to return a contact object even for unknown jids; isValid tells
		// whether it is a real contact.
		if(contact.isValid())
		{
			itsUserProfileManager.removeContact(contact);
			
			return true;
		}
		
		return false;
	}
	
	private void onSubscriptionRequest(Presence aPresence)
	{
		Jid jid = new Jid(aPresence.getFrom());
		
		// For external jids, every registered listener is cast to
		// IRequestToBeExternalContactListener, so a listener lacking that interface fails here
		// with a ClassCastException.
		if(ExternalAccountUtils.isExternalJid(jid.toString()))
		{
			final ExternalRequestToBeContact request = new ExternalRequestToBeContact();
			request.setRequestingUser(jid);
			request.setUserProfileManager(itsUserProfileManager);
			
			itsListeners.notify(new IListenerCaller<IRequestToBeContactListener>()
			{
				public void call(IRequestToBeContactListener aListener)
				{
					((IRequestToBeExternalContactListener)aListener).requestToBeExternalContact(request);
				}
			});
		}
		else
		{
			findUserDetails(jid);
		}
	}
	
	private void findUserDetails(final Jid aJid)
	{
		// The user id is derived from the jid before the lookup so that the callback can put it
		// into the search result.
		final UserId userId = IdUtils.getUserIdFromJid(aJid);
		
		IBasicUserDetailsCallback callback = new IBasicUserDetailsCallback()
		{
			public void onResponse(String nickname, String email, boolean emailVerified)
			{
				UserSearchResult result = new UserSearchResult();
				result.setEmail(email);
				result.setJid(aJid);
				result.setNickname(nickname);
				result.setUserId(userId);

				onVerificationSearchResponse(result, emailVerified);
			}
		};
		
		// Listeners are notified only when this lookup answers through the callback, not during
		// handle itself.
		itsUserNetworkManager.getBasicDetails(userId, callback);
	}
	
	/**
	 * The email-verified flag from the details lookup travels with the request so listeners can
	 * act on it.
	 */
	private void onVerificationSearchResponse(IUserSearchResult aResult, boolean aEmailVerified)
	{
		final RequestToBecomeContact request = new RequestToBecomeContact();
		request.setRequestingUser(aResult);
		request.setRequestingUserEmailVerified(aEmailVerified);
		request.setUserProfileManager(itsUserProfileManager);

		itsListeners.notify(new IListenerCaller<IRequestToBeContactListener>()
		{
			public void call(IRequestToBeContactListener aListener)
			{
				aListener.requestToBeContact(request);
			}
		});
	}
}
