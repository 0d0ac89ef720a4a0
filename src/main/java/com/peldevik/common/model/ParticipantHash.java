package com.peldevik.common.model;

import java.util.Set;
import java.util.TreeSet;

/**
 * A set of conversation participants by user id, and its hash: the FNV-1 64-bit hash of the
 * sorted, space-separated ids, the same value AllParticipants gives, so a conversation id made
 * from it matches one made from the same people elsewhere.
 */
public class ParticipantHash
{
    private final Set<String> itsUserIds = new TreeSet<String>();

    public ParticipantHash()
    {
    }

    public ParticipantHash(UserId[] someUserIds)
    {
        for (UserId userId : someUserIds)
        {
            itsUserIds.add(userId.toString());
        }
    }

    private ParticipantHash(Set<String> someUserIds)
    {
        itsUserIds.addAll(someUserIds);
    }

    /**
     * A new hash holding the ids of both; neither operand changes.
     */
    public ParticipantHash add(ParticipantHash anOther)
    {
        ParticipantHash result = new ParticipantHash(itsUserIds);
        result.itsUserIds.addAll(anOther.itsUserIds);
        return result;
    }

    /**
     * A new hash holding the ids of this one that the other lacks.
     */
    public ParticipantHash subtract(ParticipantHash anOther)
    {
        ParticipantHash result = new ParticipantHash(itsUserIds);
        result.itsUserIds.removeAll(anOther.itsUserIds);
        return result;
    }

    public String getParticipantsHash()
    {
        return Long.toString(new AllParticipants(itsUserIds).getParticipantsHash());
    }

    public String toSpaceSeparatedSortedList()
    {
        return new AllParticipants(itsUserIds).toSpaceSeparatedSortedList();
    }
}
