/*
 * A toolbar button that stops the conversation's video call recording, shown only while the call
 * records and the current user is its host. It uses the Halt button type and, unlike the start
 * button, triggers no cooldown after a click.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.conversation.buttons;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.buttons.SimpleToolbarButton;
import com.peldevik.client.model.call.video.IVideoCall;
import com.peldevik.client.model.call.video.IVideoCallManager;

public class VidyoRecordStopButton extends SimpleToolbarButton {

    private IVideoCallManager itsCallManager;

    public void setCallManager(IVideoCallManager inCallManager) {
        itsCallManager = inCallManager;
    }

    @Override
    protected String getBaseI18nKey() {
        return "toolbar.conversation.vidyo.stop";
    }

    @Override
    protected void performAction() {
        IVideoCall videoCall = itsCallManager.getCallForConversation(itsConversation);
        videoCall.stopRecording();
    }

    @Override
    protected ButtonFactory.ButtonType getButtonType() {
        return ButtonFactory.ButtonType.Halt;
    }

    @Override
    public void update() {
        IVideoCall videoCall = itsCallManager.getCallForConversation(itsConversation);
        // No profile recording flag or in-progress check applies here: a running recording hosted
        // by this user is enough to show the button.
        setVisible(videoCall.isRecording() &&
                videoCall.getHost().isMe());
    }
}
