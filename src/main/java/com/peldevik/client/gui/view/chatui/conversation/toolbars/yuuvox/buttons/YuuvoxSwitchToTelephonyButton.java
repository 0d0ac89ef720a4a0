package com.peldevik.client.gui.view.chatui.conversation.toolbars.yuuvox.buttons;

import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCall;

/**
 * Allows the current user to switch the call to telephony.
 * This button is visible when the following conditions are all true:
 * <ol>
 * <li>
 * The current user is currently participating in the call.
 * </li>
 * <li>
 * The call is not currently using telephony.
 * </li>
 * <li>
 * Telephony is supported for this call.
 * </li>
 * <li>
 * If the current user is the call host, he has the VoIP bridge enabled in his profile.
 * </li>
 * </ol>
 */
public class YuuvoxSwitchToTelephonyButton extends BaseYuuvoxButton {
    @Override
    protected String getBaseI18nKey() {
        return "toolbar.yuuvox.switch.tel";
    }

    @Override
    protected void performAction() {
        // Switching is done by joining again with telephony selected; this is the same call the
        // accept telephony button makes.
        getCall().joinCall(false);
    }

    @Override
    public void update() {
        boolean visible = true;

        IYuuvoxCall call = getCall();
        IUserProfile profile = itsApplication.getCurrentUser().getProfile();

        if (!call.isParticipating()) {
            visible = false;
        }
        if (call.isUsingTelephony()) {
            visible = false;
        }
        if (!call.isTelephonySupported()) {
            visible = false;
        }
        // The bridge requirement applies only when the current user hosts the call; other
        // participants may switch without it.
        if (call.getHost().isMe() && !profile.isVoipBridgeEnabled()) {
            visible = false;
        }

        setVisible(visible);
    }
}
