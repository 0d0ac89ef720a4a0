/*
 * Keeps the shared ContactStore in step with the Skype roster and notifies person-change and
 * roster-change listeners. As a roster listener, skypeUserUpdated moves to the Swing event thread.
 * There it either adds a new SkypeContact and fires contactsAdded, or marks the existing one
 * modified and fires presenceChanged. removeSkypeUsersFromRoster strips every SkypeContact from
 * the store, with one contactRemoved event each. The package-private add and fire methods let the
 * initial fetcher insert a batch and announce it once. setContactStore must be called before any
 * of these.
 */
package com.peldevik.client.comms.skype.real;

import com.peldevik.client.comms.skype.bridge.listeners.ISkypeRosterListener;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeUser;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IPersonChangeListener;
import com.peldevik.client.model.IRosterChangeListener;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.skype.SkypeContact;
import com.peldevik.client.model.impl.skype.SkypeContactImpl;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;
import com.peldevik.common.model.UserId;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class SkypeRosterManager implements ISkypeRosterListener {
	private ContactStore itsContactStore;
	/**
	 * Listener sets are created eagerly, so listeners may register before the store is set.
	 */
	private Listeners<IPersonChangeListener> itsPersonChangeListeners = new Listeners<IPersonChangeListener>();
	private Listeners<IRosterChangeListener> itsRosterChangeListeners = new Listeners<IRosterChangeListener>();

	public void setContactStore(ContactStore aContactStore) {
		itsContactStore = aContactStore;
	}

	public void addPersonChangeListener(IPersonChangeListener aListener) {
		itsPersonChangeListeners.addListener(aListener);
	}

	public void addRosterChangeListener(IRosterChangeListener aListener) {
		itsRosterChangeListeners.addListener(aListener);
	}

	@Override
	public void skypeUserUpdated(final SkypeBridgeUser aUser) {
		// The store lookup and change both run on the Swing event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				UserId userId = SkypeContactImpl.getUserIdForSkypeId(aUser.getSkypeId());
				Contact contact = itsContactStore.findByUserId(userId);

				// instanceof is false for null, so both an unknown id and an id held by a
				// non-Skype contact take the add path and fire contactsAdded.
				if (!(contact instanceof SkypeContact)) {
					SkypeContact skypeContact = new SkypeContactImpl(aUser);
					itsContactStore.addContact(skypeContact);

					List<SkypeContact> newContactList = new ArrayList<SkypeContact>();
					newContactList.add(skypeContact);
					fireSkypeContactsAdded(newContactList);
				} else {
					SkypeContact skypeContact = (SkypeContact) contact;
					itsContactStore.contactModified(skypeContact);
					// firePresenceChanged drops the event for contacts that are not valid, but the
					// store is still told of the change.
					firePresenceChanged(skypeContact);
				}
			}
		});
	}

	/**
	 * Unlike skypeUserUpdated, this runs on the caller's thread.
	 */
	public void removeSkypeUsersFromRoster() {
		// Iterates a copy, so removing contacts from the store inside the loop does not alter the
		// list being walked.
		List<Contact> removedContacts = new ArrayList<Contact>(itsContactStore.getContacts());

		for (int i = 0; i < removedContacts.size(); i++) {
			Contact aContact = removedContacts.get(i);

			if (aContact instanceof SkypeContact) {
				itsContactStore.removeContact(aContact);
				fireSkypeContactRemoved((SkypeContact) aContact);
			}
		}
	}

	private void firePresenceChanged(final Contact aContact) {
		if (!aContact.isValid()) {
			return;
		}

		itsPersonChangeListeners.notify(new IListenerCaller<IPersonChangeListener>() {
			public void call(IPersonChangeListener aListener) {
				aListener.presenceChanged(aContact);
			}
		});
	}

	/**
	 * Adds without firing any event; the caller is expected to fire once for the whole batch, as
	 * the fetcher does.
	 */
	void addContactToContactStore(SkypeContact aNewContact) {
		itsContactStore.addContact(aNewContact);
	}

	void fireSkypeContactsAdded(final List<? extends Contact> aContactsList) {
		itsRosterChangeListeners.notify(new IListenerCaller<IRosterChangeListener>() {
			public void call(IRosterChangeListener aListener) {
				aListener.contactsAdded(aContactsList);
			}
		});
	}

	void fireSkypeContactRemoved(final SkypeContact aContact) {
		itsRosterChangeListeners.notify(new IListenerCaller<IRosterChangeListener>() {
			public void call(IRosterChangeListener aListener) {
				aListener.contactRemoved(aContact);
			}
		});
	}
}
