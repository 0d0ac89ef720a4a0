/*
 * Keeps connected contact groups as one map from user id to contact id, so each user id belongs to
 * at most one group. Groups are added or replaced through addOrUpdate and read back as fresh
 * ConnectedContactGroup objects rebuilt from the map; changing a returned group has no effect
 * until it is passed to addOrUpdate again.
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
     * Next id to hand out; starts at 1 and clear resets it, so ids are reused after a clear.
     */
    private long itsCurrentId = 1;
    /**
     * Insertion-ordered so rebuilt groups and their members come back in the order they were first
     * stored.
     */
    private final Map<UserId, Long> itsContactIdsByUserId = new LinkedHashMap<UserId, Long>();

    public void clear() {
        itsCurrentId = 1;
        itsContactIdsByUserId.clear();
    }

    public void addOrUpdate(ConnectedContactGroup aContactGroup) {
        if (aContactGroup.hasContactId()) {
            update(aContactGroup);
        } else {
            add(aContactGroup);
        }
    }

    /**
     * Removes every user id of the old group before re-adding, so ids dropped from the group
     * become unconnected.
     */
    private void update(ConnectedContactGroup aGroup) {
        deleteByContactId(aGroup.getContactId());
        addContactsFomGroup(aGroup);
    }

    private void add(ConnectedContactGroup aGroup) {
        assignContactIdToGroup(aGroup);
        addContactsFomGroup(aGroup);
    }

    /**
     * A put overwrites any earlier id, so a user id moves out of its old group: after adding {a,b}
     * as 1 and then {b,c} as 2, the map holds a→1, b→2, c→2. A group with under two ids is deleted
     * instead of stored.
     */
    private void addContactsFomGroup(ConnectedContactGroup aGroup) {
        Long contactId = aGroup.getContactId();
        if (aGroup.hasConnectedContacts()) {
            Set<UserId> userIds = aGroup.getUserIds();
            for (UserId userId : userIds) {
                itsContactIdsByUserId.put(userId, contactId);
            }
        } else {
            deleteByContactId(contactId);
        }
    }

    private void deleteByContactId(Long aContactId) {
        Iterator<Map.Entry<UserId, Long>> i = itsContactIdsByUserId.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<UserId, Long> entry = i.next();
            if (aContactId.equals(entry.getValue()))
                i.remove();
        }
    }

    private void assignContactIdToGroup(ConnectedContactGroup group) {
        group.setContactId(itsCurrentId);
        itsCurrentId++;
    }

    public Long getContactIdFor(UserId userId) {
        return itsContactIdsByUserId.get(userId);
    }

    /**
     * Groups come out in order of their id's first appearance in the map and carry no contact id;
     * the result is a view over a new map.
     */
    public Collection<ConnectedContactGroup> getConnectedContactGroups() {
        Map<Long, ConnectedContactGroup> connections = new LinkedHashMap<Long, ConnectedContactGroup>();
        for (Map.Entry<UserId, Long> entry : itsContactIdsByUserId.entrySet()) {
            Long contactId = entry.getValue();
            ConnectedContactGroup group = connections.get(contactId);
            if (group == null) {
                group = new ConnectedContactGroup();
                connections.put(contactId, group);
            }
            group.addUserId(entry.getKey());
        }
        return connections.values();
    }

    public ConnectedContactGroup getConnectedContactGroupFor(Contact contact) {
        Long contactId = getContactIdFor(contact.getUserId());
        if (contactId != null) {
            return getConnectedContactsForContactId(contactId);
        }
        return null;
    }

    /**
     * Unlike getConnectedContactGroups, the returned group has its contact id set, so passing it
     * back to addOrUpdate replaces the stored group.
     */
    private ConnectedContactGroup getConnectedContactsForContactId(long aContactId) {
        ConnectedContactGroup contacts = new ConnectedContactGroup();
        contacts.setContactId(aContactId);
        for (Map.Entry<UserId, Long> entry : itsContactIdsByUserId.entrySet()) {
            if (aContactId == entry.getValue().longValue()) {
                contacts.addUserId(entry.getKey());
            }
        }
        return contacts;
    }

    public boolean hasConnectedSkypeContactFor(Contact contact) {
        ConnectedContactGroup connectedContactGroup = getConnectedContactGroupFor(contact);
        if (connectedContactGroup != null) {
            return connectedContactGroup.containsSkypeUserId();
        }
        return false;
    }

    public ConnectedContactGroup getConnectedContactGroupForUserId(UserId aUserId) {
        Long contactId = getContactIdFor(aUserId);
        if (contactId != null) {
            return getConnectedContactsForContactId(contactId);
        }
        return null;
    }
}
