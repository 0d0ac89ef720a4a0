/*
 * Provides a screen-share toolbar button that calls resume on the IScreenShare handed in by the
 * base class. It pairs with ScreenSharePauseButton.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.screensharer.buttons;

import com.peldevik.client.gui.view.chatui.conversation.toolbars.screensharer.BaseScreenShareToolbarButton;
import com.peldevik.client.model.screen.IScreenShare;

public class ScreenShareResumeButton extends BaseScreenShareToolbarButton {
    protected String getBaseI18nKey() {
        return "toolbar.screensharer.restart";
    }

    protected void performScreenShareAction(IScreenShare screenShare) {
        screenShare.resume();
    }
}
