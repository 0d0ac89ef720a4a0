/*
 * Wraps a SkypeChat with bridge participants and a message history that callers fill through
 * addMessage. The history is a LinkedHashSet, so messages keep arrival order and a message whose
 * id is already present is dropped. getChatHistory returns a fresh list copy each time, so callers
 * cannot alter the history through it.
 */
package com.peldevik.client.comms.skype.bridge.types;

import com.peldevik.skype.datatypes.SkypeChat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Represents a Skype chat
 */
@SuppressWarnings({"JavaDoc"})
public class SkypeBridgeChat {
    private SkypeChat itsSkypeChat;
    private List<SkypeBridgeUser> itsParticipants = new ArrayList<SkypeBridgeUser>();
    private Set<SkypeBridgeChatMessage> itsChatHistory = new LinkedHashSet<SkypeBridgeChatMessage>();

    public SkypeBridgeChat(SkypeChat inSkypeChat) {
        itsSkypeChat = inSkypeChat;
    }

    public SkypeChat getSkypeChat() {
        return itsSkypeChat;
    }


    public List<SkypeBridgeUser> getParticipants() {
        return Collections.unmodifiableList(itsParticipants);
    }

    // Keeps the caller's list, not a copy, behind the read-only view.
    public void setParticipants(List<SkypeBridgeUser> inParticipants) {
        itsParticipants = inParticipants;
    }

    public void addMessage(SkypeBridgeChatMessage inChatMessage) {
        itsChatHistory.add(inChatMessage);
    }

    public List<SkypeBridgeChatMessage> getChatHistory() {
        return new ArrayList<SkypeBridgeChatMessage>(itsChatHistory);
    }

    public Date getLastActivityTimestamp() {
        return itsSkypeChat.getLastActivityTimestamp();
    }
}
