package com.peldevik.client.model.call.yuuvox;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;

import java.util.Set;

/**
 * Notified of Yuuvox call events for a conversation. These cover lifecycle, duration ticks,
 * participant changes, leaving, updates, and three kinds of audio device error.
 */
public interface IYuuvoxCallStatusListener {

	void yuuvoxCallStarted(IConversation theConversation);
	void yuuvoxCallEnded(IConversation theConversation);
	void yuuvoxCallFailed(IConversation theConversation);
	void yuuvoxCallDurationUpdated(IConversation theConversation, long theCallDuration);
	void yuuvoxCallRequested(IConversation theConversation);
	/**
	 * The participant set is passed whole with each change.
	 */
	void yuuvoxCallParticipantsChanged(IConversation theConversation, Set<IPerson> theParticipants);
	void yuuvoxCallLeft(IConversation theConversation);
	void yuuvoxCallUpdated(IConversation theConversation);
	/**
	 * Each device error carries a flag telling whether the input side is affected.
	 */
	void yuuvoxCallDeviceNotFound(IConversation theConversation, boolean theInputFlag);
	void yuuvoxCallAudioRateMismatchError(IConversation theConversation, boolean theInputFlag);
	void yuuvoxCallAudioExclusiveModeError(IConversation theConversation, boolean theInputFlag);
}
