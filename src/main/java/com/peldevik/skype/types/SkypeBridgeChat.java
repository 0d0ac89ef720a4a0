/*
 * Wraps a SkypeChat with a participant list and a message history. The history keeps arrival order
 * and ignores any message whose id is already stored.
 */
package com.peldevik.skype.types;

import com.peldevik.skype.datatypes.SkypeChat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SkypeBridgeChat {

    private SkypeChat itsSkypeChat;
    private List<SkypeBridgeUser> itsParticipants = new ArrayList<SkypeBridgeUser>();
    /**
     * The LinkedHashSet relies on the messages' id-based equality, so adding ids 5, 3 and 5 leaves
     * the history as [5, 3].
     */
    private Set<SkypeBridgeChatMessage> itsChatHistory = new LinkedHashSet<SkypeBridgeChatMessage>();


    public SkypeBridgeChat(final SkypeChat skypeChat) {
        itsSkypeChat = skypeChat;
    }


    public SkypeChat getSkypeChat() {
        return itsSkypeChat;
    }


    public List<SkypeBridgeUser> getParticipants() {
        return Collections.unmodifiableList(itsParticipants);
    }


    public void setParticipants(final List<SkypeBridgeUser> participants) {
        itsParticipants = participants;
    }


    public void addMessage(final SkypeBridgeChatMessage message) {
        itsChatHistory.add(message);
    }


    public List<SkypeBridgeChatMessage> getChatHistory() {
        // Returns a fresh list in insertion order, not sorted by id, so callers may change it
        // freely.
        return new ArrayList<SkypeBridgeChatMessage>(itsChatHistory);
    }


    public Date getLastActivityTimestamp() {
        return itsSkypeChat.getLastActivityTimestamp();
    }
}
