/*
 * Public view of a Yuuvox call that can be used over VoIP or telephony. It reports support for and
 * use of each, along with host, start time and duration. Callers can join, leave, end, reject,
 * mute VoIP, and reach the voice conference and session id.
 */
package com.peldevik.client.model.call.yuuvox;

import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.call.IConferenceCall;

import java.util.Date;

/**
 * Public interface for Yuuvox calls, consumed by external clients.
 */
public interface IYuuvoxCall {

	boolean isValid();
	
	boolean isInProgress();
	
	boolean isVoipSupported();
	
	boolean isTelephonySupported();
	
	boolean isParticipating();
	
	boolean isUsingVoip();
	
	boolean isUsingTelephony();
	
	IPerson getHost();
	
	Date getCallStartTime();
	
	/**
	 * The duration is a long, separate from the Date start time.
	 */
	long getCallDuration();
	
	void joinCall(boolean theUseVoipFlag);
	
	void leaveCall();
	
	void endCall();

	void reject();
	
	boolean isVoipMuted();
	
	void setVoipMuted(boolean theVoipMuted);
	
	IConferenceCall getVoiceConference();
	
	String getSessionId();
}
