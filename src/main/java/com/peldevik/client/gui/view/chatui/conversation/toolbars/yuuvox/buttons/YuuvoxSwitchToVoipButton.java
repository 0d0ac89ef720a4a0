package com.peldevik.client.gui.view.chatui.conversation.toolbars.yuuvox.buttons;

import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCall;

/**
 * Allows the current user to switch the call from telephony to VoIP.
 * This button is visible when the following conditions are all true:
 * <ol>
 * <li>
 * The call is currently using telephony.
 * </li>
 * <li>
 * VoIP is supported for this call.
 * </li>
 * <li>
 * If the current user is the call host, he has the VoIP bridge enabled in his profile.
 * </li>
 * <li>
 * The current user has VoIP enabled in his profile and the call manager supports VoIP.
 * </li>
 * </ol>
 */
public class YuuvoxSwitchToVoipButton extends BaseYuuvoxButton {
    @Override
    protected String getBaseI18nKey() {
        return "toolbar.yuuvox.switch.voip";
    }

    @Override
    protected void performAction() {
        // Switching back is a fresh join with VoIP selected.
        getCall().joinCall(true);
    }

    @Override
    public void update() {
        boolean visible = true;

        IYuuvoxCall call = getCall();

        // Unlike the telephony switch, participation is not checked here; the call being on
        // telephony is the only gate on the current mode.
        if (!call.isUsingTelephony()) {
            visible = false;
        }
        if (!call.isVoipSupported()) {
            visible = false;
        }
        IUserProfile profile = itsApplication.getCurrentUser().getProfile();
        // Same host-only bridge rule as the telephony switch, so a host without the bridge can
        // switch in neither direction.
        if (call.getHost().isMe() && !profile.isVoipBridgeEnabled()) {
            visible = false;
        }
        // Repeats the accept VoIP gate, so the user's profile setting and the manager's support
        // are both required.
        if (!profile.isVoipEnabled() || !itsCallManager.isVoipSupported()) {
            visible = false;
        }

        setVisible(visible);
    }
}
