/*
 * Decides idleness from the platform-reported idle time: more than five minutes without input
 * counts as idle, unless the application is sharing the screen.
 */
package com.peldevik.client.gui.idle;

import com.peldevik.client.model.IApplication;

public class UserIdleDecisionMaker
    implements IUserIdleDecisionMaker
{
    /**
     * 300000 ms is 5 minutes; the comparison in isIdle is strict, so exactly 300000 still counts
     * as active.
     */
    private static final int kInactivityTimeInMsecBeforeUserGoesIdle =
        300000;
    private IApplication itsApplication;

    public void setApplication(IApplication theApplication)
    {
        itsApplication = theApplication;
    }

    /**
     * setApplication must have been called first, because the screen-share check reads
     * itsApplication.
     */
    public boolean isIdle(long theIdleTimeInMsec)
    {
        boolean isActivityTimeout = theIdleTimeInMsec > kInactivityTimeInMsecBeforeUserGoesIdle;
        // The user never counts as idle while sharing the screen
        return isActivityTimeout && ! itsApplication.getScreenShareManager().isSharing();
    }
}
