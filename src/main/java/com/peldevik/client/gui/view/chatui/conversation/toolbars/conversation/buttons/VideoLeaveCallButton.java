/*
 * A toolbar button that lets the current user leave the conversation's video call while they
 * participate in it without hosting it. VideoEndCallButton checks the opposite host condition. The
 * call is fetched through the manager on each update and click, so setCallManager must come first.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.conversation.buttons;

import com.peldevik.client.gui.view.chatui.conversation.toolbars.buttons.SimpleToolbarButton;
import com.peldevik.client.model.call.video.IVideoCall;
import com.peldevik.client.model.call.video.IVideoCallManager;

public class VideoLeaveCallButton extends SimpleToolbarButton {

    private IVideoCallManager itsCallManager;

    public void setCallManager(IVideoCallManager inCallManager) {
        itsCallManager = inCallManager;
    }

    @Override
    public void update() {
        IVideoCall videoCall = itsCallManager.getCallForConversation(itsConversation);
        // The test uses isParticipating rather than isInProgress, so the button stays hidden from
        // a user who is not actually in the running call.
        setVisible(videoCall.isParticipating()
                && !videoCall.getHost().isMe());
    }

    @Override
    protected String getBaseI18nKey() {
        return "toolbar.conversation.video.leave";
    }

    @Override
    protected void performAction() {
        IVideoCall videoCall = itsCallManager.getCallForConversation(itsConversation);
        videoCall.leaveCall();
    }
}
