/*
 * Maps idle-detector callbacks onto the current user's presence, switching it to idle or back;
 * setApplication must be called before either callback fires.
 */
package com.peldevik.client.gui.idle;

import com.peldevik.client.model.IApplication;

public class UserIdleListener
    implements IUserIdleListener
{
    private IApplication itsApplication;

    public void setApplication(IApplication theApplication)
    {
        itsApplication = theApplication;
    }

    public void userHasGoneActive()
    {
        itsApplication.getCurrentUser().changePresenceToNotIdle();
    }

    public void userHasGoneIdle()
    {
        itsApplication.getCurrentUser().changePresenceToIdle();
    }
}
