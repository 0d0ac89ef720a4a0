package com.peldevik.skype.listeners;

import com.peldevik.skype.types.SkypeBridgeCall;
import com.peldevik.skype.types.SkypeBridgeConferenceCall;

/**
 * Callbacks for Skype call and conference activity; each event kind has a separate method for
 * plain calls and for conferences.
 */
public interface ISkypeCallListener {

	/**
	 * Fired when a current call has the call duration updated
	 * @param call the {@link SkypeBridgeCall} that was updated
	 */
	public void skypeCallDurationUpdated(SkypeBridgeCall call);
	
	
	
	/**
	 * Fired when a call has been updated (usually fired by status changes from 
	 * 	INPROGRESS -> FINISHED
	 * @param call the {@link SkypeBridgeCall} that was updated
	 */
	public void skypeCallUpdated(SkypeBridgeCall call);
	
	/**
	 * Fired when a call has started
	 * @param call the {@link SkypeBridgeCall} that was started
	 */
	public void skypeCallStarted(SkypeBridgeCall call);
	
	
	
	/**
	 * Fired when a conference has started
	 * @param conference The {@link SkypeBridgeConferenceCall} that has started
	 */
	public void skypeConferenceStarted(SkypeBridgeConferenceCall conference);
	
	
	/**
	 * Fired when a conference call has been updated (usually fired by status changes from 
	 * 	INPROGRESS -> FINISHED
	 * @param conference the {@link SkypeBridgeConferenceCall} that was updated
	 */
	public void skypeConferenceUpdated(SkypeBridgeConferenceCall conference);
	
	
	
	/**
	 * Fired when a current conference call has the call duration updated
	 * @param conference the {@link SkypeBridgeConferenceCall} that was updated
	 */
	public void skypeConferenceDurationUpdated(SkypeBridgeConferenceCall conference);
	
}
