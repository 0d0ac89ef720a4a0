/*
 * Keeps the in-memory contact list and answers lookups by jid or user id. The list is re-sorted
 * with DefaultContactsComparator after every add, remove or modification. Both lookups check the
 * current user first and fall back to a new empty PeldevikContact, so callers never get null.
 * Logging out clears the list. setCurrentUser must be called before any lookup.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.model.Contact;
import com.peldevik.client.model.PeldevikContact;
import com.peldevik.client.model.impl.currentuser.CurrentUser;
import com.peldevik.client.model.impl.externalaccounts.ExternalContact;
import com.peldevik.common.model.UserId;
import com.peldevik.common.smack304.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ContactStore implements IUserStateHolder {
    /**
     * Holds no duplicates under Contact.equals, because addContact merges an equal contact into
     * the stored entry instead of adding a second one.
     */
    private final List itsContacts = new ArrayList();
    private CurrentUser itsCurrentUser;
    private final DefaultContactsComparator itsDefaultComparator = new DefaultContactsComparator();

    public void currentUserLoggedOut() {
        itsContacts.clear();
    }

    public void setCurrentUser(CurrentUser aCurrentUser) {
        itsCurrentUser = aCurrentUser;
    }

    /**
     * Never returns null: a null or unknown jid yields a fresh, empty PeldevikContact. The current
     * user must be set before lookups, or the equals check throws.
     */
    public Contact findByJid(Jid aJid) {
        if (aJid == null) {
            return new PeldevikContact();
        }

        if (aJid.equals(itsCurrentUser.getJid())) {
            return itsCurrentUser;
        }

        Iterator contactIter = itsContacts.iterator();
        while (contactIter.hasNext()) {
            Contact contact = (Contact) contactIter.next();

            if (contact.getJid().equals(aJid)) {
                return contact;
            }
        }

        return new PeldevikContact();
    }

    /**
     * Works like findByJid but matches on user id. A null or unmatched id gives a new empty
     * PeldevikContact, and an unset current user makes the equals check throw.
     */
    public Contact findByUserId(UserId aUserId) {
        if (aUserId == null) {
            return new PeldevikContact();
        }

        if (aUserId.equals(itsCurrentUser.getUserId())) {
            return itsCurrentUser;
        }

        Iterator contactIter = itsContacts.iterator();
        while (contactIter.hasNext()) {
            Contact contact = (Contact) contactIter.next();

            if (contact.getUserId().equals(aUserId)) {
                return contact;
            }
        }

        return new PeldevikContact();
    }

    /**
     * Returns a read-only view, so later adds and removes show through it.
     */
    public List getContacts() {
        return Collections.unmodifiableList(itsContacts);
    }

    /**
     * The argument is ignored; any change re-sorts the whole list, so the order keeps following
     * the comparator after a contact's fields change.
     */
    public void contactModified(Contact aContact) {
        reSort();
    }

    public void addContact(Contact aContact) {
        if (itsContacts.contains(aContact) == false) {
            // Nicknames of external contacts pass through StringUtils.unescapeNode before they are
            // stored, for new entries and for merged ones alike.
            if (aContact instanceof ExternalContact) {
                aContact.setNickname(StringUtils.unescapeNode(aContact.getNickname()));
            }
            itsContacts.add(aContact);
            reSort();
        } else {
            // For a contact already present, the stored instance keeps its identity and only takes
            // the new nickname and presence, so references held elsewhere see the update.
            int indexOfExistingContact = itsContacts.indexOf(aContact);
            Contact existingContact = (Contact) itsContacts.get(indexOfExistingContact);

            String newNickname = aContact.getNickname();
            if (aContact instanceof ExternalContact) {
                newNickname = StringUtils.unescapeNode(newNickname);
            }
            existingContact.setNickname(newNickname);
            existingContact.setPresence(aContact.getPresence());
            reSort();
        }
    }

    public void removeContact(Contact aContact) {
        // Removing a contact that is not in the list leaves the list unchanged, though it is still
        // re-sorted.
        itsContacts.remove(aContact);
        reSort();
    }

    private void reSort() {
        Collections.sort(itsContacts, itsDefaultComparator);
    }
}
