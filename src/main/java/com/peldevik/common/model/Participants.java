/*
 * Groups a sender and a recipient list for one conversation and builds an AllParticipants from
 * them at construction. The hash and sorted string come from that snapshot; the recipients list is
 * kept as passed, so later changes to it do not reach the hash. The static factories turn raw ids
 * into Participant objects first.
 */
package com.peldevik.common.model;

import java.util.ArrayList;
import java.util.List;

public class Participants
{
    private final AllParticipants itsAllParticipants;
    private List itsRecipients = new ArrayList();
    private final Participant itsSender;

    /**
     * Each string goes through the UserId constructor, so an id containing "@" or more than one
     * ":" throws UserIdException.
     */
    public static Participants create(String senderId, String[] recipientIds)
    {
        Participant sender = new Participant(new UserId(senderId));

        ArrayList recipients = new ArrayList();
        for (int i = 0; i < recipientIds.length; i++)
        {
            String userId = recipientIds[i];
            recipients.add(new Participant(new UserId(userId)));
        }

        return new Participants(sender, recipients);
    }

    /**
     * Returns plain Participant objects with no sender or recipient split, one per id in array
     * order.
     */
    public static ArrayList createParticipants(UserId[] allConversationParticipants)
    {
        ArrayList participants = new ArrayList();
        for (int i = 0; i < allConversationParticipants.length; i++)
        {
            participants.add(new Participant(allConversationParticipants[i]));
        }
        return participants;
    }

    public Participants(Participant sender, List recipients)
    {
        itsSender = sender;
        itsRecipients = recipients;

        itsAllParticipants = new AllParticipants(itsSender, itsRecipients);
    }

    public static Participants create(UserId senderId, UserId otherUserId)
    {
        Participant senderParticipant = new Participant(senderId);
        List recipients = new ArrayList();
        recipients.add(new Participant(otherUserId));
        return new Participants(senderParticipant, recipients);
    }

    public boolean isSenderKnown()
    {
        return itsSender != null;
    }

    public Participant getSender()
    {
        return itsSender;
    }

    public List getRecipients()
    {
        return itsRecipients;
    }

    public long getParticipantsHash()
    {
        return itsAllParticipants.getParticipantsHash();
    }

    public String toString()
    {
        return toSpaceSeparatedSortedList();
    }

    public String toSpaceSeparatedSortedList()
    {
        return itsAllParticipants.toSpaceSeparatedSortedList();
    }

    /**
     * Only more than one recipient counts as a group; one sender with one recipient does not.
     */
    public boolean isGroup()
    {
        return itsRecipients.size() > 1;
    }

    /**
     * An empty recipients list makes this throw IndexOutOfBoundsException.
     */
    public Participant getFirstRecipient()
    {
        // FIXME: not multiuser based
        return (Participant) itsRecipients.get(0);
    }

    public AllParticipants getAllParticipants()
    {
        return itsAllParticipants;
    }
}
