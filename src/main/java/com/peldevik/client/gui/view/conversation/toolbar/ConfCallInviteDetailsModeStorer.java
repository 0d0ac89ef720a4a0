/*
 * Starts in details mode until the local preferences record that the invite information has been
 * seen. The first mode change in either direction records it, so later instances open in mini
 * mode.
 */
package com.peldevik.client.gui.view.conversation.toolbar;

import com.peldevik.client.util.prefs.ILocalPreferences;

public class ConfCallInviteDetailsModeStorer implements IDetailsModeStorer
{
    private boolean itsIsInDetailsMode;
    private ILocalPreferences itsPrefs;

    public ConfCallInviteDetailsModeStorer( ILocalPreferences aPrefs )
    {
        itsPrefs = aPrefs;
        itsIsInDetailsMode = !itsPrefs.hasSeenConfCallInviteInformation();
    }

    public boolean isInDetailsMode()
    {
        return itsIsInDetailsMode;
    }

    public void setIsInDetailsMode( boolean aIsInDetailsMode )
    {
        if ( !itsPrefs.hasSeenConfCallInviteInformation() )
        {
            itsPrefs.setHasSeenConfCallInviteInformation( true );
        }
        itsIsInDetailsMode = aIsInDetailsMode;
    }
}
