package com.peldevik.client.gui.view.newsession;

import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IPerson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * List model over a sorted copy of the participants; itsListOfContacts holds them and
 * itsArrayOfContacts is what the JList reads, rebuilt in sorted order on every change.
 */
public class ParticipantListModel extends AbstractListModel {

private final ArrayList<Contact> itsArrayOfContacts = new ArrayList<Contact>();

private final List<Contact> itsListOfContacts = new ArrayList<Contact>();

private Comparator<IPerson> itsPersonComparator;

public void setPersonComparator(Comparator<IPerson> p) {
	itsPersonComparator = p;
}

public Object getElementAt(int index) {
	return itsArrayOfContacts.get(index);
}

public int getSize() {
	return itsArrayOfContacts.size();
}

public void updateList() {
	if (itsArrayOfContacts.size() > 0) {
		// The removal event has to use the old size, so it fires before reSort; listeners then see
		// the whole range removed and re-added in the new order.
		fireIntervalRemoved(this, 0, itsArrayOfContacts.size() - 1);
		reSort();
		fireIntervalAdded(this, 0, itsArrayOfContacts.size() - 1);
	}
}

private void reSort() {
	itsArrayOfContacts.clear();
	// Collections.sort with a null comparator uses natural ordering, so setPersonComparator must
	// be called before the first add.
	Collections.sort(itsListOfContacts, itsPersonComparator);

	for (Contact c : itsListOfContacts) {
		itsArrayOfContacts.add(c);
	}
}

/**
 * Add a contact to the list. Causes list to be sorted and listeners notified.
 * 
 * @param contact
 *            to add
 * 
 */
public void addContact(Contact contact) {
	itsListOfContacts.add(contact);
	reSort();
	// After the resort only the new contact's row is reported as added.
	if (itsArrayOfContacts.size() > 0) {
		int index = itsArrayOfContacts.indexOf(contact);
		fireIntervalAdded(this, index, index);
	} else {
		// With no contacts left, the event still reports index 0 so listeners are told something
		// changed.
		fireIntervalAdded(this, 0, 0);
	}
}

// Could define an interval here, but since we will probably need to resort the whole list,
// don't waste the time
/**
 * Remove a contact from the list. Causes list to be sorted and listeners notified.
 * 
 * @param contact
 *            to remove
 * 
 */
public void removeContact(Contact contact) {
	itsListOfContacts.remove(contact);
	reSort();

	if (itsArrayOfContacts.size() > 0) {
		// The removed range comes from the size after removal, so for three contacts down to two
		// it reports 0..1, not 0..2.
		fireIntervalRemoved(this, 0, itsArrayOfContacts.size() - 1);
	} else {
		fireIntervalRemoved(this, 0, 0);
	}
}

public List<Contact> getParticipants() {
	// Hands out the backing list itself; changes made through it skip both the sort and the
	// listener events.
	return itsListOfContacts;
}

}
