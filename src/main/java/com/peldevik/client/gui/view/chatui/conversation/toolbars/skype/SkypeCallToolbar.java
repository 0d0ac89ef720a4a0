/*
 * Shows a toolbar while the conversation's call is in progress, with mute and unmute buttons and a
 * status label. initToolbarComponents builds these once. Each updateToolbarComponents call lets
 * both buttons show or hide themselves from the call's mute state, then rewrites the status text
 * from the call status and duration.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.skype;

import com.peldevik.client.gui.view.chatui.conversation.toolbars.BaseConversationToolbar;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.skype.buttons.SkypeMuteButton;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.skype.buttons.SkypeUnmuteButton;
import com.peldevik.client.model.IConversationCall;

import javax.swing.JLabel;

/**
 * Toolbar for in-progress Skype call.
 */
public class SkypeCallToolbar extends BaseConversationToolbar {
    private SkypeMuteButton itsMuteButton;
    private SkypeUnmuteButton itsUnmuteButton;

    private JLabel itsProgressLabel;

    @Override
    protected void initToolbarComponents() {
        itsMuteButton = createButton(SkypeMuteButton.class);
        itsMuteButton.init();

        itsUnmuteButton = createButton(SkypeUnmuteButton.class);
        itsUnmuteButton.init();

        // Starts with the not-started text, which is replaced on the first update.
        itsProgressLabel = itsLabelFactory.createDefaultLabel("toolbar.skype.status.notstarted");

        itsPanel.add(itsMuteButton.getButton());
        itsPanel.add(itsUnmuteButton.getButton());
        // pushx takes up the spare width, so the label sits at the right edge of the panel.
        itsPanel.add(itsProgressLabel, "pushx, align right");
    }

    @Override
    protected void updateToolbarComponents() {
        itsMuteButton.update();
        itsUnmuteButton.update();
        updateStatusText();
    }

    @Override
    protected boolean shouldDisplay() {
        IConversationCall conversationCall = itsConversation.getConversationCall();
        return conversationCall.isCallInProgress();
    }

    private void updateStatusText() {
        IConversationCall conversationCall = itsConversation.getConversationCall();

        // Incoming and outgoing ringing show the same text; any other status shows elapsed time
        // instead.
        if (conversationCall.getCallStatus() == IConversationCall.CallStatus.kIncomingRinging) {
            itsProgressLabel.setText(itsResources.getString("toolbar.skype.status.ringing"));
        } else if (conversationCall.getCallStatus() == IConversationCall.CallStatus.kOutgoingRinging) {
            itsProgressLabel.setText(itsResources.getString("toolbar.skype.status.ringing"));
        } else {
            // The duration is split by 60, so 125 gives 2 minutes and 5 seconds for the format
            // string.
            int seconds = conversationCall.getCallDuration() % 60;
            int minutes = conversationCall.getCallDuration() / 60;
            itsProgressLabel.setText(itsResources.formatString("toolbar.skype.status.inprogress", minutes, seconds));
        }
    }
}
