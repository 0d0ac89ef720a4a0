package com.peldevik.client.comms.skype;

import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeUser;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.contactconnections.ConnectedContactGroup;
import com.peldevik.client.model.impl.contactconnections.IContactConnectionsStore;
import com.peldevik.client.model.impl.skype.SkypeContactImpl;
import com.peldevik.common.model.UserId;
import com.peldevik.common.model.UserNotFoundException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Finds the appropriate combined contact for a given list of contacts
 */
public class CombinedContactFinder {
    private IContactConnectionsStore itsContactConnectionsStore;
    private ContactStore itsContactStore;

    public CombinedContactFinder() {
	}

    public void setContactConnectionsStore(IContactConnectionsStore theContactConnectionsStore) {
		itsContactConnectionsStore = theContactConnectionsStore;
	}

    public void setContactStore(ContactStore theContactStore) {
		itsContactStore = theContactStore;
	}

	/**
	 * Maps each Skype user except the current one to its connected Peldevik contact. This throws
	 * UserNotFoundException instead of skipping users who have no connected Peldevik contact.
	 */
	public Collection<Contact> findPeldevikContactsFor(List<SkypeBridgeUser> theSkypeUsers, SkypeBridgeUser theCurrentUser) {
		Collection<Contact> aParticipants = new ArrayList<Contact>();

		for (SkypeBridgeUser aSkypeUser : theSkypeUsers) {
			// The current user is skipped, but its presence requires ContactStore's current user
			// to be set already.
			if (aSkypeUser.getSkypeId().equals(theCurrentUser.getSkypeId())) {
				// Ignore the current user
                if (itsContactStore.getCurrentUser() == null) {
                    throw new UserNotFoundException("ContactStore.setCurrentUser() not yet called");
                }
            } else {
				Contact aPeldevikContact = lookupCombinedPeldevikContact(aSkypeUser);
				aParticipants.add(aPeldevikContact);
			}
		}

		return aParticipants;		
	}

	/**
	 * Goes from Skype id to user id, then to the connected group, then to the Peldevik user. A
	 * missing group or missing Peldevik id ends in the exception below.
	 */
	private Contact lookupCombinedPeldevikContact(SkypeBridgeUser theSkypeUser) {
		// Find the Peldevik contact for this Skype user
		UserId aSkypeUserId = SkypeContactImpl.getUserIdForSkypeId(theSkypeUser.getSkypeId());

        ConnectedContactGroup aContactGroup = itsContactConnectionsStore.getConnectedContactGroupForUserId(aSkypeUserId);
        if (aContactGroup != null) {
            UserId aPeldevikUserId = aContactGroup.getConnectedPeldevikUserId();
            if (aPeldevikUserId != null) {
                // This returns whatever findByUserId gives back; the shown code does not check
                // that result.
                return itsContactStore.findByUserId(aPeldevikUserId); 
            }
        }

        throw new UserNotFoundException(aSkypeUserId.toString() + " does not have any connected Peldevik contacts");
	}
}
