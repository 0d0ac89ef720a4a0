/*
 * Holds the contacts shown in the participants list as a sorted Swing list model.
 * itsListOfContacts is the master list and is sorted in place; itsArrayOfContacts is the copy the
 * JList reads through getElementAt and getSize. Every change re-sorts with
 * DefaultContactsComparator, rebuilds the copy and fires one event covering rows 0 to size-1.
 */
package com.peldevik.client.gui.view.newsession;

import com.peldevik.client.model.Contact;
import com.peldevik.client.model.impl.DefaultContactsComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractListModel;

public class ParticipantListModel extends AbstractListModel {


	private final ArrayList itsArrayOfContacts = new ArrayList();

	private final List itsListOfContacts = new ArrayList();

	private final DefaultContactsComparator itsDefaultComparator = new DefaultContactsComparator();


	public Object getElementAt(int theIndex) {
	  return itsArrayOfContacts.get(theIndex) ;
	}

	public int getSize() {
		return itsArrayOfContacts.size();
	}

	/**
	 * Re-sorts the list.
	 */
	public void updateList(){
	  if (itsArrayOfContacts.size() > 0){
		  // Fires a removal of every row, re-sorts, then adds them all back, so any order change
		  // shows up; an empty model fires nothing.
		  fireIntervalRemoved(this, 0, itsArrayOfContacts.size() - 1);
		  reSort();
		  fireIntervalAdded(this, 0, itsArrayOfContacts.size() - 1);
	  }

	}

	/**
	 * Sorts the master list in place and then copies it, so both lists end in the same order.
	 */
	private void reSort(){
	    itsArrayOfContacts.clear();
	    Collections.sort(itsListOfContacts, itsDefaultComparator);
	    for (Iterator it = itsListOfContacts.iterator(); it.hasNext();) {
			Contact theNext = (Contact) it.next();
			itsArrayOfContacts.add(theNext);
		}
	}
	


	/**
	 * Add the given contact to the list.
	 */
	public void addContact(Contact theContact){
		// Duplicates are not checked, so the same contact added twice appears twice. For example,
		// adding to 2 contacts gives 3 rows and an added event for 0 to 2.
		itsListOfContacts.add(theContact);
		reSort();
		if (itsArrayOfContacts.size() > 0){
			fireIntervalAdded(this, 0, itsArrayOfContacts.size() - 1);
		} else {
			fireIntervalAdded(this, 0, 0);
		}
	}

	/*
	 * Remove the given contact from the list.
	 */
	public void removeContact(Contact theContact){
		// Removes only the first equal entry; a contact that is not present changes nothing, but
		// the event still fires. Going from 3 rows to 2 fires a removal of 0 to 1.
		itsListOfContacts.remove(theContact);
		reSort();
		if (itsArrayOfContacts.size() > 0){
		  fireIntervalRemoved(this, 0, itsArrayOfContacts.size() - 1);
		} else {
		  fireIntervalRemoved(this, 0, 0);
		}
	}

	/**
	 * Returns the live master list, not a copy; changes made through it fire no events.
	 */
	public List getParticipants() {
		return itsListOfContacts;
	}
	
}
