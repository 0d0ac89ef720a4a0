package com.peldevik.client.model.call.video;

import com.peldevik.client.model.IConversation;

import java.util.List;

/**
 * Public interface for video call manager, consumed by external clients.
 */
public interface IVideoCallManager {

	boolean isVideoSupported();

	boolean isOnACall();

	boolean isVideoSupportedForConversation(IConversation theConversation);

	List<String> getAllKnownBackends();

	List<String> getSupportedBackends();

	/**
	 * The backend key should be one of those in getSupportedBackends.
	 */
	void requestToCall(IConversation theConversation, String theBackendKey);

	void switchConversation(IConversation theFromConversation, IConversation theToConversation);

	IVideoCall getCallForConversation(IConversation theConversation);

	/**
	 * The result arrives through the callback, with the recording URL on success.
	 */
	void getRecordingsDetails(IVideoCallRecordingsCallback theCallback, String theSessionId);

	/**
	 * Makes a backend available for calls, under its name key.
	 */
	void addVideoBackend(IVideoBackend theBackend);
}
