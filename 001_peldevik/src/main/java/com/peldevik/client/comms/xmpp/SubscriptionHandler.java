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
 *
 * For communicating with other users who want to be contacts.
 * 
 */
public class SubscriptionHandler
{
	/**
	 * All collaborators are set by setters and must be set before handle() is called.
	 */
	private XmppCommsManager itsCommsManager;
	
	private UserProfileManager itsUserProfileManager;
	private UserNetworkManager itsUserNetworkManager;

    private ContactStore itsContactStore;
    private ContactsRosterConvertor itsContactsRosterConvertor;

    private Listeners itsListeners = new Listeners();
	
	public void setCommsManager(XmppCommsManager aCommsManager)
	{
		itsCommsManager = aCommsManager;
	}
	
	public void setContactStore(ContactStore aContactStore)
	{
		itsContactStore = aContactStore;
	}
	
	public void setContactsRosterConvertor(ContactsRosterConvertor aContactsRosterConvertor)
	{
	    itsContactsRosterConvertor = aContactsRosterConvertor;
	}
	
	public void setUserProfileManager(UserProfileManager aManager)
	{
	    itsUserProfileManager = aManager;
	}
	
	public void setUserNetworkManager(UserNetworkManager aManager)
    {
        itsUserNetworkManager = aManager;
    }
	
	public void addRequestToBeContactListener(IRequestToBeContactListener aListener)
	{
	    itsListeners.addListener(aListener);
	}

	/**
	 * @return true if the presence was a subscribe or subscribed presence.
	 */
	public boolean handle(Presence aPresence)
	{
        Presence.Type type = aPresence.getType();
		String from = aPresence.getFrom();
		
		if (type == Presence.Type.SUBSCRIBE)
		{
		    handleSubscribe(aPresence);
		    return true;
		}
		else if (type == Presence.Type.UNSUBSCRIBED)
		{
		    handleUnsubscribed(from);
		}
		else if (type == Presence.Type.UNSUBSCRIBE)
        {
            removeIfContact(from);
		}
	    else if (type == Presence.Type.SUBSCRIBED)
	    {
            return true;
	    }

		return false;
	}
	
	public static boolean isSubscriptionRequest(RosterEntry aRosterEntry)
	{
	    // A TO entry means we asked for this person's presence, which is how an outgoing request
	    // is marked.
	    return aRosterEntry != null && (aRosterEntry.getType() == RosterPacket.ItemType.TO);
	}
	
	//#################################################################################
	
	private void handleSubscribe(Presence aPresence)
	{
	    // The user wants to have this person as a contact, so we need to decide:
	    //   - confirm automatically if we've accepted this user
	    //   - or confirm after getting confirmation from that user that they want us as a contact
	    
	    Jid from = new Jid(aPresence.getFrom()); 
	    // A person not on our roster (or not yet named there) is shown to the user as a request;
	    // one we asked for ourselves is accepted at once with SUBSCRIBED.
	    if (itsContactsRosterConvertor.isSubscriptionRequest(from))
	    {
            onSubscriptionRequest(aPresence);
	    }
        else
        {
            Presence presence = new Presence(Presence.Type.SUBSCRIBED);
            presence.setTo(aPresence.getFrom());
            itsCommsManager.sendPacket(presence);
        }
	}
	
	private void handleUnsubscribed(String aFrom)
	{
        // The matching UNSUBSCRIBE is sent only when the sender was a known contact, so unknown
        // senders get no reply.
        if (removeIfContact(aFrom))
        {
            // They have (or at least thought we had) a subs with us, 
            // return comraderies back by removing our subscription:
            
            Presence presence = new Presence(Presence.Type.UNSUBSCRIBE);
            presence.setTo(aFrom);
            itsCommsManager.sendPacket(presence);
        }
	}
	
    private boolean removeIfContact(String aFrom)
    {
        Jid jid = new Jid(aFrom);
            
        Contact contact = itsContactStore.findByJid(jid);
        if (contact.isValid())
        {
            // They are removing us, we need to appropriately tell the UI 
            
            itsUserProfileManager.removeContact(contact);
            
            return true;
        }

        return false;
    }
 
	
	private void onSubscriptionRequest(Presence aPresenceRequest)
	{
	    final Jid jid = new Jid(aPresenceRequest.getFrom());
	    
	    // External-account JIDs go straight to the listeners; other JIDs need a details lookup
	    // first, so their notification happens later, in the callback.
	    if (ExternalAccountUtils.isExternalJid(jid.toString()))
	    {
            final ExternalRequestToBeContact request = new ExternalRequestToBeContact();
	        request.setRequestingUser(jid);
	        request.setUserProfileManager(itsUserProfileManager);
	        
	        // All listeners are cast to the external-contact listener type, so each registered
	        // listener must implement it or the cast fails.
	        itsListeners.notify(new IListenerCaller()
    	    {
    	        public void call(Object aListener)
    	        {
    	            ((IRequestToBeExternalContactListener) aListener).requestToBeExternalContact(request);
    	        }
    	    });
	    }
	    else
	    {
    	    // We need the full details of the user to display:
    	    
    	    // Remeber, that we need to get details of the user that want to be a contact, they are not
    	    // part of our network, we can't claim they have accepted our invitation yet, but it is
    	    // still useful to know who they are so we can accept their subscription request.
    	    
    	    findUserDetails(jid);
	    }
	}
	
	private void findUserDetails(final Jid aJid)
	{
	    final UserId userId = IdUtils.getUserIdFromJid(aJid);
	    
        IBasicUserDetailsCallback callback = new IBasicUserDetailsCallback()
        {
            public void onResponse(String aNickname, String aEmail, boolean aEmailVerified)
            {                
                UserSearchResult result = new UserSearchResult();
            
                result.setEmail(aEmail);
                result.setJid(aJid);
                result.setNickname(aNickname);
                result.setUserId(userId);
                
                onVerificationSearchResponse(result, aEmailVerified);
            }
        };
        itsUserNetworkManager.getBasicDetails(userId, callback);
	}
    
	/**
	 * Listeners are cast to IRequestToBeContactListener, the type addRequestToBeContactListener
	 * accepts.
	 */
	private void onVerificationSearchResponse(IUserSearchResult aResult, final boolean aEmailVerified)
    {
        final RequestToBecomeContact request = new RequestToBecomeContact();
        
        request.setRequestingUser(aResult);
        request.setRequestingUserEmailVerified(aEmailVerified);
        request.setUserProfileManager(itsUserProfileManager);
        
        itsListeners.notify(new IListenerCaller()
	    {
	        public void call(Object aListener)
	        {
	            ((IRequestToBeContactListener) aListener).requestToBeContact(request);
	        }
	    });
    }
}
