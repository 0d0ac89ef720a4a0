package com.peldevik.client.model;

import com.peldevik.common.model.UserId;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * An iterator for iterating over UserIds.
 * 
 */
public class UserIdIterator {
	/**
	 * Wraps the list's own iterator, so the list must not be modified while this iterator is in
	 * use.
	 */
	private final Iterator itsIterator;

	/**
	 * Constructor taking a raw ArrayList.
	 * 
	 * @param theUserIds An ArrayList with all UserId instances the iterator is to iterate over.
	 */
	public UserIdIterator(ArrayList theUserIds) {
		// Elements are cast to UserId in next(), so a non-UserId element fails only when it is
		// reached.
		itsIterator = theUserIds.iterator();
	}

	/**
	 * Returns <code>true</code> if and only if the iterator is not yet fully traversed, i.e. there's a next UserId
	 * that can be retrieved.
	 * 
	 * @return <code>true</code> if the iterator is not yet fully traversed, i.e. there's a next UserId that can be
	 *         retrieved.
	 */
	public boolean hasNext() {
		return itsIterator.hasNext();
	}

	/**
	 * Returns the next UserId of the iterated over UserId instances.
	 * 
	 * @return The next UserId in the iterator.
	 */
	public UserId next() {
		// Throws NoSuchElementException when the iteration is exhausted, and ClassCastException
		// for a non-UserId element.
		return (UserId) itsIterator.next();
	}
}
