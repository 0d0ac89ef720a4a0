/*
 * Reduces a contact list so that each connected group is shown by one contact, then sorts the
 * result. select runs three steps in order. First, contacts that belong to no group go straight to
 * the final list, while grouped contacts compete per contact id through isPreferredOver. Next, the
 * winners are appended. Finally, the whole list is sorted with DefaultContactsComparator. A store
 * must be set before select is called.
 */
package com.peldevik.client.model.impl.contactconnections;

import com.peldevik.client.model.Contact;
import com.peldevik.client.model.impl.DefaultContactsComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MostAvailableContactsFilter {
  private IContactConnectionsStore itsContactConnections;
  private Map itsWorkingContacts;
  private List itsFinalContacts;

  public void setContactConnectionsStore(IContactConnectionsStore aContactConnections) {
    itsContactConnections = aContactConnections;
  }

  public void select(List theVisibleUserSortedAllContacts) {
    // Both collections are recreated on every call, so results from an earlier select are
    // discarded.
    itsFinalContacts = new ArrayList();

    itsWorkingContacts = new HashMap();
    try {
      selectPreferredContacts(theVisibleUserSortedAllContacts);
      finaliseWorkingContactsAfterSelection();
      sortByPresenceThenName();
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  private void selectPreferredContacts(List theVisibleUserSortedContacts) {
    for (Iterator iter = theVisibleUserSortedContacts.iterator(); iter.hasNext();) {
      final Contact contact = (Contact) iter.next();
      final Long contactId = itsContactConnections.getContactIdFor(contact.getUserId());
      if (contactId != null) {
        // For the first contact of a group, this lookup returns null, and that null is what
        // isPreferredOver receives.
        final Contact previousPreferredContact = (Contact) itsWorkingContacts.get(contactId);
        if (contact.isPreferredOver(previousPreferredContact)) {
          itsWorkingContacts.put(contactId, contact);
        }
      } else {
        itsFinalContacts.add(contact);
      }
    }
  }

  public List getFilteredSortedContacts() {
    // Returns null until select has run.
    return itsFinalContacts;
  }

  private void finaliseWorkingContactsAfterSelection() {
    for (Iterator iter = itsWorkingContacts.entrySet().iterator(); iter.hasNext();) {
      Map.Entry entry = (Map.Entry) iter.next();
      Contact contact = (Contact) entry.getValue();
      itsFinalContacts.add(contact);
    }
  }

  private void sortByPresenceThenName() {
    DefaultContactsComparator comparator = new DefaultContactsComparator();
    Collections.sort(itsFinalContacts, comparator);
  }
}
