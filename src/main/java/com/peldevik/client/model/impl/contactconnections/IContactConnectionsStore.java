/*
 * Operations on connected contact groups keyed by user id; ContactConnectionsStore implements them
 * and returns null from lookups for user ids or contacts with no group.
 */
package com.peldevik.client.model.impl.contactconnections;

import com.peldevik.client.model.Contact;
import com.peldevik.common.model.UserId;

import java.util.Collection;

public interface IContactConnectionsStore {
    void addOrUpdate(ConnectedContactGroup aConnectedContactGroup);

    Long getContactIdFor(UserId aUserId);

    Collection<ConnectedContactGroup> getConnectedContactGroups();

    void clear();

    ConnectedContactGroup getConnectedContactGroupFor(Contact aContact);

    boolean hasConnectedSkypeContactFor(Contact aContact);

    ConnectedContactGroup getConnectedContactGroupForUserId(UserId aUserId);
}
