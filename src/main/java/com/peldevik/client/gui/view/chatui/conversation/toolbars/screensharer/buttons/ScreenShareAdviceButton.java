/*
 * Provides a link-style toolbar button whose action asks the screen-sharer toolbar to show its
 * advice dialog.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.screensharer.buttons;

import com.peldevik.client.gui.view.chatui.conversation.toolbars.buttons.LinkToolbarButton;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.screensharer.ScreenSharerToolbar;

public class ScreenShareAdviceButton extends LinkToolbarButton {
    private ScreenSharerToolbar itsScreenSharerToolbar;

    public void setScreenSharerToolbar(ScreenSharerToolbar toolbar) {
        itsScreenSharerToolbar = toolbar;
    }

    protected String getBaseI18nKey() {
        return "toolbar.screensharer.advice";
    }

    /**
     * setScreenSharerToolbar must have been called first; this button holds no dialog logic of its
     * own.
     */
    protected void performAction() {
        itsScreenSharerToolbar.showAdviceDialog();
    }
}
