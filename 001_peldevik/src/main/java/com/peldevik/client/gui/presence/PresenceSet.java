package com.peldevik.client.gui.presence;

import java.util.ArrayList;

import org.jivesoftware.smack.packet.Presence;

/**
 * Base for a group of status choices. The first state added is the default selection.
 */
public abstract class PresenceSet
{
    protected Presence itsSelectedPresence = null;
    /**
     * Subclasses add their fixed states in the constructor. getPresenceStates returns this list
     * itself, not a copy.
     */
    protected ArrayList itsPresenceStates = new ArrayList();
    
    // Each subclass is responsible for processing the selected string, and
    // deciding what the itsSelectedPresence should be.  In many cases the
    // subclass will not be interested in the selectedString, but will follow
    // the case of another Presence State, for example the on-a-call or
    // screen-sharing cases.
    public abstract void processSelectedState(String selectedString, PresenceSelector presenceSelector);
    
    public abstract void storeCustomPresence(String customPresenceMessage);
    
    public ArrayList getPresenceStates()
    {
        return itsPresenceStates;
    }
    
    /**
     * Falls back to the first state until something is selected. An empty list throws
     * IndexOutOfBoundsException.
     */
    public Presence getSelectedPresence()
    {
        if (itsSelectedPresence == null)
        {
            return (Presence) itsPresenceStates.get(0);
        }
        return itsSelectedPresence;
    }
    
    public void setSelectedPresence(Presence presence)
    {
        itsSelectedPresence = presence;
    }
}
