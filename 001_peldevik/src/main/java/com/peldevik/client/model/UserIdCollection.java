/*
 * Collects UserIds in insertion order in an untyped list and hands them out through a
 * UserIdIterator or as a typed array.
 */
package com.peldevik.client.model;

import com.peldevik.common.model.UserId;

import java.util.ArrayList;

public class UserIdCollection {
	private final ArrayList itsUserIds = new ArrayList();

	public void add(UserId theUserId) {
		itsUserIds.add(theUserId);
	}

	public boolean isEmpty() {
		return itsUserIds.isEmpty();
	}

	public UserIdIterator getIterator() {
		return new UserIdIterator(itsUserIds);
	}

	public UserId[] toArrayOfUserIds() {
		// The cast holds because add is the only way in and it accepts only UserId.
		return (UserId[]) itsUserIds.toArray(new UserId[itsUserIds.size()]);
	}
}
