/*
 * Ranks presences by mode in finer steps than PresenceAvailabilityComparator: AVAILABLE 0, CHAT 1,
 * DO_NOT_DISTURB 2, AWAY 3, EXTENDED_AWAY 4. A null presence, a type other than AVAILABLE, or an
 * unmapped mode ranks 1000, and ranks compare ascending.
 */
package com.peldevik.client.model.impl;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.Presence;

public class PresenceModeComparator implements Comparator<Presence> {

  private static Map<Presence.Mode, Integer> itsModePriorityMap;
  private static Integer itsLeastImportant;
  static {
    itsLeastImportant = new Integer(1000);

    itsModePriorityMap = new HashMap<Presence.Mode, Integer>();
    itsModePriorityMap.put(Presence.Mode.AVAILABLE, 0);
    itsModePriorityMap.put(Presence.Mode.CHAT, 1);
    itsModePriorityMap.put(Presence.Mode.DO_NOT_DISTURB, 2);
    itsModePriorityMap.put(Presence.Mode.AWAY, 3);
    itsModePriorityMap.put(Presence.Mode.EXTENDED_AWAY, 4);
  }

  public int compare(Presence p1, Presence p2) {
    Integer priority1 = mapPresenceToPriority(p1);
    Integer priority2 = mapPresenceToPriority(p2);

    // Example: CHAT (1) against AWAY (3) gives a negative result, so CHAT sorts first; two
    // unavailable presences tie at 1000.
    int c = priority1.compareTo(priority2);
    return c;
  }

  private Integer mapPresenceToPriority(Presence p) {
    if (!isAvailable(p)) {
      return itsLeastImportant;
    }
    Integer pri = itsModePriorityMap.get(p.getMode());
    return pri == null ? itsLeastImportant : pri;
  }

  private boolean isAvailable(Presence p) {
    return (p != null) ? p.getType().equals(Presence.Type.AVAILABLE) : false;
  }
}
