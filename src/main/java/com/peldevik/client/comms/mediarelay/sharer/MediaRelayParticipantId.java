/*
 * Holds a participant id as a String decoded from the given bytes with the platform default
 * charset.
 */
package com.peldevik.client.comms.mediarelay.sharer;

public class MediaRelayParticipantId {
	
	private String itsId;
	
	public MediaRelayParticipantId(final byte[] aId) {
		itsId = new String(aId);
	}
	
	public String getId() {
		return itsId;
	}

}
