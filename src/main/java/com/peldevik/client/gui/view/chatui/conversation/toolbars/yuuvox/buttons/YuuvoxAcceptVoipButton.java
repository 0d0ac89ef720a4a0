package com.peldevik.client.gui.view.chatui.conversation.toolbars.yuuvox.buttons;

/**
 * Joins the call using VoIP.
 * This button is visible when the following conditions are all true:
 * <ol>
 * <li>
 * The current user is not currently participating in the call.
 * </li>
 * <li>
 * VoIP is supported for this call.
 * </li>
 * <li>
 * The current user has VoIP enabled in his profile.
 * </li>
 * <li>
 * The call manager supports VoIP.
 * </li>
 * </ol>
 */
public class YuuvoxAcceptVoipButton extends BaseYuuvoxButton {
    @Override
    protected String getBaseI18nKey() {
        return "toolbar.yuuvox.accept.voip";
    }

    @Override
    protected void performAction() {
        // True selects VoIP when joining.
        getCall().joinCall(true);
    }

    @Override
    public void update() {
        boolean visible = true;

        if (getCall().isParticipating()) {
            visible = false;
        }
        if (!getCall().isVoipSupported()) {
            visible = false;
        }
        // Needs both the user's profile setting and the manager's own VoIP support; either one
        // missing hides the button even when the call supports VoIP.
        if (!itsApplication.getCurrentUser().getProfile().isVoipEnabled() || !itsCallManager.isVoipSupported()) {
            visible = false;
        }

        setVisible(visible);
    }
}
