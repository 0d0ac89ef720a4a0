/*
 * Holds the user-id strings of a conversation, sorted and de-duplicated by a TreeSet, plus a
 * 64-bit FNV164 hash of their space-joined form. Each constructor fills the set and then computes
 * the hash once, so the same members give the same hash whatever order or repetition they arrive
 * in. subtract returns a new instance rather than changing this one.
 */
package com.peldevik.common.model;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.getopt.util.hash.FNV164;

public class AllParticipants
{
    private final Set itsSortedParticipants = new TreeSet();

    private long itsParticipantsHash;

    /**
     * The sender is a member too: sender "bob" with recipients "carol" and "bob" yields the set
     * {bob, carol}.
     */
    public AllParticipants(Participant sender, List recipients)
    {
        itsSortedParticipants.add(sender.getUserId().toString());
        for (Participant recipient : (List<Participant>) recipients)
        {
            itsSortedParticipants.add(recipient.getUserId().toString());
        }

        calculateParticipantsHash();
    }

    public AllParticipants(UserId[] allConversationParticipants)
    {
        for (int i = 0; i < allConversationParticipants.length; i++)
        {
            UserId userId = allConversationParticipants[i];
            itsSortedParticipants.add(userId.toString());
        }
        calculateParticipantsHash();
    }

    /**
     * Elements are expected to be user-id strings; they are added to this object's own TreeSet.
     */
    public AllParticipants(Set sortedParticipants)
    {
        itsSortedParticipants.addAll(sortedParticipants);

        calculateParticipantsHash();
    }

    private void calculateParticipantsHash()
    {
        FNV164 hash = new FNV164();
        hash.init(toSpaceSeparatedSortedList());
        itsParticipantsHash = hash.getHash();
    }

    public String toString()
    {
        return toSpaceSeparatedSortedList();
    }

    /**
     * Joins members in sorted order with single spaces, e.g. "alice bob"; an empty set gives an
     * empty string.
     */
    public String toSpaceSeparatedSortedList()
    {
        StringBuffer participantString = new StringBuffer();
        Set<String> sortedParticipants = itsSortedParticipants;
        for (String userId : sortedParticipants)
        {
            participantString.append(userId);
            participantString.append(" ");
        }

        // drop the trailing separator, if any
        if (participantString.length() > 0)
            participantString.deleteCharAt(participantString.length() - 1);

        return participantString.toString();
    }

    public long getParticipantsHash()
    {
        return itsParticipantsHash;
    }

    public AllParticipants subtract(AllParticipants otherParticipants)
    {
        Set newSet = new TreeSet();
        newSet.addAll(itsSortedParticipants);
        newSet.removeAll(otherParticipants.itsSortedParticipants);
        return new AllParticipants(newSet);
    }
}
