/*
 * Describes what a share shows: one display by number, one running application, or the entire
 * desktop. Each is set through its setter and read back through the getIsShow flags and the two
 * value getters.
 */
package com.peldevik.client.model.impl.screen;

import com.peldevik.client.platform.IApplicationSharingSupport;

public interface IScreenShareSource {
    void setDisplay(int aDisplay);

    void setApplication(IApplicationSharingSupport.RunningApplicationData aRunningApplicationData);

    public void setShowEntireDesktop();

    public boolean getIsShowDisplay();

    public boolean getIsShowEntireDesktop();

    public boolean getIsShowApplication();

    public int getDisplay();

    public IApplicationSharingSupport.RunningApplicationData getApplication();
}
