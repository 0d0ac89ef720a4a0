package com.peldevik.client.gui.view.chatui.conversation.toolbars.yuuvox.buttons;

import com.peldevik.client.model.call.yuuvox.IYuuvoxCall;

/**
 * Unmutes VoIP.  Shown when the following conditions are all true:
 * <ol>
 * <li>
 * The call is using VoIP.
 * </li>
 * <li>
 * VoIP is muted.
 * </li>
 * </ol>
 * Counterpart of {@link YuuvoxMuteButton}; only one of them is visible at a time.
 */
public class YuuvoxUnmuteButton extends BaseYuuvoxButton {
    @Override
    protected String getBaseI18nKey() {
        return "toolbar.yuuvox.unmute";
    }

    @Override
    protected void performAction() {
        getCall().setVoipMuted(false);
    }

    @Override
    public void update() {
        IYuuvoxCall call = getCall();
        setVisible(call.isUsingVoip() && call.isVoipMuted());
    }
}
