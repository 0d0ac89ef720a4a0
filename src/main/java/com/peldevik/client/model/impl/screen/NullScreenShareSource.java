/*
 * Do-nothing IScreenShareSource: the setters ignore their arguments, and the getters report no
 * display, application or desktop mode, with getDisplay returning 0 and getApplication returning
 * null.
 */
package com.peldevik.client.model.impl.screen;

import com.peldevik.client.platform.IApplicationSharingSupport;

public class NullScreenShareSource implements IScreenShareSource {
    public void setDisplay(int aDisplay) {
    }

    public void setApplication(IApplicationSharingSupport.RunningApplicationData aRunningApplicationData) {
    }

    public boolean getIsShowDisplay() {
        return false;
    }

    public boolean getIsShowApplication() {
        return false;
    }

    /**
     * A display number of 0 can't be told apart from this value alone, so check getIsShowDisplay,
     * which is false here.
     */
    public int getDisplay() {
        return 0;
    }

    public IApplicationSharingSupport.RunningApplicationData getApplication() {
        return null;
    }

    public void setShowEntireDesktop() {
    }

    public boolean getIsShowEntireDesktop() {
        return false;
    }
}
