/*
 * Keeps the shared ContactStore in step with the Skype roster and tells registered listeners about
 * the changes. Updates from the Skype bridge arrive through skypeUserUpdated and are applied on
 * the Swing thread. The initial fetch uses addContactToContactStore and fireSkypeContactsAdded
 * from its own Swing task. Person-change listeners hear about presence changes, and roster-change
 * listeners hear about added and removed contacts. setContactStore must be called before any of
 * these methods run.
 */
package com.peldevik.client.comms.skype.real;

import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IPersonChangeListener;
import com.peldevik.client.model.IRosterChangeListener;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.skype.SkypeContact;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;
import com.peldevik.common.model.UserId;
import com.peldevik.skype.listeners.ISkypeRosterListener;
import com.peldevik.skype.types.SkypeBridgeUser;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class SkypeRosterManager implements ISkypeRosterListener
{
    private ContactStore itsContactStore;
    private Listeners itsPersonChangeListeners = new Listeners();
    private Listeners itsRosterChangeListeners = new Listeners();

    public void setContactStore(ContactStore contactStore)
    {
        itsContactStore = contactStore;
    }

    public void addPersonChangeListener(IPersonChangeListener listener)
    {
        itsPersonChangeListeners.addListener(listener);
    }

    public void addRosterChangeListener(IRosterChangeListener listener)
    {
        itsRosterChangeListeners.addListener(listener);
    }

    // *****************************************************************
    // ISkypeRosterListener
    // *****************************************************************

    // contact store changes and the resulting events are posted to the swing thread.
    public void skypeUserUpdated(final SkypeBridgeUser user) 
    {
        // The lookup, the decision and the store change all run on the Swing thread.
        SwingUtilities.invokeLater(new Runnable() 
        {
            // A user whose id maps to no contact, or to a contact that is not a SkypeContact, is
            // added as a new SkypeContact. A contact already present is only marked modified and
            // reported as a presence change.
            public void run()
            {
                UserId contactId = SkypeContact.getUserIdForSkypeId(user.getSkypeId());
                Contact contact = itsContactStore.findByUserId(contactId);

                if (!(contact instanceof SkypeContact))
                {
                    SkypeContact newContact = new SkypeContact(user);
                    itsContactStore.addContact(newContact);
                    List contactList = new ArrayList();
                    contactList.add(newContact);
                    // The contact is wrapped in a one-element list because roster listeners take a
                    // list of added contacts.
                    fireSkypeContactsAdded(contactList);
                }
                else
                {
                    SkypeContact skypeContact = (SkypeContact)contact;
                    itsContactStore.contactModified(skypeContact);
                    firePresenceChanged(skypeContact);
                }

            }
        });
    }

    public void removeSkypeUsersFromRoster()
    {
        // Copying the contacts first means the loop walks a snapshot while removeContact changes
        // the store itself.
        List contacts = new ArrayList(itsContactStore.getContacts());

        for (int i = 0; i < contacts.size(); i++)
        {
            Contact contact = (Contact) contacts.get(i);

            // Non-Skype contacts stay in the store, and each removed Skype contact gets its own
            // contactRemoved event.
            if (contact instanceof SkypeContact)
            {
                itsContactStore.removeContact(contact);
                fireSkypeContactRemoved((SkypeContact)contact);
            }
        }
    }

    // *****************************************************************
    // Methods for firing events
    // *****************************************************************

    private void firePresenceChanged(final Contact contact)
    {
        // Invalid contacts produce no presence event at all.
        if (!contact.isValid())
        {
            return;
        }

        itsPersonChangeListeners.notify(new IListenerCaller()
        {
            public void call(Object o)
            {
                IPersonChangeListener listener = (IPersonChangeListener)o;
                listener.presenceChanged(contact);
            }
        });
    }

    /**
     * Adds without firing an event, so a caller can add a batch and then report it once through
     * fireSkypeContactsAdded. The initial fetch calls it on the Swing thread.
     */
    void addContactToContactStore(SkypeContact contact)
    {
        itsContactStore.addContact(contact);
    }

    void fireSkypeContactsAdded(final List contacts)
    {
        // The list is passed unchanged to the roster listeners.
        itsRosterChangeListeners.notify(new IListenerCaller()
        {
            public void call(Object o)
            {
                IRosterChangeListener listener = (IRosterChangeListener)o;
                listener.contactsAdded(contacts);
            }
        });
    }

    void fireSkypeContactRemoved(final SkypeContact contact)
    {
        itsRosterChangeListeners.notify(new IListenerCaller()
        {
            public void call(Object o)
            {
                IRosterChangeListener listener = (IRosterChangeListener)o;
                listener.contactRemoved(contact);
            }
        });
    }
}
