/*
 * List of UserIds added one at a time, keeping insertion order and allowing duplicates, with a
 * membership test, iteration and an array copy.
 */
package com.peldevik.client.model;

import com.peldevik.common.model.UserId;

import java.util.ArrayList;
import java.util.Iterator;

public class UserIdCollection implements Iterable<UserId> {

	private final ArrayList<UserId> itsUserIds = new ArrayList<UserId>();
	
	public void add(UserId anEntry) {
		itsUserIds.add(anEntry);
	}
	
	public boolean isEmpty() {
		return itsUserIds.isEmpty();
	}
	
	public Iterator<UserId> iterator() {
		return this.itsUserIds.iterator();
	}
	
	public boolean contains(UserId anEntry) {
		return this.itsUserIds.contains(anEntry);
	}

	/**
	 * The array is sized exactly to the count, so an empty collection yields a zero-length array.
	 */
	public UserId[] toArrayOfUserIds() {
		return this.itsUserIds.toArray(new UserId[this.itsUserIds.size()]);
	}
}
