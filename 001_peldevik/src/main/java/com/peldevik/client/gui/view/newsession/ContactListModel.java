/*
 * Holds contacts as a Swing list model, with an unsorted source list and a sorted copy that the
 * list reads by index. Every change goes through reSort, which sorts the source with the
 * comparator and rebuilds the copy. Interval events then tell an attached JList to repaint.
 * Elements must be IPerson instances.
 */
package com.peldevik.client.gui.view.newsession;

import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.DefaultPersonComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * Responsible for managing the pure data representation of a list of contacts.
 */
public class ContactListModel extends AbstractListModel {

    /**
     * Sorted view read by getElementAt and getSize; only reSort fills it.
     */
    private final ArrayList itsArrayOfContacts = new ArrayList();
    /**
     * Source list that addContact and removeContact change; every sort resets its order.
     */
    private final List itsListOfContacts = new ArrayList();
    private final Comparator itsPersonComparator;

    public ContactListModel(List listOfContacts) {
        this(new DefaultPersonComparator(), listOfContacts);
    }

    public ContactListModel(Comparator sortOrder, List listOfContacts) {
        super();

        Collection initialContent = listOfContacts;
        itsPersonComparator = sortOrder;
        Iterator iterator = initialContent.iterator();
        while (iterator.hasNext()) {
            // A non-IPerson element throws ClassCastException here, before any sorting takes
            // place.
            IPerson iPerson = (IPerson) iterator.next();
            itsListOfContacts.add(iPerson);
        }
        reSort();
    }

    /* (non-Javadoc)
      * @see javax.swing.ListModel#getElementAt(int)
      */
    public Object getElementAt(int pos) {
        return itsArrayOfContacts.get(pos);
    }

    /* (non-Javadoc)
      * @see javax.swing.ListModel#getSize()
      */
    public int getSize() {
        return itsArrayOfContacts.size();
    }

    /**
     * Update the contents of the list to reflect changes in the underlying contact information.
     */
    public void updateList() {
        int size = itsArrayOfContacts.size();
        if (size > 0) {
            // Reports every row as removed and then the same count as added, because resorting
            // changes the order but not the count; an empty model fires nothing.
            fireIntervalRemoved(this, 0, size - 1);
            reSort();
            fireIntervalAdded(this, 0, size - 1);
        }
    }

    private void reSort() {
        itsArrayOfContacts.clear();
        // Sorting in place reorders the source too, so the comparator alone decides the order
        // shown.
        Collections.sort(itsListOfContacts, itsPersonComparator);
        Iterator iterator = itsListOfContacts.iterator();
        while (iterator.hasNext()) {
            IPerson iPerson = (IPerson) iterator.next();
            itsArrayOfContacts.add(iPerson);
        }
    }

    public void addContact(Contact contact) {
        itsListOfContacts.add(contact);
        reSort();
        int size = itsArrayOfContacts.size();
        if (size > 0) {
            fireIntervalAdded(this, 0, size - 1);
        } else {
            fireIntervalAdded(this, 0, 0);
        }
    }

    public void removeContact(Contact contact) {
        // remove matches by equals and drops only the first match; a contact that is not present
        // leaves the list unchanged, but events still fire.
        itsListOfContacts.remove(contact);
        reSort();
        int size = itsArrayOfContacts.size();
        if (size > 0) {
            fireIntervalRemoved(this, 0, size - 1);
        } else {
            fireIntervalRemoved(this, 0, 0);
        }
    }
}
