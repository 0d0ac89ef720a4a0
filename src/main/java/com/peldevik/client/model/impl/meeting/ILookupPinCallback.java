/*
 * Callback for a PIN lookup: receives voice and web conference details, or a failure.
 */
package com.peldevik.client.model.impl.meeting;

public interface ILookupPinCallback {
	public void pinLookupResult(MeetingVoiceConferencing aVoiceConf,MeetingWebConferencing aWebConf);
	public void pinLookupFailed();
}
