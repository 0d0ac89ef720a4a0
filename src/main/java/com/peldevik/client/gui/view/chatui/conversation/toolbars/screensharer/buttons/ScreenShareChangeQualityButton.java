/*
 * Provides a link-style toolbar button that opens the settings dialog on its Advanced tab, rather
 * than changing anything in place.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.screensharer.buttons;

import com.peldevik.client.gui.view.chatui.conversation.toolbars.buttons.LinkToolbarButton;
import com.peldevik.client.gui.view.settings.SettingsDialog;

public class ScreenShareChangeQualityButton extends LinkToolbarButton {
    @Override
    protected String getBaseI18nKey() {
        return "toolbar.screensharer.changequality";
    }

    @Override
    protected void performAction() {
        itsGui.showSettingsDialog(SettingsDialog.SettingsTab.Advanced);
    }
}
