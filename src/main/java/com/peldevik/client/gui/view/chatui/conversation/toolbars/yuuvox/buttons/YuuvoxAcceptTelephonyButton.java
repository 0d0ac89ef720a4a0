package com.peldevik.client.gui.view.chatui.conversation.toolbars.yuuvox.buttons;

/**
 * Joins the call using telephony.
 * This button is visible when the following conditions are all true:
 * <ol>
 * <li>
 * The current user is not currently participating in the call.
 * </li>
 * <li>
 * Telephony is supported for this call.
 * </li>
 * </ol>
 */
public class YuuvoxAcceptTelephonyButton extends BaseYuuvoxButton {
    @Override
    protected String getBaseI18nKey() {
        return "toolbar.yuuvox.accept.tel";
    }

    @Override
    protected void performAction() {
        // Passing false selects telephony; the same call with true joins over VoIP.
        getCall().joinCall(false);
    }

    @Override
    public void update() {
        boolean visible = true;

        // Each check can only clear the flag, so the order does not matter and any single failing
        // condition hides the button.
        if (getCall().isParticipating()) {
            visible = false;
        }
        if (!getCall().isTelephonySupported()) {
            visible = false;
        }
        setVisible(visible);
    }
}
