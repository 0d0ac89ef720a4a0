/*
 * Callbacks for a sharer: connection lost, connected, and feedback status from a receiving
 * participant.
 */
package com.peldevik.client.comms.mediarelay.sharer;

import com.peldevik.client.comms.mediarelay.sharer.feedback.ScreenShareParticipantStatus;

public interface ISharerEventHandler {

	public void connectionLost();

	public void connected();

	public void receiverFeedback(ScreenShareParticipantStatus aScreenShareParticipantStatus);

}
