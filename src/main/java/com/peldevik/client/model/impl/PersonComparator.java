/*
 * Orders people for display: favourites first, then by presence availability, then by nickname
 * ignoring case.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.model.IPerson;

import java.util.Comparator;

import org.jivesoftware.smack.packet.Presence;

public class PersonComparator implements Comparator<IPerson> {
  private Comparator<Presence> itsPresenceComparator = new PresenceAvailabilityComparator();

  public int compare(IPerson person1, IPerson person2) {
    // sorted so that favourites are displayed at the top
    int c = ((person2.isFavourite() ? 1 : 0) - (person1.isFavourite() ? 1 : 0));

    if (c == 0) {
      c = itsPresenceComparator.compare(person1.getPresence(), person2.getPresence());
      if (c == 0) {
        c = person1.getNickname().compareToIgnoreCase(person2.getNickname());
      }
    }

    return c;
  }
}
