/*
 * Decides whether a conversation's conference-call button is shown and clickable, and what a click
 * does. The user profile, the conversation kind and the conversation's video call set its state. A
 * click opens a call-details dialog when a local dial-in or toll-free option exists. Otherwise it
 * asks the meeting info manager to allocate resources and sends the invite from that request's
 * asynchronous callback.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.conversation.buttons;

import com.peldevik.client.gui.view.chatui.conversation.toolbars.buttons.SimpleToolbarButton;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.call.video.IVideoCall;
import com.peldevik.client.model.impl.meeting.IAllocateVoiceAndWebConfResourcesCallback;
import com.peldevik.client.model.impl.meeting.IMeetingInfoManager;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;

/**
 * Toolbar button that starts a conference call, either directly by allocating conference resources
 * or via a dialog when local dial-in or toll-free is enabled.
 */
public class ConfCallStartButton extends SimpleToolbarButton {

    protected String getBaseI18nKey() {
        return "toolbar.conversation.confcall";
    }

    /**
     * Visibility and enablement are worked out separately, and each check can only clear its flag,
     * so their order does not matter. For example, a user with conference calling and VoIP enabled
     * gets a hidden button. A visible button is only greyed out while the conversation's video
     * call is starting or in progress.
     */
    public void update() {
        IUserProfile userProfile = itsApplication.getCurrentUser().getProfile();

        boolean visible = true;
        boolean enabled = true;

        if (!userProfile.hasConferenceCalling())
            visible = false;

        if (userProfile.isVoipEnabled())
            visible = false;

        if (itsConversation.isWebConversation() || itsConversation.isSkypeConversation())
            visible = false;

        IVideoCall call = itsApplication.getVideoCallManager().getCallForConversation(itsConversation);
        if (call.isInProgress() || call.isStarting())
            enabled = false;

        setVisible(visible);
        setEnabled(enabled);
    }

    protected void performAction() {
        IUserProfile userProfile = itsApplication.getCurrentUser().getProfile();
        // Either dial-in type on its own is enough to route through the dialog instead of
        // allocating resources here.
        if ((userProfile.isVoiceConferencingTypeLocalDialInEnabled()) ||
                (userProfile.isVoiceConferencingTypeTollFreeEnabled())) {
            showChooseCallDetailsDialog();
        } else {
            sendConfCallInvite(userProfile);
        }
    }

    private void sendConfCallInvite(IUserProfile userProfile) {
        IMeetingInfoManager meetingInfoManager = itsApplication.getMeetingInfoManager();
        MeetingWebConferencing webConferencing = new MeetingWebConferencing();
        final MeetingVoiceConferencing voiceConferencing = new MeetingVoiceConferencing();
        // Only the profile's package is set before allocation; the web conferencing object is
        // passed as newly constructed.
        voiceConferencing.setPackage(userProfile.getVoiceConferencingPackage());
        meetingInfoManager.allocateVoiceAndWebConfResources(voiceConferencing, webConferencing, new IAllocateVoiceAndWebConfResourcesCallback() {
            public void voiceAndWebConfResourcesAllocated(MeetingVoiceConferencing voiceConferencing, MeetingWebConferencing webConferencing) {
                // The invite uses the voice conferencing object handed to the callback, which
                // shadows the local one built above.
                itsApplication.sendConfCallInvite(voiceConferencing, itsConversation);
            }

            public void allocationFailed() {
                itsPopupMessageDisplayer.showErrorPopup("error.schedule.a.meeting.pin.failed");
            }
        });
    }

    private void showChooseCallDetailsDialog() {
        itsGui.showChooseCallDetailsDialog(itsConversationPanel.getPanel(), itsConversation);
    }
}
