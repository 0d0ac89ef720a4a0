package com.peldevik.skype;

import com.peldevik.skype.types.SkypeBridgeCall;
import com.peldevik.skype.types.SkypeBridgeConferenceCall;
import com.peldevik.skype.types.SkypeBridgeUser;

import java.util.List;

/**
 * Interface for managing calls
 */
public interface ISkypeBridgeCallManager {

	/**
	 * Starts a voice call
	 * @param users users to initiate the call with
	 * @return a SkypeBridgeCall representing the call which was started
	 */
	SkypeBridgeCall startCall(List<SkypeBridgeUser> users) throws SkypeBridgeException;
	
	/**
	 * Ends a voice call
	 * @param call the call to end
	 */
	void endCall(SkypeBridgeCall call) throws SkypeBridgeException;

    /**
     * Ends a voice conference call
     * @param conferenceCall the conference call to end
     */
    void endConferenceCall(SkypeBridgeConferenceCall conferenceCall) throws SkypeBridgeException;
	
	/**
	 * Accept a voice call
	 * @param call the call to accept
	 */
	void answerCall(SkypeBridgeCall call) throws SkypeBridgeException;

    /**
     * Returns the call currently in progress. The shown code does not say what comes back when no
     * call is active.
     */
    SkypeBridgeCall getInProgressCall();

}
