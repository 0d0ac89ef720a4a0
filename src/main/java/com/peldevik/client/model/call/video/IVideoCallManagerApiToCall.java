package com.peldevik.client.model.call.video;

import com.peldevik.client.model.impl.notifiers.VideoListenerNotifier;

/**
 * Internal API exposed by the video call manager for manipulation by video call objects
 */
public interface IVideoCallManagerApiToCall {

	VideoListenerNotifier getListenerNotifier();

	/**
	 * Called by a call object so the manager can track the active call and notify listeners.
	 */
	void callStarted(IInternalVideoCall theCall);
	void callEnded(IInternalVideoCall theCall);
}
