/*
 * Base for the lists of presence choices shown in the selector. It holds the ordered entries and
 * the chosen one, while subclasses add entries in their constructors and decide what a selection
 * does.
 */
package com.peldevik.client.gui.presence;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Presence;

public abstract class PresenceSet {
    protected Presence itsSelectedPresence = null;
    protected List<Presence> itsPresenceStates = new ArrayList<Presence>();

    public abstract void processSelectedState(String selectedState, PresenceSelector presenceSelector);

    public abstract void storeCustomPresence(String customStatus);

    public List<Presence> getPresenceStates() {
        return itsPresenceStates;
    }

    public Presence getSelectedPresence() {
        // Until something is selected, the first entry acts as the selection; an empty list would
        // throw IndexOutOfBoundsException.
        if (itsSelectedPresence == null) {
            return itsPresenceStates.get(0);
        } else {
            return itsSelectedPresence;
        }
    }

    public void setSelectedPresence(Presence selectedPresence) {
        this.itsSelectedPresence = selectedPresence;
    }
}
