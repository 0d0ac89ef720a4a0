/*
 * Receives video call events that arrive as messages. Every event names the conversation, the
 * sender, the backend key and the session id, and there is one method each for start, end, and a
 * person joining, leaving or rejecting.
 */
package com.peldevik.client.model.call.video;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;

public interface IVideoCallIncomingMessageHandler {

	void receivedCallStarted(IConversation theConversation, IPerson theSender, String theBackendKey, String theSessionId);
	void receivedCallEnded(IConversation theConversation, IPerson theSender, String theBackendKey, String theSessionId);
	void receivedPersonJoined(IConversation theConversation, IPerson theSender, String theBackendKey, String theSessionId);
	void receivedPersonLeft(IConversation theConversation, IPerson theSender, String theBackendKey, String theSessionId);
	void receivedPersonRejected(IConversation theConversation, IPerson theSender, String theBackendKey, String theSessionId);
}
