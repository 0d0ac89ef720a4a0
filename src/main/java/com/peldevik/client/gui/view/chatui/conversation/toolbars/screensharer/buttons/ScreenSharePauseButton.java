/*
 * Provides a screen-share toolbar button that pauses the share. The base class supplies the
 * IScreenShare, and this subclass only calls pause on it.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.screensharer.buttons;

import com.peldevik.client.gui.view.chatui.conversation.toolbars.screensharer.BaseScreenShareToolbarButton;
import com.peldevik.client.model.screen.IScreenShare;

public class ScreenSharePauseButton extends BaseScreenShareToolbarButton {
    protected String getBaseI18nKey() {
        return "toolbar.screensharer.pause";
    }

    protected void performScreenShareAction(IScreenShare screenShare) {
        screenShare.pause();
    }
}
