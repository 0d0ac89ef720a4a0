/*
 * Callback for an allocation request: receives the voice and web conferencing details on success,
 * or a bare failure.
 */
package com.peldevik.client.model.impl.meeting;

public interface IAllocateVoiceAndWebConfResourcesCallback {
	public void voiceAndWebConfResourcesAllocated(MeetingVoiceConferencing aVoiceConf,MeetingWebConferencing aWebConf);
	public void allocationFailed();
}
