package com.peldevik.client.gui.view.chatui.conversation.toolbars.yuuvox.buttons;

import com.peldevik.client.gui.view.settings.SettingsDialog;

/**
 * Opens the "Audio Settings" section of the main settings dialog
 * <p/>
 * This button is visible when the call is using VoIP.
 */
public class YuuvoxSettingsButton extends BaseYuuvoxButton {
    @Override
    protected String getBaseI18nKey() {
        return "toolbar.yuuvox.settings";
    }

    @Override
    protected void performAction() {
        // Does not touch the call; it only opens the Audio tab of the settings dialog.
        itsGui.showSettingsDialog(SettingsDialog.SettingsTab.Audio);
    }

    @Override
    public void update() {
        // Tied only to VoIP use, so the button disappears whenever the call is on telephony.
        setVisible(getCall().isUsingVoip());
    }
}
