/*
 * Holds an ordered, duplicate-free set of UserIds that form one connected group, plus an optional
 * contact id that stays null until a store assigns one.
 */
package com.peldevik.client.model.impl.contactconnections;

import com.peldevik.common.model.UserId;

import java.util.LinkedHashSet;
import java.util.Set;

public class ConnectedContactGroup {
	private final Set itsUserIds = new LinkedHashSet();
	private Long itsContactId;

	/**
	 * @return the itsUserIds
	 */
	public Set getUserIds() {
		return itsUserIds;
	}

	public void addUserId(UserId anId) {
		itsUserIds.add(anId);
	}

	public void setContactId(long anId) {
		itsContactId = new Long(anId);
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

	public boolean hasConnectedContacts() {
		// A group needs at least two distinct users to count as connected, so a group with one
		// user or none is treated as unconnected.
		return itsUserIds.size() >= 2;
	}

	public void removeUserId(UserId anId) {
		itsUserIds.remove(anId);
	}
}
