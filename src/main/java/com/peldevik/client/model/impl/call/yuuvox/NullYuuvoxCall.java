/*
 * Implements IYuuvoxCall as an inert placeholder: actions do nothing and queries return false,
 * zero, null or a fresh NullPerson, whatever was called before.
 */
package com.peldevik.client.model.impl.call.yuuvox;

import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.call.IConferenceCall;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCall;
import com.peldevik.client.model.impl.NullPerson;

import java.util.Date;

public class NullYuuvoxCall implements IYuuvoxCall {

	/**
	 * Returns false where YuuvoxCall returns true, which is how this placeholder can be told apart
	 * from a real call.
	 */
	public boolean isValid() {
		return false;
	}
	
	public void leaveCall() {
		// Do nothing
	}

	public void reject() {
		// Do nothing
	}

	public void startCall(boolean asVoip) {
		// Do nothing
	}

	public void joinCall(boolean asVoip) {
		// Do nothing
	}

	public boolean isInProgress() {
		return false;
	}

	public boolean isParticipating() {
		return false;
	}

	/**
	 * A new NullPerson is built on each call, so two results are never the same object.
	 */
	public IPerson getHost() {
		return new NullPerson();
	}

	/**
	 * Unlike getHost, this and getVoiceConference and getSessionId return null, so results must be
	 * checked before use.
	 */
	public Date getCallStartTime() {
		return null;
	}

	public boolean isUsingVoip() {
		return false;
	}

	public boolean isVoipMuted() {
		return false;
	}

	public void setVoipMuted(boolean isMuted) {
		// Do nothing
	}

	public long getCallDuration() {
		return 0;
	}

	public boolean isUsingTelephony() {
		return false;
	}

	public IConferenceCall getVoiceConference() {
		return null;
	}

	public void endCall() {
		// Do nothing
	}

	public boolean isVoipSupported() {
		return false;
	}

	public boolean isTelephonySupported() {
		return false;
	}

	public String getSessionId() {
		return null;
	}
	
}
