/*
 * Defines how connected contact groups are stored and updated, how a user's contact id or group is
 * looked up, how all groups are listed, and how the store is reset.
 */
package com.peldevik.client.model.impl.contactconnections;

import com.peldevik.client.model.Contact;
import com.peldevik.common.model.UserId;

import java.util.Collection;

public interface IContactConnectionsStore {
  public void addOrUpdate(ConnectedContactGroup aContactConnections);

  public Long getContactIdFor(UserId aUserId);

  public Collection getConnectedContactGroups();

  public void clear();

  public ConnectedContactGroup getConnectedContactGroupFor(Contact aContact);
}
