/*
 * Static helpers that turn server-side user ids into client IPerson objects by passing each id's
 * string form to an IPersonLookupStrategy. Results keep input order, and whatever the strategy
 * returns is added unchecked.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.comms.xmpp.muc.IPersonLookupStrategy;
import com.peldevik.client.model.IPerson;
import com.peldevik.common.model.Participant;
import com.peldevik.common.model.Participants;
import com.peldevik.common.model.UserId;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PersonUtils
{	

	public static List convertUserIdsToIPersons(IPersonLookupStrategy personLookupStrategy, List userIds)
	{
		List participantList = new ArrayList();

		for (Iterator iterator = userIds.iterator(); iterator.hasNext();)
		{
            UserId userId = (UserId)iterator.next();
            IPerson person = personLookupStrategy.lookup(userId.toString(), null);
			participantList.add(person);
		}
		return participantList;
	}
	
	public static List convertParticipantsToIPersons(IPersonLookupStrategy personLookupStrategy, Participants recipents)
	{
		List targets = new ArrayList();
		// Only the sender is converted, so the returned list always has exactly one element,
		// whatever else the Participants holds.
		targets.add(convertParticipantToIPerson(personLookupStrategy, recipents.getSender()));
		return targets;
	}

	private static IPerson convertParticipantToIPerson(IPersonLookupStrategy personLookupStrategy, Participant participant)
	{
		return personLookupStrategy.lookup(participant.getUserId().toString(), null);
	}
}
