package com.peldevik.client.model.impl.screen;

import com.peldevik.client.comms.mediarelay.inband.InBandMessageConnectionId;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps track of the participants in a Screen Share.
 * Must keep track of those who accepted and declined to allow for
 * the screen share request timeout.
 * <p>
 * Also performs tidy up responsibilities such as making sure participants
 * who leave a conversation are removed from the accepted and declined lists.
 *
 */
public class ScreenShareParticipantsManager {
	
	private final Set itsRejectedSharees = new HashSet();   // those who have declined
	/**
	 * Only the accepted set is synchronized; the rejected set has no locking.
	 */
	private final Set itsAcceptedSharees = Collections.synchronizedSet(new HashSet());
	// IPerson -> the ScreenShareParticipant entry last stored for that person
	private final Map itsEntriesByPerson = Collections.synchronizedMap(new HashMap());
	
	
	public int getTotalNumberOfResponses() {
		return itsAcceptedSharees.size() + itsRejectedSharees.size();
	}
	
	public int getNumberOfAcceptedSharees() {
		return itsAcceptedSharees.size();
	}
	
	public int getNumberOfRejectedSharees() {
		return itsRejectedSharees.size();
	}
	
	public boolean isInShare(IPerson theSharee) {
		// Are they in the accepted list or rejected list?
		// eg not "new" one
		Object ssp = itsEntriesByPerson.get(theSharee);
		if (itsAcceptedSharees.contains(ssp)) {
			return true;
		}
		return itsRejectedSharees.contains(ssp);
	}
	
	public void participantLeftConversation(IPerson theParticipant) {
		// The entry last stored for the participant is removed, with its connection id.
		Object ssp = itsEntriesByPerson.remove(theParticipant);
		itsAcceptedSharees.remove(ssp);
		itsRejectedSharees.remove(ssp);		
	}
	
	public void participantDeclinedScreenShare(IPerson theParticipant, 
			InBandMessageConnectionId theConnectionId) {
		ScreenShareParticipant ssp = new ScreenShareParticipant(theParticipant, theConnectionId);
		itsEntriesByPerson.put(theParticipant, ssp);
		// Moves a participant between sets so they are never in both at once with the same id.
		itsAcceptedSharees.remove(ssp);
		itsRejectedSharees.add(ssp);
	}

	public void participantAcceptedScreenShare(IPerson theParticipant, 
			InBandMessageConnectionId theConnectionId) {
		ScreenShareParticipant ssp = new ScreenShareParticipant(theParticipant, theConnectionId);
		itsEntriesByPerson.put(theParticipant, ssp);
		itsAcceptedSharees.add(ssp);
		itsRejectedSharees.remove(ssp);		
	}
	
	/**
	 * @return true if there are no sharees left: for an external conversation when nobody has
	 *         accepted, otherwise when every recipient has declined.
	 */
	public boolean isNoShareesLeft(IConversation theConversation) {
		if (theConversation.isExternalConversation()) {
			// External conversations end once nobody has accepted, even with no declines.
			return itsAcceptedSharees.size() == 0;
		} else {
			// Otherwise every recipient must have declined; a count that goes past the recipient
			// size never matches.
			return getNumberOfRejectedSharees() == theConversation.getRecipients().size();
		}
	}
	

}
