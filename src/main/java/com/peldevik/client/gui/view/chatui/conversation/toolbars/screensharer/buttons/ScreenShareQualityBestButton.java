/*
 * Provides a screen-share toolbar button that passes false to setScreenMode for best quality.
 * ScreenShareQualityFasterButton passes true for the opposite choice.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.screensharer.buttons;

import com.peldevik.client.gui.view.chatui.conversation.toolbars.screensharer.BaseScreenShareToolbarButton;
import com.peldevik.client.model.screen.IScreenShare;

public class ScreenShareQualityBestButton extends BaseScreenShareToolbarButton {
    protected String getBaseI18nKey() {
        return "toolbar.screensharer.changetobestquality";
    }

    protected void performScreenShareAction(IScreenShare screenShare) {
        screenShare.setScreenMode(false);
    }
}
