/*
 * Holds the everyday presence choices, available and do-not-disturb, with status texts from
 * resources. It turns a combo-box selection into the user's presence and adds any typed text that
 * matches no entry as a new custom choice.
 */
package com.peldevik.client.gui.presence;

import com.peldevik.client.util.resources.IResources;

import javax.swing.JComboBox;

import org.jivesoftware.smack.packet.Presence;

public class NormalPresenceSet extends PresenceSet
{
    public NormalPresenceSet(IResources resources)
    {
        addStandardPresence(resources, "presence.status.default.available", Presence.Mode.AVAILABLE);
        addStandardPresence(resources, "presence.status.default.dnd", Presence.Mode.DO_NOT_DISTURB);
    }

    public void loadCustomPresenceOptionsFromServer()
    {
    }

    private void addStandardPresence(IResources resources, String description, Presence.Mode presenceMode)
    {
        // Priority is 0 and the type is always AVAILABLE, so the mode alone tells the standard
        // entries apart.
        Presence presence = new Presence(Presence.Type.AVAILABLE, resources.getString(description), 0, presenceMode);
        itsPresenceStates.add(presence);
    }

    public void processSelectedState(String selectedState, PresenceSelector presenceSelector)
    {
        boolean match = false;

        // Matching ignores case and stops at the first hit, so text that differs only in case
        // selects the existing entry.
        for (int i = 0; i < itsPresenceStates.size() && false == match; i++)
        {
            Presence presenceState = (Presence) itsPresenceStates.get(i);
            if (selectedState.equalsIgnoreCase(presenceState.getStatus()))
            {
                setSelectedPresence(presenceState);
                match = true;
            }
        }

        if (false == match)
        {
            // Unmatched text keeps the mode of the presence last selected: typing "at lunch" while
            // do-not-disturb is selected appends a do-not-disturb entry with that status, which
            // later selections then match.
            Presence.Mode mode = itsSelectedPresence.getMode();
            Presence customPresence = new Presence(Presence.Type.AVAILABLE, selectedState, 0, mode);

            itsPresenceStates.add(customPresence);
            setSelectedPresence(customPresence);
            JComboBox comboBox = presenceSelector.getPresenceSelector();
            comboBox.setSelectedItem(customPresence);
        }
        
        presenceSelector.setPresenceAndIcon(itsSelectedPresence);
    }

    public void storeCustomPresence(String presenceMessage)
    {
    }
}
