/*
 * Base for the call toolbar buttons: it holds the call manager, and each subclass asks it, through
 * getCall, for the call tied to the button's conversation, then reads that call to set visibility
 * and acts on it when clicked.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.yuuvox.buttons;

import com.peldevik.client.gui.view.chatui.conversation.toolbars.buttons.SimpleToolbarButton;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCall;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCallManager;

/**
 * @see YuuvoxAcceptTelephonyButton
 * @see YuuvoxAcceptVoipButton
 * @see YuuvoxMuteButton
 * @see YuuvoxSettingsButton
 * @see YuuvoxSwitchToTelephonyButton
 * @see YuuvoxSwitchToVoipButton
 * @see YuuvoxUnmuteButton
 */
public abstract class BaseYuuvoxButton extends SimpleToolbarButton {
    protected IYuuvoxCallManager itsCallManager;

    public void setCallManager(IYuuvoxCallManager callManager) {
        itsCallManager = callManager;
    }

    /**
     * The call is looked up on every request, not stored, so setCallManager must run before any
     * update or action; the conversation field comes from the superclass.
     */
    protected IYuuvoxCall getCall() {
        return itsCallManager.getCallForConversation(itsConversation);
    }
}
