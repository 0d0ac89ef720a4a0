/*
 * Keeps the ContactStore in step with the server roster and turns roster changes into listener
 * events. The three Smack callbacks for added, deleted and updated entries hand their work to the
 * Swing event thread with invokeLater, so the store and listeners are used on that thread.
 * onInitialRosterReceived runs on the caller's thread. Added contacts reach roster-change
 * listeners through fireContactsAddedEvent, removals are sent as contactRemoved, and updates go to
 * person-change listeners as nicknameChanged. Invalid contacts are skipped at every step, and
 * presenceChanged does nothing.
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
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

public class RosterListener extends PersonChangeListenerBase implements org.jivesoftware.smack.RosterListener {
    /**
     * A separate registry from the inherited person listeners. It receives contactsAdded,
     * contactRemoved and newContactAdded.
     */
    private Listeners itsRosterChangeListeners;

    public RosterListener()
    {
        itsRosterChangeListeners = new Listeners();
    }

    public void addRosterChangeListener(IRosterChangeListener aListener)
    {
        itsRosterChangeListeners.addListener(aListener);
    }

    /**
     * Elements are cast to String JIDs. The collection is captured by the Runnable, so it is read
     * later on the event thread.
     */
    public void entriesAdded(final Collection aJids)
    {
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                // Collects the batch so that listeners get one contactsAdded call per callback
                // instead of one call per entry.
                List aContacts = new ArrayList();
                for (Iterator iterator = aJids.iterator(); iterator.hasNext();) {
                    String s = (String)iterator.next();
                    Contact contact = itsContactsRosterConvertor.createContactFromRoster(s);
                    // An invalid contact is neither stored nor reported.
                    if (!contact.isValid()) {
                        continue;
                    }
                    itsContactStore.addContact(contact);
                    aContacts.add(contact);
                }
                fireContactsAddedEvent(aContacts);
            }
            
        });
    }

    public void entriesDeleted(final Collection aJids)
    {
        SwingUtilities.invokeLater(new Runnable() {

            public void run()
            {
                for (Iterator iterator = aJids.iterator(); iterator.hasNext();) {
                    String s = (String)iterator.next();
                    // Gateway JIDs are skipped before the store lookup.
                    if (ExternalAccountUtils.isGatewayJid(s)) {
                        continue;
                    }
                    Jid jid = new Jid(s);
                    // Declared final so the anonymous caller can capture it. Each removed contact
                    // gets its own notify pass.
                    final Contact contact = itsContactStore.findByJid(jid);
                    // The lookup result is tested with isValid, not for null.
                    if (!contact.isValid()) {
                        continue;
                    }
                    // The contact is removed before listeners are told, so they already see the
                    // store without it.
                    itsContactStore.removeContact(contact);
                    itsRosterChangeListeners.notify(new IListenerCaller(){

                        public void call(Object aListener)
                        {
                            ((IRosterChangeListener)aListener).contactRemoved(contact);
                        }
                    });
                }

            }
        });
    }

    public void entriesUpdated(final Collection aJids)
    {
        SwingUtilities.invokeLater(new Runnable() {

            public void run()
            {
                for (Iterator iterator = aJids.iterator(); iterator.hasNext();) {
                    String s = (String)iterator.next();
                    // findAndUpdate refreshes the contact from the roster and marks it modified.
                    // It returns null for gateway JIDs, which the next check skips.
                    final Contact contact = findAndUpdate(s);
                    if (contact == null || !contact.isValid()) {
                        continue;
                    }
                    // Every roster update is reported to listeners as a nickname change.
                    itsPersonChangeListeners.notify(new IListenerCaller() {

                        public void call(Object aListener)
                        {
                            ((IPersonChangeListener)aListener).nicknameChanged(contact);
                        }});
                }

            }
        });
    }

    /**
     * Empty on purpose: roster presence callbacks produce no events here.
     */
    public void presenceChanged(String s)
    {
    }

    /**
     * Converts the whole roster at once, stores each valid contact and fires a single added event.
     * Unlike the roster callbacks, it does not switch to the event thread.
     */
    public void onInitialRosterReceived()
    {
        Iterator iterator = itsContactsRosterConvertor.convertRosterToContacts().iterator();
        List<Contact> aContacts = new ArrayList<Contact>();
        Contact contact;
        for (; iterator.hasNext(); ) {
            contact = (Contact)iterator.next();
            if (!contact.isValid()) {
                continue;
            }
            itsContactStore.addContact(contact);
            aContacts.add(contact);
        }

        fireContactsAddedEvent(aContacts);
    }

    /**
     * Works in two phases: one contactsAdded call for the whole batch, then newContactAdded for
     * each PeldevikContact, unless the batch is the whole store.
     */
    private void fireContactsAddedEvent(final List aContacts)
    {
        // An empty batch fires nothing, not even contactsAdded.
        if (aContacts.size() == 0) {
            return;
        }
        itsRosterChangeListeners.notify(new IListenerCaller() {

            public void call(Object aListener)
            {
                ((IRosterChangeListener)aListener).contactsAdded(aContacts);
            }});
        // If the batch is as large as the store, it is treated as a full load and gets no
        // per-contact events. Example: an empty store receives an initial roster of 5 contacts, 5
        // == 5, so the method returns. Later, 1 added entry in a store of 6 gives 1 != 6, so that
        // entry gets newContactAdded.
        if (aContacts.size() == itsContactStore.getContacts().size()) {
            return;
        }
        Iterator iterator = aContacts.iterator();
        // The loop runs until the iterator is used up. A continue goes to the always-true
        // condition and then back to the hasNext check.
        do {
            if (!iterator.hasNext()) {
                break;
            }
            Contact contact = (Contact)iterator.next();
            // Only PeldevikContact entries count as new contacts; other contact types are skipped.
            if (!(contact instanceof PeldevikContact)) {
                continue;
            }
            // Declared final so the caller can capture it. Each invitee gets its own notify pass.
            final PeldevikContact invitee = (PeldevikContact)contact;
            itsRosterChangeListeners.notify(new IListenerCaller() {

                public void call(Object aListener)
                {
                    ((IRosterChangeListener)aListener).newContactAdded(invitee);
                }});
        } while (true);
    }
}
