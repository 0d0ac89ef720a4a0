/*
 * Presence choices shown while the share manager reports sharing or waiting for others to accept:
 * a screen-sharing entry and a stop entry, both in do-not-disturb mode. Choosing the stop entry
 * asks the share manager to end all sharing. Any other selection, including the screen-sharing
 * entry itself, does nothing and sets no presence.
 */
package com.peldevik.client.gui.presence;

import com.peldevik.client.model.IApplication;
import com.peldevik.client.util.resources.IResources;

import org.jivesoftware.smack.packet.Presence;

public class ScreenSharingPresenceSet extends PresenceSet {
    private String itsScreenSharingString;
    private String itsStopScreenSharingString;
    private IApplication itsApplication;

    public ScreenSharingPresenceSet(IResources resources, IApplication application) {
        itsApplication = application;
        itsScreenSharingString = resources.getString("presence.magic.word.screen.sharing");
        itsStopScreenSharingString = resources.getString("presence.magic.word.stop.screen.sharing");
        Presence screenSharingPresence = new Presence(Presence.Type.AVAILABLE, itsScreenSharingString, 0,
                Presence.Mode.DO_NOT_DISTURB);
        Presence stopScreenSharingPresence = new Presence(Presence.Type.AVAILABLE, itsStopScreenSharingString, 0,
                Presence.Mode.DO_NOT_DISTURB);
        itsPresenceStates.add(screenSharingPresence);
        itsPresenceStates.add(stopScreenSharingPresence);
    }

    public void processSelectedState(String selectedState, PresenceSelector presenceSelector) {
        // The comparison ignores case, and a null selection simply fails to match.
        if (itsStopScreenSharingString.equalsIgnoreCase(selectedState)) {
            itsApplication.getScreenShareManager().endAllSharing();
        }
    }

    public void storeCustomPresence(String customStatus) {
    }
}
