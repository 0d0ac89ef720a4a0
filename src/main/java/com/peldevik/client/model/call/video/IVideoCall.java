/*
 * Read and control surface of one video call. Callers query its status, timing, host, conversation
 * and participation, drive join, leave, end and reject, and manage recording.
 */
package com.peldevik.client.model.call.video;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;

import java.util.Date;

/**
 * Public interface for video calls, consumed by external clients.
 */
public interface IVideoCall {

	boolean isValid();
	
	VideoCallStatus getStatus();
	
	boolean isStarting();
	
	boolean isInProgress();
	
	Date getStartTime();
	
	String getBackendKey();
	
	IPerson getHost();
	
	IConversation getConversation();
	
	void endCall();
	
	void rejectCall();
	
	boolean isParticipating();
	
	void joinCall();
	
	void leaveCall();

	/**
	 * Download progress and size are reported as ints.
	 */
	int getDownloadProgress();
	
	int getDownloadSize();
	
	void startRecording();
	
	boolean isRecording();

	void stopRecording();
	
	/**
	 * hasRecordingUrl tells whether getRecordingUrl has a value to give.
	 */
	boolean hasRecordingUrl();
	
	String getRecordingUrl();
}
