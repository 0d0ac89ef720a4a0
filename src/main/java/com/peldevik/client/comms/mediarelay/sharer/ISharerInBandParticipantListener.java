package com.peldevik.client.comms.mediarelay.sharer;

import com.peldevik.client.comms.mediarelay.inband.InBandMessageConnectionId;

/**
 * Told by the sharer's receive thread when a sharee joins or leaves the share, so that the
 * sending side can bring the newcomer up to date.
 */
public interface ISharerInBandParticipantListener {

	public void shareeJoined(InBandMessageConnectionId aConnectionId);

	public void shareeLeft(InBandMessageConnectionId aConnectionId);

}
