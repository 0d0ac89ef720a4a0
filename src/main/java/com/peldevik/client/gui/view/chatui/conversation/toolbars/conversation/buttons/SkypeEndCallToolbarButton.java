/*
 * Halt-style button that ends the conversation's Skype call. update shows it only when all
 * participants are Skype-callable, Skype is linked and running, and the call is past the
 * not-in-progress and incoming-ringing states. These conditions are the reverse of the start
 * button's, so when Skype is usable exactly one of the two is visible.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.conversation.buttons;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.buttons.SimpleToolbarButton;
import com.peldevik.client.model.IConversationCall;

public class SkypeEndCallToolbarButton extends SimpleToolbarButton {
	protected String getBaseI18nKey() {
		return "toolbar.skype.end";
	}

    protected ButtonFactory.ButtonType getButtonType() {
        return ButtonFactory.ButtonType.Halt;
    }

    protected void performAction() {
		itsConversation.getConversationCall().endCall();
	}

	public void update() {
		boolean visible = itsConversation.areAllParticipantsCallableBySkype() &&
				itsLocalPreferences.isLinkedWithSkype() &&
				itsApplication.getSkype().isRunning();

		if (visible) {
			IConversationCall.CallStatus status = itsConversation.getConversationCall().getCallStatus();
			// For example, an incoming ringing call hides this button while the start button
			// shows.
			if (status != IConversationCall.CallStatus.kNotInProgress && status != IConversationCall.CallStatus.kIncomingRinging) {
				setVisible(true);
			} else {
				setVisible(false);
			}
		} else {
			setVisible(false);
		}
	}

}
