/*
 * Receives the outcome of a recordings query: either a recording URL, or a failure with no
 * details.
 */
package com.peldevik.client.model.call.video;

public interface IVideoCallRecordingsCallback {

	void videoCallRecordingDetailsReceived(String theRecordingUrl);
	void videoCallRecordingDetailsFailed();
}
