/*
 * Static helpers that turn invite items into wizard NewContact objects and turn contact
 * collections into user ID collections.
 */
package com.peldevik.client.model;

import com.peldevik.client.gui.view.addcontacts.wizard.pages.NewContact;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.invite.InviteItem;
import com.peldevik.common.stringmanipulators.JidUtil;

import java.util.Collection;
import java.util.Iterator;

public class ContactUtils {
    
    /**
     * @param inviteItem
     * @return A NewContact holding the current details of inviteItem
     */
    public static NewContact convertToNewContact(InviteItem inviteItem) {
        // Email and name are always copied; only an invite with a JID is marked as already on
        // Peldevik and given a Jid and a user ID parsed from that same string.
        NewContact newContact = new NewContact();
        newContact.setEmailAddress(inviteItem.getEmail());
        newContact.setName(inviteItem.getName());
        if (inviteItem.getJid() != null) {
            newContact.setAlreadyOnPeldevik(true);
            newContact.setJid(new Jid(inviteItem.getJid()));
            newContact.setUserId(JidUtil.getUserIdFromJidString(inviteItem.getJid()));
        }
        return newContact;
    }

    /**
     * Raw collection: each element is cast to Contact, so any other element type throws
     * ClassCastException; an empty input gives an empty result.
     */
    public static UserIdCollection convertToUserIdCollection(Collection collection) {
        UserIdCollection userIds = new UserIdCollection();
        for (Iterator iterator = collection.iterator(); iterator.hasNext();) {
            Contact contact = (Contact) iterator.next();
            userIds.add(contact.getUserId());
        }
        return userIds;
    }
}
