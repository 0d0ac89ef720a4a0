/*
 * Provides a screen-share toolbar button that passes true to setScreenMode for speed. It is the
 * counterpart of ScreenShareQualityBestButton, which passes false.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.screensharer.buttons;

import com.peldevik.client.gui.view.chatui.conversation.toolbars.screensharer.BaseScreenShareToolbarButton;
import com.peldevik.client.model.screen.IScreenShare;

public class ScreenShareQualityFasterButton extends BaseScreenShareToolbarButton {
    protected String getBaseI18nKey() {
        return "toolbar.screensharer.changetobestspeed";
    }

    protected void performScreenShareAction(IScreenShare screenShare) {
        screenShare.setScreenMode(true);
    }
}
