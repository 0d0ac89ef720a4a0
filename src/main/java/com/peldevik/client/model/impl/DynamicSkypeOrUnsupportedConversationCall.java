package com.peldevik.client.model.impl;

import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeCall;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeConferenceCall;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationCall;
import com.peldevik.client.model.ISkypeConversationCall;
import com.peldevik.client.model.impl.skype.SkypeConversationCall;

import java.util.List;

/**
 * The call of a conversation that is not a Skype conversation (external, web session, archive).
 * While every participant can be called over Skype it acts as the Skype call it wraps; otherwise,
 * and when Skype is not available at all, it acts as an unsupported call. It is decided on each
 * use, as participants and their Skype links can change during the conversation.
 */
public class DynamicSkypeOrUnsupportedConversationCall implements ISkypeConversationCall {

	private final SkypeConversationCall itsSkypeCall;
	private final IConversationCall itsUnsupportedCall = UnsupportedConversationCall.create();
	private IConversation itsConversation;

	/**
	 * @param aSkypeCall the Skype call, or null where Skype is not available
	 */
	public DynamicSkypeOrUnsupportedConversationCall(SkypeConversationCall aSkypeCall) {
		itsSkypeCall = aSkypeCall;
	}

	public void setConversation(IConversation aConversation) {
		itsConversation = aConversation;
		if (itsSkypeCall != null) {
			itsSkypeCall.setConversation(aConversation);
		}
	}

	public void setSkypeCall(SkypeBridgeCall aCall) {
		if (itsSkypeCall != null) {
			itsSkypeCall.setSkypeCall(aCall);
		}
	}

	public void setSkypeConferenceCall(SkypeBridgeConferenceCall aCall) {
		if (itsSkypeCall != null) {
			itsSkypeCall.setSkypeConferenceCall(aCall);
		}
	}

	private IConversationCall current() {
		boolean callable = itsSkypeCall != null && itsConversation != null
				&& itsConversation.areAllParticipantsCallableBySkype();
		return callable ? itsSkypeCall : itsUnsupportedCall;
	}

	public boolean isCallingSupported() {
		return current().isCallingSupported();
	}

	public boolean isCallInProgress() {
		return current().isCallInProgress();
	}

	public boolean isAnotherCallInProgress() {
		return current().isAnotherCallInProgress();
	}

	public boolean isAddParticipantsAllowed() {
		return current().isAddParticipantsAllowed();
	}

	public void startCall() {
		current().startCall();
	}

	public void answerCall() {
		current().answerCall();
	}

	public void endCall() {
		current().endCall();
	}

	public int getCallDuration() {
		return current().getCallDuration();
	}

	public CallStatus getCallStatus() {
		return current().getCallStatus();
	}

	public boolean isMuted() {
		return current().isMuted();
	}

	public void setMuted(boolean aMuted) {
		current().setMuted(aMuted);
	}

	public String getNameOfHost() {
		return current().getNameOfHost();
	}

	public List<?> getParticipantsOnCall() {
		return current().getParticipantsOnCall();
	}
}
