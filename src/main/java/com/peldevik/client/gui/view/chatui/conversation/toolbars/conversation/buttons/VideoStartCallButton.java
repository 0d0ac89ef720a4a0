/*
 * A toolbar button that requests a video call in the conversation. Its update method decides
 * visibility and enablement from several independent checks. Visibility drops when video is
 * unsupported, when the profile's Vidyo flag is off, when a call is already in progress, or when
 * the conversation is a web one. Enablement drops while a call is starting or while any Yuuvox or
 * video call is active. Both managers must be set before update or performAction runs.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.conversation.buttons;

import com.peldevik.client.gui.view.chatui.conversation.toolbars.buttons.SimpleToolbarButton;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.call.video.IVideoCall;
import com.peldevik.client.model.call.video.IVideoCallManager;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCallManager;

public class VideoStartCallButton extends SimpleToolbarButton {

    private IYuuvoxCallManager itsCallManager;
    private IVideoCallManager itsVideoCallManager;

    public void setCallManager(IYuuvoxCallManager inCallManager) {
        itsCallManager = inCallManager;
    }

    public void setVideoCallManager(IVideoCallManager inVideoCallManager) {
        itsVideoCallManager = inVideoCallManager;
    }

    @Override
    public void update() {
        IUserProfile profile = itsApplication.getCurrentUser().getProfile();
        IVideoCall videoCall = itsVideoCallManager.getCallForConversation(itsConversation);
        // Both flags start true and each check can only clear one, so the order of the checks does
        // not matter. For example, a starting call in a web conversation ends up hidden and
        // disabled.
        boolean enabled = true;
        boolean visible = true;
        if (!itsVideoCallManager.isVideoSupported()) {
            visible = false;
        }
        if (!profile.isVidyoEnabled()) {
            visible = false;
        }
        if (videoCall.isStarting()) {
            enabled = false;
        }
        if (videoCall.isInProgress()) {
            visible = false;
        }
        if (itsConversation.isWebConversation()) {
            visible = false;
        }
        if (itsCallManager.isCallInProgress() || itsVideoCallManager.isOnACall()) {
            enabled = false;
        }
        setVisible(visible);
        // During a cooldown the enabled state is left as the cooldown set it, so a refresh cannot
        // re-enable the button early; visibility still updates.
        if (!itsIsCooldown) {
            setEnabled(enabled);
        }
    }

    @Override
    protected String getBaseI18nKey() {
        return "toolbar.conversation.video.start";
    }

    @Override
    protected void performAction() {
        // Support is checked per conversation at click time, on top of the general
        // isVideoSupported test in update, so an unsupported conversation gets an error popup and
        // no request is sent.
        if (!itsVideoCallManager.isVideoSupportedForConversation(itsConversation)) {
            itsPopupMessageDisplayer.showErrorPopup(itsConversationPanel.getPanel(), "popup.video.not.supported");
            return;
        }
        itsVideoCallManager.requestToCall(itsConversation, "vidyo");
    }

    /**
     * Simulates a press of the underlying button, so a remote start request is handled as if the
     * user had clicked.
     */
    public void onRemoteRequestForVideoCallStart() {
        getButton().doClick();
    }
}
