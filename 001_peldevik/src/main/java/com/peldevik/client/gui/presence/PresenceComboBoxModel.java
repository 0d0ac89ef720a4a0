/*
 * Combo-box model filled with the status strings of a presence set rather than with Presence
 * objects.
 */
package com.peldevik.client.gui.presence;

import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;

import org.jivesoftware.smack.packet.Presence;

public class PresenceComboBoxModel extends DefaultComboBoxModel
{
    /**
     * Replaces all entries with the set's statuses in list order, selects the status of the set's
     * selected presence, and reports the range 0 to size-1 as changed.
     */
    protected void loadModel(PresenceSet presenceSet)
    {
        if (this.getSize() > 0)
        {
            removeAllElements();
        }
        ArrayList presenceStates = presenceSet.getPresenceStates();
        for (int i = 0; i < presenceStates.size(); i++)
        {
            Presence p = (Presence) presenceStates.get(i);
            insertElementAt(p.getStatus(), i);
        }
        setSelectedItem(presenceSet.getSelectedPresence().getStatus());
        fireContentsChanged(this, 0, presenceStates.size() - 1);
    }
}
