/*
 * Collects user ids that stand for one person across accounts, optionally tagged with the contact
 * id the store assigned. Ids keep insertion order and duplicates collapse, so each lookup method
 * returns the first matching id added.
 */
package com.peldevik.client.model.impl.contactconnections;

import com.peldevik.client.model.impl.skype.SkypeContactImpl;
import com.peldevik.common.model.UserId;

import java.util.LinkedHashSet;
import java.util.Set;

public class ConnectedContactGroup {
    private final Set<UserId> itsUserIds = new LinkedHashSet<UserId>();
    /**
     * Null until setContactId is called; ContactConnectionsStore uses this to tell a new group
     * from an update.
     */
    private Long itsContactId;

    public Set<UserId> getUserIds() {
        return itsUserIds;
    }

    public void addUserId(UserId aUserId) {
        itsUserIds.add(aUserId);
    }

    public void setContactId(long aContactId) {
        itsContactId = new Long(aContactId);
    }

    public boolean hasContactId() {
        return itsContactId != null;
    }

    public Long getContactId() {
        return itsContactId;
    }

    public void clearContacts() {
        itsUserIds.clear();
    }

    /**
     * A single id is not a connection: at least two distinct ids are needed, and the store drops
     * groups below that.
     */
    public boolean hasConnectedContacts() {
        return itsUserIds.size() >= 2;
    }

    public void removeUserId(UserId receiver) {
        itsUserIds.remove(receiver);
    }

    public UserId getConnectedSkypeUserId() {
        for (UserId userId : itsUserIds) {
            if (SkypeContactImpl.isSkypeUserId(userId))
                return userId;
        }
        return null;
    }

    public UserId getConnectedPeldevikUserId() {
        for (UserId userId : itsUserIds) {
            if (userId.isPeldevikUser())
                return userId;
        }
        return null;
    }
    
    public boolean containsSkypeUserId() {
        return null != getConnectedSkypeUserId();
    }

    public boolean containsPeldevikUserId() {
        return null != getConnectedPeldevikUserId();
    }
}
