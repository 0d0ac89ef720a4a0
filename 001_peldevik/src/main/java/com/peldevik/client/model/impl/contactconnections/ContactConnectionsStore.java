/*
 * Stores connected contact groups as a flat map from each UserId to its group's Long contact id,
 * and rebuilds group objects from that map when asked. Adding a group assigns the next id from a
 * counter. Updating a group deletes every entry with its id and then re-inserts the current
 * members. Groups with fewer than two users are not kept. Each user has only one map entry, so
 * putting a user into a newer group moves it out of its old one.
 */
package com.peldevik.client.model.impl.contactconnections;

import com.peldevik.client.model.Contact;
import com.peldevik.common.model.UserId;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ContactConnectionsStore implements IContactConnectionsStore {
  /**
   * This is the next id to hand out; it starts at 1 and goes back to 1 on clear, so ids are reused
   * after a clear.
   */
  private long itsCurrentId = 1L;

  /**
   * LinkedHashMap keeps insertion order, which sets the order of groups and members that
   * getConnectedContactGroups returns.
   */
  private final Map itsContactIdsByUserId = new LinkedHashMap();

  public void clear() {
    itsCurrentId = 1L;
    itsContactIdsByUserId.clear();
  }

  public void addOrUpdate(ConnectedContactGroup aContactConnections) {
    if (aContactConnections.hasContactId()) {
      update(aContactConnections);
    } else {
      add(aContactConnections);
    }
  }

  private void update(ConnectedContactGroup aContactConnections) {
    deleteByContactId(aContactConnections.getContactId());
    addContactsFomGroup(aContactConnections);
  }

  private void add(ConnectedContactGroup aContactConnections) {
    assignContactIdToGroup(aContactConnections);
    addContactsFomGroup(aContactConnections);
  }

  private void addContactsFomGroup(ConnectedContactGroup aContactConnections) {
    final Long contactId = aContactConnections.getContactId();
    // Example: a group given id 3 with only one user never enters the map, and any earlier entries
    // with id 3 are removed.
    if (aContactConnections.hasConnectedContacts()) {
      Set userIds = aContactConnections.getUserIds();
      for (Iterator iter = userIds.iterator(); iter.hasNext();) {
        UserId userId = (UserId) iter.next();
        itsContactIdsByUserId.put(userId, contactId);
      }
    } else {
      deleteByContactId(contactId);
    }
  }

  private void deleteByContactId(Long aContactId) {
    // Entries are removed through the iterator to avoid ConcurrentModificationException.
    // aContactId must be non-null, which hasContactId or the earlier id assignment ensures.
    Iterator iter = itsContactIdsByUserId.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry entry = (Map.Entry) iter.next();
      if (aContactId.equals(entry.getValue())) {
        iter.remove();
      }
    }
  }

  private void assignContactIdToGroup(ConnectedContactGroup aContactConnections) {
    aContactConnections.setContactId(itsCurrentId);
    itsCurrentId++;
  }

  public Long getContactIdFor(UserId aUserId) {
    return (Long) itsContactIdsByUserId.get(aUserId);
  }

  public Collection getConnectedContactGroups() {
    // Each call builds new group objects with no contact id set, and changing them does not affect
    // the store.
    final Map itsContactsById = new LinkedHashMap();

    final Set contactIds = itsContactIdsByUserId.entrySet();
    for (Iterator iter = contactIds.iterator(); iter.hasNext();) {
      final Map.Entry entry = (Map.Entry) iter.next();
      Long contactId = (Long) entry.getValue();
      ConnectedContactGroup connectedContacts = (ConnectedContactGroup) itsContactsById.get(contactId);
      if (connectedContacts == null) {
        connectedContacts = new ConnectedContactGroup();
        itsContactsById.put(contactId, connectedContacts);
      }
      connectedContacts.addUserId((UserId) entry.getKey());
    }

    return itsContactsById.values();
  }

  public ConnectedContactGroup getConnectedContactGroupFor(Contact aContact) {
    final Long contactId = getContactIdFor(aContact.getUserId());
    if (contactId != null) {
      return getConnectedContactsForContactId(contactId);
    }
    return null;
  }

  /**
   * Returns a detached copy with the id set; it scans the whole map, so the cost grows with the
   * number of stored users.
   */
  private ConnectedContactGroup getConnectedContactsForContactId(long aContactId) {
    final ConnectedContactGroup contactGroup = new ConnectedContactGroup();
    contactGroup.setContactId(aContactId);
    final Set contactIds = itsContactIdsByUserId.entrySet();
    for (Iterator iter = contactIds.iterator(); iter.hasNext();) {
      final Map.Entry entry = (Map.Entry) iter.next();
      if (aContactId == ((Long) entry.getValue()).longValue()) {
        final UserId userId = (UserId) entry.getKey();
        contactGroup.addUserId(userId);
      }
    }
    return contactGroup;
  }
}
