/*
 * Sorts IPerson values by presence rank first and, only on a tie, by nickname ignoring case.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.model.IPerson;

import java.util.Comparator;

/**
 * <p/>
 * This class is like {@link DefaultContactsComparator} but for {@link IPerson}s ( not {@link Contact}s).	
 */
public class DefaultPersonComparator implements Comparator{
	private static PresenceComparator kPresenceComparitor = new PresenceComparator();

	public int compare(Object another, Object obj){
		IPerson person1 = (IPerson) another;
		IPerson person2 = (IPerson) obj;

		// A non-zero presence result wins outright; on a tie both nicknames must be non-null.
		final int preferPresenceOverName = kPresenceComparitor.compare(person1.getPresence(), person2.getPresence());
		if(0 == preferPresenceOverName) {
			return person1.getNickname().compareToIgnoreCase(person2.getNickname());
		} else {
			return preferPresenceOverName;
		}
	}

}
