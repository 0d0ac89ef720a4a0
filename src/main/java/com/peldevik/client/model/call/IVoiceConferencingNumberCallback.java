/*
 * Receives the outcome of a voice conferencing number query: either the number, or a failure with
 * no details.
 */
package com.peldevik.client.model.call;

import com.peldevik.client.model.impl.meeting.VoiceConferencingNumber;

public interface IVoiceConferencingNumberCallback {

	void voiceConferencingNumberQueryResult(VoiceConferencingNumber theNumber);
	void voiceConferencingNumberQueryFailed();
}
