/*
 * Fills a Swing combo box model with the status strings of a presence set, replacing any earlier
 * entries, selecting the set's current status and notifying listeners of the change.
 */
package com.peldevik.client.gui.presence;

import java.util.List;

import javax.swing.DefaultComboBoxModel;

import org.jivesoftware.smack.packet.Presence;

public class PresenceComboBoxModel extends DefaultComboBoxModel {
    protected void loadModel(PresenceSet presenceSet) {
        if (this.getSize() > 0) {
            this.removeAllElements();
        }
        List presenceStates = presenceSet.getPresenceStates();
        for (int i = 0; i < presenceStates.size(); i++) {
            // Entries are plain status strings, not Presence objects, so listeners read strings
            // back from getSelectedItem.
            String state = ((Presence) presenceStates.get(i)).getStatus();
            this.insertElementAt(state, i);
        }
        setSelectedItem(presenceSet.getSelectedPresence().getStatus());
        fireContentsChanged(this, 0, presenceStates.size() - 1);
    }
}
