/*
 * Tracks which participants accepted or declined a screen share. An accept or decline call builds
 * a key from the person and the connection id, stores it as that person's latest key, and moves it
 * into one of the two sets, so a given key is never in both. Lookups and removals by person go
 * through the latest-key map. The counts feed isNoShareesLeft, which decides when the share has no
 * audience left.
 */
package com.peldevik.client.model.impl.screen;

import com.peldevik.client.comms.mediarelay.inband.InBandMessageConnectionId;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ScreenShareParticipantsManager
{
  private final Set<ScreenShareParticipant> itsRejectedSharees = new HashSet<ScreenShareParticipant>();
  private final Set<ScreenShareParticipant> itsAcceptedSharees = Collections.synchronizedSet(new HashSet<ScreenShareParticipant>());
  private final Map<IPerson, ScreenShareParticipant> itsParticipantsByPerson = Collections.synchronizedMap(new HashMap<IPerson, ScreenShareParticipant>());

  public ScreenShareParticipantsManager()
  {
  }
  
  public int getTotalNumberOfResponses()
  {
    // Counts distinct keys, so a person who answered on two different connection ids contributes
    // two responses.
    return itsAcceptedSharees.size() + itsRejectedSharees.size();
  }
  
  public int getNumberOfAcceptedSharees()
  {
    return itsAcceptedSharees.size();
  }
  
  public int getNumberOfRejectedSharees()
  {
    return itsRejectedSharees.size();
  }
  
  /**
   * The probe key is the one last stored for the person, including its connection id.
   */
  public boolean isInShare(IPerson person)
  {
    // For an unknown person the key is null, and neither set contains null, so the method returns
    // false.
    ScreenShareParticipant scsp = itsParticipantsByPerson.get(person);
    if (itsAcceptedSharees.contains(scsp))
      return true;
    if (itsRejectedSharees.contains(scsp))
      return true;
    return false;
  }
  
  public void participantLeftConversation(IPerson person)
  {
    // Removal uses the key last stored for the person, including its connection id.
    ScreenShareParticipant scsp = itsParticipantsByPerson.remove(person);
    // If the person was never recorded, scsp is null and both removals do nothing.
    itsAcceptedSharees.remove(scsp);
    itsRejectedSharees.remove(scsp);
  }

  public void participantDeclinedScreenShare(IPerson recipient, InBandMessageConnectionId inBandConnectionId)
  {
    ScreenShareParticipant scsp = new ScreenShareParticipant(recipient, inBandConnectionId);
    itsParticipantsByPerson.put(recipient, scsp);
    // Removing from the other set first means a repeat answer with the same person and connection
    // id moves the entry instead of counting it twice. For example, accept then decline leaves 0
    // accepted and 1 rejected.
    itsAcceptedSharees.remove(scsp);
    itsRejectedSharees.add(scsp);
  }
  
  public void participantAcceptedScreenShare(IPerson recipient, InBandMessageConnectionId inBandConnectionId)
  {
    ScreenShareParticipant scsp = new ScreenShareParticipant(recipient, inBandConnectionId);
    itsParticipantsByPerson.put(recipient, scsp);
    itsAcceptedSharees.add(scsp);
    itsRejectedSharees.remove(scsp);
  }
  
  /**
   * For an internal conversation with 3 recipients, 3 rejected keys give true, while 2 rejected
   * keys give false even if nobody accepted.
   */
  public boolean isNoShareesLeft(IConversation conversation)
  {
    if (conversation.isExternalConversation())
      // external conversations: done once no accepted participants remain
      return (itsAcceptedSharees.size() == 0);
    else
      // otherwise: done once every recipient has declined
      return (getNumberOfRejectedSharees() == conversation.getRecipients().size());
  }
}
