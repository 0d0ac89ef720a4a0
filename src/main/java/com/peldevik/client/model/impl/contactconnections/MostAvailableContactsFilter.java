/*
 * Reduces a contact list so that each connected group is represented by one contact, then sorts
 * the result with the supplied comparator. Both setters must be called before select, and select
 * must run before getFilteredSortedContacts, which returns null until then.
 */
package com.peldevik.client.model.impl.contactconnections;

import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IPerson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MostAvailableContactsFilter {

    private IContactConnectionsStore itsContactConnections;
    /**
     * Winning contact per contact id during one select call.
     */
    private Map<Long, Contact> itsWorkingContacts;
    private List<Contact> itsFinalContacts;
    private Comparator<IPerson> itsPersonComparator;


    public void setPersonComparator(Comparator<IPerson> comparator) {
        itsPersonComparator = comparator;
    }
    
    public void setContactConnectionsStore(IContactConnectionsStore contactConnections) {
        itsContactConnections = contactConnections;
    }

    /**
     * Any Throwable is printed and swallowed, so after a failure the result list may be partial or
     * unsorted.
     */
    public void select(List<Contact> contacts) {
        itsFinalContacts = new ArrayList<Contact>();
        itsWorkingContacts = new HashMap<Long, Contact>();
        try {
            selectPreferredContacts(contacts);
            finaliseWorkingContactsAfterSelection();
            sortByPresenceThenName();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Contacts in no group pass straight through; for grouped ones the current winner, null for
     * the first seen, is replaced when isPreferredOver says so.
     */
    private void selectPreferredContacts(List<Contact> aContacts) {
        for (Contact contact : aContacts) {
            Long contactId = itsContactConnections.getContactIdFor(contact.getUserId());
            if (contactId != null) {
                Contact exisitingContact = itsWorkingContacts.get(contactId);
                if (contact.isPreferredOver(exisitingContact)) {
                    itsWorkingContacts.put(contactId, contact);
                }
            } else {
                itsFinalContacts.add(contact);
            }
        }
    }

    public List<Contact> getFilteredSortedContacts() {
        return itsFinalContacts;
    }

    /**
     * Winners come out in HashMap order, which only the following sort puts in order.
     */
    private void finaliseWorkingContactsAfterSelection() {
        Set<Map.Entry<Long, Contact>> entries = itsWorkingContacts.entrySet();
        for (Map.Entry<Long, Contact> entry : entries) {
            itsFinalContacts.add(entry.getValue());
        }
    }

    private void sortByPresenceThenName() {
        Collections.sort(itsFinalContacts, itsPersonComparator);
    }


}
