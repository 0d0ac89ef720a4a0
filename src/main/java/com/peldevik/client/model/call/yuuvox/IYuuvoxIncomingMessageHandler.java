/*
 * Receives Yuuvox call events that arrive as messages, each naming the conversation, sender and
 * session id.
 */
package com.peldevik.client.model.call.yuuvox;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.call.yuuvox.YuuvoxCallDetails;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;

public interface IYuuvoxIncomingMessageHandler {
	/**
	 * Only call start also carries the Yuuvox call details and the voice conferencing details;
	 * end, join and leave carry just the session id.
	 */
	void receivedCallStarted(IConversation theConversation, IPerson theSender, String theSessionId, YuuvoxCallDetails theYuuvoxCallDetails, MeetingVoiceConferencing theVoiceConferencingDetails);
	void receivedCallEnded(IConversation theConversation, IPerson theSender, String theSessionId);
	void receivedPersonJoined(IConversation theConversation, IPerson theSender, String theSessionId);
	void receivedPersonLeft(IConversation theConversation, IPerson theSender, String theSessionId);
}
