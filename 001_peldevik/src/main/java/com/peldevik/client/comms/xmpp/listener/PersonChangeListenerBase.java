/*
 * Turns a sender JID into an updated contact in the store, and gives listener subclasses a shared
 * registry of person-change listeners. Both setters must run before findAndUpdate is used, because
 * it calls the store and the roster convertor without checks. Subclasses fire their events through
 * itsPersonChangeListeners directly.
 */
package com.peldevik.client.comms.xmpp.listener;

import com.peldevik.client.comms.xmpp.ContactsRosterConvertor;
import com.peldevik.client.comms.xmpp.external.ExternalAccountUtils;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IPersonChangeListener;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.util.Listeners;

import org.jivesoftware.smack.packet.Presence;

public class PersonChangeListenerBase {
    /**
     * Filled by addPersonChangeListener; only subclasses notify it.
     */
    protected Listeners itsPersonChangeListeners;

    protected ContactsRosterConvertor itsContactsRosterConvertor;

    protected ContactStore itsContactStore;

    public PersonChangeListenerBase() {
        itsPersonChangeListeners = new Listeners();
    }

    public void setContactStore(ContactStore
            aContactStore) {
        itsContactStore = aContactStore;
    }

    public void setContactsRosterConvertor(ContactsRosterConvertor
            aContactsRosterConvertor) {
        itsContactsRosterConvertor = aContactsRosterConvertor;
    }

    public void addPersonChangeListener(IPersonChangeListener
            aListener) {
        itsPersonChangeListeners.addListener(aListener);
    }

    /**
     * Overload for updates with no presence, such as roster entry changes; the null presence makes
     * the other overload skip its presence step.
     */
    protected Contact findAndUpdate(String
            aFrom) {
        return findAndUpdate(
                aFrom, null);
    }

    /**
     * Returns null for gateway JIDs, so callers must check. Otherwise it finds the contact by JID,
     * refreshes it from the roster, applies the presence if one is given, and reports it to the
     * store as modified.
     */
    protected Contact findAndUpdate(String
            aFrom,
                                    Presence
                                            aPresence) {
        if (ExternalAccountUtils.isGatewayJid(aFrom)) {
            return null;
        }
        Contact contact = itsContactStore.findByJid(
                new Jid(aFrom));
        itsContactsRosterConvertor.updateContactFromRoster(contact);
        if (aPresence != null) {
            contact.setPresence(aPresence);
        }
        // Runs after both the roster refresh and the presence update, so store observers see the
        // combined state in one change.
        itsContactStore.contactModified(contact);
        return contact;
    }
}
