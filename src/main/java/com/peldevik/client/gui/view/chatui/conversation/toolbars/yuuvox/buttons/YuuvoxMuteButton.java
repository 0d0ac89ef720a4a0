package com.peldevik.client.gui.view.chatui.conversation.toolbars.yuuvox.buttons;

import com.peldevik.client.model.call.yuuvox.IYuuvoxCall;

/**
 * Mutes VoIP.  Shown when the following conditions are all true:
 * <ol>
 * <li>
 * The call is using VoIP.
 * </li>
 * <li>
 * VoIP is not muted.
 * </li>
 * </ol>
 * Counterpart of {@link YuuvoxUnmuteButton}; only one of them is visible at a time.
 */
public class YuuvoxMuteButton extends BaseYuuvoxButton {

    @Override
    protected String getBaseI18nKey() {
        return "toolbar.yuuvox.mute";
    }

    @Override
    protected void performAction() {
        getCall().setVoipMuted(true);
    }

    @Override
    public void update() {
        IYuuvoxCall call = getCall();
        // Exactly one of mute and unmute is shown while VoIP is in use, because their conditions
        // differ only in isVoipMuted(); without VoIP, neither is shown.
        setVisible(call.isUsingVoip() && !call.isVoipMuted());
    }
}
