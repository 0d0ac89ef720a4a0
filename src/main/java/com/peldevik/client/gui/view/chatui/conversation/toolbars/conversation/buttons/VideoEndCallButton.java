/*
 * A toolbar button that ends the conversation's video call, shown only while that call is in
 * progress and hosted by the current user. Both update and performAction look the call up afresh
 * through the manager, so setCallManager must run before either is used.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.conversation.buttons;

import com.peldevik.client.gui.view.chatui.conversation.toolbars.buttons.SimpleToolbarButton;
import com.peldevik.client.model.call.video.IVideoCall;
import com.peldevik.client.model.call.video.IVideoCallManager;

public class VideoEndCallButton extends SimpleToolbarButton {

    private IVideoCallManager itsCallManager;

    public void setCallManager(IVideoCallManager inCallManager) {
        itsCallManager = inCallManager;
    }

    @Override
    public void update() {
        // The result is dereferenced without a null check, so the manager must return a call
        // object for every conversation it is asked about.
        IVideoCall videoCall = itsCallManager.getCallForConversation(itsConversation);
        setVisible(videoCall.isInProgress() &&
                videoCall.getHost().isMe());
    }

    @Override
    protected String getBaseI18nKey() {
        return "toolbar.conversation.video.end";
    }

    @Override
    protected void performAction() {
        IVideoCall videoCall = itsCallManager.getCallForConversation(itsConversation);
        videoCall.endCall();
    }
}
