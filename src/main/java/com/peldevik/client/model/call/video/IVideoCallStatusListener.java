/*
 * Each method receives the conversation and the call it concerns, so one listener can follow
 * several conversations. The methods fall into groups for lifecycle, participation and recording.
 */
package com.peldevik.client.model.call.video;

import com.peldevik.client.model.IConversation;

/**
 * Interface for receiving notifications when the status of video calls changes.
 */
public interface IVideoCallStatusListener {

	/**
	 * Lifecycle events: starting, started, requested and ended, plus the two ways a start can
	 * fail.
	 */
	void videoCallStarting(IConversation theConversation, IVideoCall theCall);
	void videoCallStarted(IConversation theConversation, IVideoCall theCall);
	void videoCallRequested(IConversation theConversation, IVideoCall theCall);
	void videoCallEnded(IConversation theConversation, IVideoCall theCall);
	void videoStartCallFailed(IConversation theConversation, IVideoCall theCall);
	void videoStartCallTimeout(IConversation conversation, IVideoCall call);

	/**
	 * Participation changes and other updates to an existing call.
	 */
	void videoCallJoined(IConversation theConversation, IVideoCall theCall);
	void videoCallLeft(IConversation theConversation, IVideoCall theCall);
	void videoCallUpdated(IConversation theConversation, IVideoCall theCall);

	/**
	 * Each recording start and stop reports success and failure through separate methods.
	 */
	void videoCallRecordingStarted(IConversation theConversation, IVideoCall theCall);
	void videoCallRecordingStartFailed(IConversation theConversation, IVideoCall theCall);
	void videoCallRecordingStopped(IConversation theConversation, IVideoCall theCall);
	void videoCallRecordingStopFailed(IConversation theConversation, IVideoCall theCall);
}
