/*
 * Provides a screen-share toolbar button whose only action is to call retakeControl on the
 * IScreenShare passed to performScreenShareAction.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.screensharer.buttons;

import com.peldevik.client.gui.view.chatui.conversation.toolbars.screensharer.BaseScreenShareToolbarButton;
import com.peldevik.client.model.screen.IScreenShare;

public class ScreenShareRetakeControlButton extends BaseScreenShareToolbarButton {
    protected String getBaseI18nKey() {
        return "toolbar.screensharer.retakecontrol";
    }

    protected void performScreenShareAction(IScreenShare screenShare) {
        screenShare.retakeControl();
    }
}
