/*
 * Treats the user as idle only after more than five minutes without input, and only while no
 * screen share and no call is in progress. setApplication must be called before isIdle gets past
 * its first check.
 */
package com.peldevik.client.gui.idle;

import com.peldevik.client.model.IApplication;

public class UserIdleDecisionMaker implements IUserIdleDecisionMaker {

    private static final int kInactivityTimeInMsecBeforeUserGoesIdle = 5 * 60 * 1000;

    private IApplication itsApplication;

    public void setApplication(IApplication application) {
        itsApplication = application;
    }

    @Override
    public boolean isIdle(long timeIdleInMsec) {

        // Exactly 300000 ms still counts as active; 300001 moves on to the sharing and call
        // checks.
        if (timeIdleInMsec <= kInactivityTimeInMsecBeforeUserGoesIdle) {
            return false;
        }

        if (itsApplication.getScreenShareManager().isSharing()) {
            return false;
        }

        if (itsApplication.getYuuvoxCallManager().isCallInProgress()) {
            return false;
        }

        return true;
    }
}
