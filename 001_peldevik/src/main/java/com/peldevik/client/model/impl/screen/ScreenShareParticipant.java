package com.peldevik.client.model.impl.screen;

import com.peldevik.client.comms.mediarelay.inband.InBandMessageConnectionId;
import com.peldevik.client.model.IPerson;

/**
 * A person involved in a screen share.
 * Stores the mapping of a Person to their connection information
 * to facilitate dropping connections when a person leaves
 * a conversation
 *
 */
public class ScreenShareParticipant {
	
	private IPerson itsPerson;
	private InBandMessageConnectionId itsConnectionId;
	
	public ScreenShareParticipant(IPerson theParticipant, 
			InBandMessageConnectionId theConnectionId) {
		itsConnectionId = theConnectionId;
		itsPerson = theParticipant;
	}
	
	
	/**
	 * Equality is person plus connection id; a null id only matches another null id.
	 */
	public boolean equals(Object theObj) {
		if (theObj == null) {
			return false;
		}
		if (!(theObj instanceof ScreenShareParticipant)) {
			return false;
		}
		ScreenShareParticipant ssp = (ScreenShareParticipant)theObj;
		if (!itsPerson.equals(ssp.itsPerson)) {
			return false;
		}
		
		// The connection ID is allowed to be null if the person is 
		// denied a share; two participants match only if both are null
		// or both are equal.
		if (itsConnectionId == null || ssp.itsConnectionId == null) {
			if (itsConnectionId != null || ssp.itsConnectionId != null) {
				return false;
			}
		} else if (!itsConnectionId.equals(ssp.itsConnectionId)) {
			return false;
		}
		return true;
	}
	
	public int hashCode() {
		int personHashCode = itsPerson.hashCode();
		// Folding the id in only when present keeps equal objects on equal hashes, as equals
		// requires.
		if (itsConnectionId != null) {
			personHashCode = personHashCode ^ itsConnectionId.hashCode();
		}
		return personHashCode;
	}
	
}
