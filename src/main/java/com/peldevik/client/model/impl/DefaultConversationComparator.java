/*
 * Orders conversations by the timestamp of their most recent message, newest first.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.model.IConversation;

import java.util.Comparator;
import java.util.Date;

public class DefaultConversationComparator implements Comparator{
	public int compare(Object o1, Object o2) {
		IConversation c1 = (IConversation) o1;
		IConversation c2 = (IConversation) o2;

		Date t1 = c1.getMostRecentMessageTimestamp();
		Date t2 = c2.getMostRecentMessageTimestamp();

		// Comparing t2 with t1 reverses the natural order: if c1 is later, the result is negative
		// and c1 sorts first. Both timestamps must be non-null.
		return t2.compareTo(t1);
	}
}
