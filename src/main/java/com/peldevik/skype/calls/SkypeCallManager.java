package com.peldevik.skype.calls;

import com.peldevik.skype.datatypes.SkypeCall;
import com.peldevik.skype.datatypes.SkypeConferenceCall;
import com.peldevik.skype.datatypes.SkypeUser;
import com.peldevik.skype.exceptions.SkypeAlreadyOnACallException;
import com.peldevik.skype.exceptions.SkypeException;

import java.util.List;

/**
 * An interface for managing Skype calls
 *
 */
public interface SkypeCallManager {
	
	/**
	 * Add a call listener
	 * @param listener listener to add
	 */
	void addCallListener(SkypeCallListener listener);
	
	/**
	 * Remove a call listener
	 * @param listener listener to remove
	 */
	void removeCallListener(SkypeCallListener listener);
	
	/**
	 * List all active and historical calls
	 * @return all active and historical calls
	 */
	List<SkypeCall> listAllCalls();

    /**
     * Get the currently active call.
     * @return An active call, or null if no active call.
     */
    SkypeCall getInProgressCall();

    /**
     * Start a call
     * @param user the user to call
     * @return a SkypeCall object representing the call which was started
     * @throws SkypeAlreadyOnACallException 
     * @throws SkypeException 
     */
    SkypeCall startCall(SkypeUser user) throws SkypeAlreadyOnACallException, SkypeException;
	
	/**
	 * Start a conference call
	 * @param users the users to call with
	 * @return a SkypeCall object representing the call which was started
	 * @throws SkypeAlreadyOnACallException
	 * @throws SkypeException 
	 */
	SkypeCall startCall(List<SkypeUser> users) throws SkypeAlreadyOnACallException, SkypeException;
	
	/**
	 * Get a conference call for a given call
	 * @param call the call used to get the conference call
	 * @return the conference call object
	 * @throws SkypeException 
	 */
	SkypeConferenceCall getConferenceCallForCall(SkypeCall call) throws SkypeException;
	
	/**
	 * End a conference call
	 * @param conferenceCall the conference call object which will be ended
	 * @throws SkypeException 
	 */
	void endConferenceCall(SkypeConferenceCall conferenceCall) throws SkypeException;
	
	/**
	 * Answer a call
	 * @param call the call to answer
	 * @throws SkypeException 
	 */
	void answerCall(SkypeCall call) throws SkypeException;
	
	/**
	 * End an active call
	 * @param call the call to end
	 * @throws SkypeException 
	 */
	void endCall(SkypeCall call) throws SkypeException;
	
	/**
	 * Mark a call as seen
	 *
	 * @param call call to mark as viewed
	 * @throws SkypeException 
	 */
	void markCallAsSeen(SkypeCall call) throws SkypeException;

}
