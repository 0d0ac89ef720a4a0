/*
 * Backs a Swing list with contacts kept in comparator order. A working list holds the members and
 * is re-sorted in place after each change. The sorted result is then copied into a second list
 * that the getters read, and each change is reported to listeners through interval events.
 */
package com.peldevik.client.gui.view.newsession;

import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IPerson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractListModel;

public class ContactListModel extends AbstractListModel {

    private final ArrayList<IPerson> itsArrayOfContacts = new ArrayList<IPerson>();
    private final List<IPerson> itsListOfContacts = new ArrayList<IPerson>();
    private final Comparator<IPerson> itsPersonComparator;

    public ContactListModel(Comparator<IPerson> aComparator,
            List<IPerson> aContacts) {
        itsPersonComparator = aComparator;
        // The references are copied into the model's own list, so adding to or removing from the
        // model leaves the caller's list unchanged.
        for (IPerson p : aContacts) {
            itsListOfContacts.add(p);
        }
        reSort();
    }

    @Override
    public Object getElementAt(int index) {
        return itsArrayOfContacts.get(index);
    }

    @Override
    public int getSize() {
        return itsArrayOfContacts.size();
    }

    public void updateList() {
        // On an empty model nothing fires. Otherwise every row is reported removed and then added
        // again: five contacts give a removal of 0..4 and an addition of 0..4, since re-sorting
        // keeps the count.
        if (itsArrayOfContacts.size() > 0) {
            fireIntervalRemoved(this, 0, itsArrayOfContacts.size() - 1);
            reSort();
            fireIntervalAdded(this, 0, itsArrayOfContacts.size() - 1);
        }
    }

    /**
     * Sorts the contacts and repopulates the array list from them.
     */
    private void reSort() {
        itsArrayOfContacts.clear();
        Collections.sort(itsListOfContacts, itsPersonComparator);

        for (IPerson person : itsListOfContacts) {
            itsArrayOfContacts.add(person);
        }
    }

    public void addContact(Contact aContact) {
        itsListOfContacts.add(aContact);
        reSort();
        // No optimisation for now...
        if (itsArrayOfContacts.size() > 0) {
            // The event index is the contact's new sorted position. For example, with [Ann, Cid]
            // ordered by name, adding Bob gives index 1.
            int index = itsArrayOfContacts.indexOf(aContact);
            fireIntervalAdded(this, index, index);
        } else {
            fireIntervalAdded(this, 0, 0);
        }
    }

    public void removeContact(Contact aContact) {
        itsListOfContacts.remove(aContact);
        reSort();
        // No optimisation for now...
        if (itsArrayOfContacts.size() > 0) {
            fireIntervalRemoved(this, 0, itsArrayOfContacts.size() - 1);
        } else {
            fireIntervalRemoved(this, 0, 0);
        }
    }
}
