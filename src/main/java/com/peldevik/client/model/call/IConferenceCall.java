/*
 * Gives a conference call's host flag and meeting details, and delivers its voice conferencing
 * number later through a callback.
 */
package com.peldevik.client.model.call;

import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;

public interface IConferenceCall {

	boolean isHost();
	
	MeetingVoiceConferencing getDetails();
	
	void getNumber(IVoiceConferencingNumberCallback theCallback);
}
