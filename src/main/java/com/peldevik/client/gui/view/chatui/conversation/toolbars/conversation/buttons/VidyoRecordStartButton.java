/*
 * A toolbar button that starts recording the conversation's video call. It is shown only when the
 * profile allows Vidyo recording and the user hosts an in-progress call that is not already
 * recording. After a click it triggers the base class cooldown.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.conversation.buttons;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.buttons.SimpleToolbarButton;
import com.peldevik.client.model.call.video.IVideoCall;
import com.peldevik.client.model.call.video.IVideoCallManager;

public class VidyoRecordStartButton extends SimpleToolbarButton {

    private IVideoCallManager itsCallManager;

    public void setCallManager(IVideoCallManager inCallManager) {
        itsCallManager = inCallManager;
    }

    @Override
    protected String getBaseI18nKey() {
        return "toolbar.conversation.vidyo.record";
    }

    @Override
    protected void performAction() {
        itsCallManager.getCallForConversation(itsConversation).startRecording();
        triggerButtonCooldown();
    }

    @Override
    protected ButtonFactory.ButtonType getButtonType() {
        return ButtonFactory.ButtonType.Halt;
    }

    @Override
    public void update() {
        // The profile check returns before the call is looked up, so without recording rights the
        // call manager is not consulted at all.
        if (!itsApplication.getCurrentUser().getProfile().hasVidyoRecordingEnabled()) {
            setVisible(false);
            return;
        }
        IVideoCall videoCall = itsCallManager.getCallForConversation(itsConversation);
        // The button hides once recording begins, and at that point VidyoRecordStopButton's
        // condition becomes true instead.
        setVisible(videoCall.isInProgress() &&
                videoCall.getHost().isMe() &&
                !videoCall.isRecording());
    }
}
