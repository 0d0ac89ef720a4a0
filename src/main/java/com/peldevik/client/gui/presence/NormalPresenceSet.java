/*
 * Offers the regular presence choices: a localized available status and a localized do-not-disturb
 * status. It turns a chosen or typed status into the current user's presence. A typed status that
 * matches none of the listed ones is added to the list with the mode of the current selection, so
 * it can be picked again later in the session.
 */
package com.peldevik.client.gui.presence;

import com.peldevik.client.util.resources.IResources;

import org.jivesoftware.smack.packet.Presence;

public class NormalPresenceSet extends PresenceSet {

    public NormalPresenceSet(IResources resources) {
        addStandardPresence(resources, "presence.status.default.available", Presence.Mode.AVAILABLE);
        addStandardPresence(resources, "presence.status.default.dnd", Presence.Mode.DO_NOT_DISTURB);
    }

    public void loadCustomPresenceOptionsFromServer() {
    }

    private void addStandardPresence(IResources resources, String key, Presence.Mode mode) {
        // The status text comes from the resource key, the priority is 0, and the type is always
        // AVAILABLE; only the mode tells the two entries apart.
        Presence presence = new Presence(Presence.Type.AVAILABLE, resources.getString(key), 0, mode);
        itsPresenceStates.add(presence);
    }

    public void processSelectedState(String selectedState, PresenceSelector presenceSelector) {
        boolean found = false;
        // Matching ignores case, so typing "available" selects a stored "Available" entry, and the
        // loop stops at the first match.
        for (int i = 0; i < itsPresenceStates.size() && !found; i++) {
            Presence presence = itsPresenceStates.get(i);
            if (selectedState.equalsIgnoreCase(presence.getStatus())) {
                setSelectedPresence(presence);
                found = true;
            }
        }

        if (!found) {
            // Custom status typed in: keep the mode of the current selection and add it locally.
            Presence.Mode mode = itsSelectedPresence.getMode();
            Presence presence = new Presence(Presence.Type.AVAILABLE, selectedState, 0, mode);
            itsPresenceStates.add(presence);

            setSelectedPresence(presence);
            presenceSelector.getPresenceSelector().setSelectedItem(presence);
        }

        // This runs for listed and typed statuses alike, so the user's presence is updated after
        // every selection.
        presenceSelector.setPresenceAndIcon(itsSelectedPresence);
    }

    public void storeCustomPresence(String customStatus) {
    }
}
