/*
 * Keeps the contact store in step with the server roster and tells roster-change and person-change
 * listeners what changed. The Smack callbacks for added, updated and deleted entries each queue
 * their work with SwingUtilities.invokeLater, so the store and listeners are updated on the Swing
 * event thread. onInitialRosterReceived is called directly by InitialRosterPacketListener once the
 * first roster packet arrives. Contacts added either way go through fireContactsAddedEvent, which
 * sends one batch event and, for additions after the initial load, a new-contact event per
 * Peldevik contact.
 */
package com.peldevik.client.comms.xmpp.listener;

import com.peldevik.client.comms.xmpp.external.ExternalAccountUtils;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IPersonChangeListener;
import com.peldevik.client.model.IRosterChangeListener;
import com.peldevik.client.model.PeldevikContact;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Process roster packets from the server, containing contacts.
 *
 */
public class RosterListener extends PersonChangeListenerBase implements org.jivesoftware.smack.RosterListener {

    private Listeners<IRosterChangeListener> itsRosterChangeListeners = new Listeners<IRosterChangeListener>();

//***********************************************************************************************************************

    public void addRosterChangeListener(final IRosterChangeListener aRosterChangeListener) {
        itsRosterChangeListeners.addListener(aRosterChangeListener);
    }

//***********************************************************************************************************************
// Smack RosterListener Implementation
//***********************************************************************************************************************
//Roster changes are applied to the ContactStore and listeners are notified on the EDT.

    @Override
    public void entriesAdded(final Collection aJids) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The jid collection is copied only when the queued task runs on the event thread,
                // not when Smack makes the callback.
                List<String> jids = new ArrayList<String>(aJids);

                List<Contact> contacts = new ArrayList<Contact>();
                for (String jid : jids) {
                    Contact contact = itsContactsRosterConvertor.createContactFromRoster(jid);
                    // Entries the converter cannot turn into a valid contact are skipped and are
                    // neither stored nor announced.
                    if (!contact.isValid()) continue;
                    itsContactStore.addContact(contact);
                    contacts.add(contact);
                }
                fireContactsAddedEvent(contacts);
            }
        });
    }

    @Override
    public void entriesUpdated(final Collection aJids) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                List<String> jids = new ArrayList<String>(aJids);
                for (String jid : jids) {
                    // Gateway jids come back null from findAndUpdate. Each remaining valid contact
                    // is refreshed from the roster and announced as a nickname change.
                    final Contact contact = findAndUpdate(jid);
                    if (contact == null || !contact.isValid()) continue;
                    itsPersonChangeListeners.notify(new IListenerCaller<IPersonChangeListener>() {
                        @Override
                        public void call(final IPersonChangeListener aL) { aL.nicknameChanged(contact); }
                    });
                }
            }
        });
    }

    //Presence changes are handled by PresencePacketListener.
    @Override
    public void presenceChanged(final String aJid) { }

    @Override
    public void entriesDeleted(final Collection aJids) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                List<String> jids = new ArrayList<String>(aJids);
                for (String jid : jids) {
                    if (ExternalAccountUtils.isGatewayJid(jid)) continue; //Gateway entries are ignored
                    final Contact contact = itsContactStore.findByJid(new Jid(jid));
                    // A jid with no valid stored contact is skipped, so no removal is announced
                    // for it.
                    if (!contact.isValid()) continue;
                    itsContactStore.removeContact(contact);
                    itsRosterChangeListeners.notify(new IListenerCaller<IRosterChangeListener>() {
                        @Override
                        public void call(IRosterChangeListener aL) { aL.contactRemoved(contact); }
                    });
                }
            }
        });
    }

//***********************************************************************************************************************

    public void onInitialRosterReceived() {
        // This runs on the calling thread, not through invokeLater. Every valid contact converted
        // from the current roster is added to the store.
        List<Contact> contacts = new ArrayList<Contact>();
        for (Contact contact : itsContactsRosterConvertor.convertRosterToContacts()) {
            if (!contact.isValid()) continue;
            itsContactStore.addContact(contact);
            contacts.add(contact);
        }
        fireContactsAddedEvent(contacts);
    }

//***********************************************************************************************************************

    private void fireContactsAddedEvent(final List<Contact> aContacts) {
        // An empty batch, for example when every added entry was invalid, sends no event at all.
        if (aContacts.isEmpty()) return;
        itsRosterChangeListeners.notify(new IListenerCaller<IRosterChangeListener>() {
            @Override
            public void call(final IRosterChangeListener aL) { aL.contactsAdded(aContacts); }
        });
        // A batch as large as the whole store is taken as the initial roster and gets no
        // per-contact events. Loading 5 contacts into an empty store leaves 5 stored, and 5 equals
        // 5, so the method returns. Adding 1 contact to a store of 5 gives 6 stored against 1
        // added, so the loop below runs.
        if (aContacts.size() == itsContactStore.getContacts().size()) return; //This is initial server response roster packet
        //Otherwise also fire a new-contact event for each Peldevik contact being added.
        for (Contact contact : aContacts) {
            // Only Peldevik contacts get a new-contact event; other contact types get only the batch
            // event.
            if (contact instanceof PeldevikContact) {
                final PeldevikContact peldevikContact = (PeldevikContact) contact;
                itsRosterChangeListeners.notify(new IListenerCaller<IRosterChangeListener>() {
                    @Override
                    public void call(final IRosterChangeListener aL) { aL.newContactAdded(peldevikContact); }
                });
            }
        }
    }



}
