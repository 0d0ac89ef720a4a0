/*
 * Presence choices shown while the user's screen is shared or awaiting acceptance: a
 * screen-sharing entry and a stop-sharing entry, both in do-not-disturb mode, with texts from
 * resources. Choosing stop ends all sharing through the application's screen share manager.
 */
package com.peldevik.client.gui.presence;

import com.peldevik.client.model.IApplication;
import com.peldevik.client.util.resources.IResources;

import org.jivesoftware.smack.packet.Presence;

public class ScreenSharingPresenceSet extends PresenceSet
{
    private String itsScreenSharingString;
    private String itsStopScreenSharingString;
    private IApplication itsApplication;

    public ScreenSharingPresenceSet(IResources resources, IApplication application)
    {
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

    public void processSelectedState(String selectedState, PresenceSelector presenceSelector)
    {
        // Only the stop text, compared without regard to case, has an effect; choosing the
        // screen-sharing entry changes nothing, and the selected presence is never updated here.
        if (itsStopScreenSharingString.equalsIgnoreCase(selectedState))
        {
            itsApplication.getScreenShareManager().endAllSharing();
        }
    }

    public void storeCustomPresence(String presenceMessage)
    {
        // No custom presence for screen sharing
    }
}
