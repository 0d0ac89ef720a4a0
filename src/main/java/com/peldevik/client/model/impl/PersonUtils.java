/*
 * Turns model identifiers into IPerson objects by passing each user id to the supplied lookup
 * strategy, keeping the input order. What comes back for an unknown id is up to the strategy.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.comms.xmpp.IPersonLookupStrategy;
import com.peldevik.client.model.IPerson;
import com.peldevik.common.model.Participant;
import com.peldevik.common.model.Participants;
import com.peldevik.common.model.UserId;

import java.util.ArrayList;
import java.util.List;

public class PersonUtils {
  public static List<IPerson> convertUserIdsToIPersons(IPersonLookupStrategy personLookupStrategy,
      List<UserId> userIds) {
    List<IPerson> to = new ArrayList<IPerson>();
    for (UserId userId : userIds) {
      to.add(personLookupStrategy.lookup(userId));
    }
    return to;
  }

  public static List<IPerson> convertParticipantsToIPersons(IPersonLookupStrategy personLookupStrategy,
      Participants participants) {
    List<IPerson> to = new ArrayList<IPerson>();
    // Only the sender is looked up, so the returned list has exactly one element.
    to.add(convertParticipantToIPerson(personLookupStrategy, participants.getSender()));
    return to;
  }

  private static IPerson convertParticipantToIPerson(IPersonLookupStrategy personLookupStrategy,
      Participant participant) {
    return personLookupStrategy.lookup(participant.getUserId());
  }
}
