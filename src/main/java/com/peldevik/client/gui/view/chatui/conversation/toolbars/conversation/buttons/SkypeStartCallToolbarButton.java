/*
 * Button that starts the conversation's Skype call. It is shown under the same Skype checks as the
 * end button but for the opposite call states. A click starts a call only when neither this
 * conversation nor another one already has a call in progress.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.conversation.buttons;

import com.peldevik.client.gui.view.chatui.conversation.toolbars.buttons.SimpleToolbarButton;
import com.peldevik.client.model.IConversationCall;

public class SkypeStartCallToolbarButton extends SimpleToolbarButton {
	protected String getBaseI18nKey() {
		return "toolbar.skype.start";
	}

	protected void performAction() {
		IConversationCall conversationCall = itsConversation.getConversationCall();
		// Two checks are needed because a call in another conversation blocks a new one too. In
		// either case the user gets a popup instead.
		if (!conversationCall.isCallInProgress() && !conversationCall.isAnotherCallInProgress()) {
			conversationCall.startCall();
		} else {
			String msg = itsResources.getString("popup.already.on.a.call");
			itsPopupMessageDisplayer.showPopup(itsConversationPanel.getPanel(), msg);
		}
	}

	public void update() {
		boolean visible = itsConversation.areAllParticipantsCallableBySkype() &&
				itsLocalPreferences.isLinkedWithSkype() &&
				itsApplication.getSkype().isRunning();

		if (visible) {
			IConversationCall.CallStatus status = itsConversation.getConversationCall().getCallStatus();
			// A call that is already connected or outgoing hides this button. Not-in-progress and
			// incoming-ringing states show it, so a ringing call can be answered by starting.
			if (status != IConversationCall.CallStatus.kNotInProgress && status != IConversationCall.CallStatus.kIncomingRinging) {
				setVisible(false);
			} else {
				setVisible(true);
			}
		} else {
			setVisible(false);
		}
	}

}
