/*
 * Summary of one recent conversation: the participants, the time of its latest message and whether
 * it has unread messages. RecentChatsSummaryClientInfo builds it and marks it unread when needed.
 * getLastReadMessageSequenceNumber turns these fields into a read position using the same
 * millisecond scale as message sequence numbers.
 */
package com.peldevik.client.comms.xmpp.packet.archive.dto;

import com.peldevik.common.model.MessageSequenceNumber;
import com.peldevik.common.model.UserId;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ChatSummaryClientInfo {

    /**
     * A TreeSet with no comparator keeps participants sorted by their natural ordering and drops
     * any that compare equal, so UserId must be Comparable.
     */
    private final TreeSet itsParticipants;

    private Date itsMostRecentMessageTime;
    private boolean itsHasUnreadMessages;

    public ChatSummaryClientInfo() {
        itsParticipants = new TreeSet();
    }

    public String toString() {
        String s = new StringBuffer()
            .append("ChatSummaryClientInfo: ")
            .append(" Participants: ")
            .append(itsParticipants.toString()).toString();
        
        // Requires itsMostRecentMessageTime to be set, because its toString and getTime are called
        // directly; prints both the date and its epoch milliseconds.
        s = new StringBuffer()
            .append(s)
            .append(" itsMostRecentMessageTime: ")
            .append(itsMostRecentMessageTime.toString())
            .append(" (")
            .append(Long.toString(itsMostRecentMessageTime.getTime()))
            .append(")")
            .toString();
        
        s = new StringBuffer()
            .append(s)
            .append(" itsHasUnreadMessages: ")
            .append(itsHasUnreadMessages).toString();
        
        return s;
    }

    public void addParticipant(UserId userId) {
        itsParticipants.add(userId);
    }

    /**
     * Returns the live set, so changes made by callers affect this summary.
     */
    public Set getParticipants() {
        return itsParticipants;
    }

    public boolean isHasUnreadMessages() {
        return itsHasUnreadMessages;
    }
    public void setHasUnreadMessages(boolean hasUnreadMessages) {
        itsHasUnreadMessages = hasUnreadMessages;
    }
    public Date getMostRecentMessageTime() {
        return itsMostRecentMessageTime;
    }
    public void setMostRecentMessageTime(Date mostRecentMessageTime) {
        itsMostRecentMessageTime = mostRecentMessageTime;
    }

    /**
     * Copies the participants into a new list in the set's ascending order; changing the list does
     * not change the summary.
     */
    public List getParticipantListAsUserIds() {
        ArrayList list = new ArrayList();
        Iterator itr = itsParticipants.iterator();
        UserId id;
        while (itr.hasNext()) {
            id = (UserId)itr.next();
            list.add(id);
        }
        return list;
    }
    
    /**
     * Any unread message makes the read position zero, meaning nothing has been read. Otherwise
     * everything up to the latest message counts as read; with the latest message at 5000 ms and
     * no unread flag, the result is sequence number 5000.
     */
    public MessageSequenceNumber getLastReadMessageSequenceNumber() {
        if (isHasUnreadMessages())
            return new MessageSequenceNumber(0L);
        else
            return new MessageSequenceNumber(itsMostRecentMessageTime.getTime());
    }
}
