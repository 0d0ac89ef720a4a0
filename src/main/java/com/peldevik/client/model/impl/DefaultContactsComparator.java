/*
 * Orders contacts by presence rank via a shared PresenceComparator; when presences tie, it
 * compares nicknames ignoring case, so both nicknames must then be non-null.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.model.Contact;

import java.util.Comparator;

public class DefaultContactsComparator implements Comparator  {
	private static PresenceComparator presenceComparitor = new PresenceComparator();
	
	public int compare(Object o1, Object o2) {
		Contact contact1 = (Contact) o1;
		Contact contact2 = (Contact) o2;

		int result = presenceComparitor.compare(contact1.getPresence(), contact2.getPresence());
		if(result == 0 ) {
			String contact1Nick = contact1.getNickname();
			String contact2Nick = contact2.getNickname();
			result = contact1Nick.compareToIgnoreCase(contact2Nick);
		}
		return result;
	}
}
