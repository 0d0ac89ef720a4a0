/*
 * Orders Smack presences with the most available first by mapping each to a priority number and
 * comparing the numbers. Only presences of type AVAILABLE get a mode rank, from 0 for AVAILABLE
 * mode up to 4 for EXTENDED_AWAY. Null, non-available or unmapped-mode presences all rank 1000, so
 * they sort last and tie with each other.
 */
package com.peldevik.client.model.impl;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.Presence;

public class PresenceComparator implements Comparator
{
	private static Map itsModePriorityMap = new HashMap();
	/**
	 * Higher than every mapped rank, so these presences always sort after any ranked presence.
	 */
	private static Integer itsLeastImportant = new Integer(1000);
	static
	{
		itsModePriorityMap.put(Presence.Mode.AVAILABLE, new Integer(0));
		itsModePriorityMap.put(Presence.Mode.CHAT, new Integer(1));
		itsModePriorityMap.put(Presence.Mode.DO_NOT_DISTURB, new Integer(2));
		itsModePriorityMap.put(Presence.Mode.AWAY, new Integer(3));
		itsModePriorityMap.put(Presence.Mode.EXTENDED_AWAY, new Integer(4));
	}

	public PresenceComparator()
	{

	}

	public int compare(Object o1, Object o2)
	{
		Presence p1 = (Presence) o1;
		Presence p2 = (Presence) o2;

		Integer pri1 = mapPresenceToPriority(p1);
		Integer pri2 = mapPresenceToPriority(p2);

		// Example: DO_NOT_DISTURB (2) against AWAY (3) gives a negative result, so do-not-disturb
		// sorts first; an offline presence against either gives a positive one.
		return pri1.compareTo(pri2);
	}

	private Integer mapPresenceToPriority(Presence p1)
	{
		if (!isAvailable(p1))
		{
			return itsLeastImportant;
		}
		Integer pri = (Integer) itsModePriorityMap.get(p1.getMode());
		// Also covers a null mode, since the map has no entry for it.
		if (pri == null)
		{
			return itsLeastImportant;
		}
		return pri;
	}

	private boolean isAvailable(Presence p)
	{
		// A null presence counts as unavailable instead of being dereferenced.
		return p != null && p.getType().equals(Presence.Type.AVAILABLE);
	}

}
