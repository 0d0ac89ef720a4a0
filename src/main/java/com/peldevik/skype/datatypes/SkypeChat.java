package com.peldevik.skype.datatypes;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * Chat container; messages are kept ordered by timestamp and members in a hash set.
 */
public class SkypeChat {

    private String chatId;
    private String topic;
    private Set<SkypeUser> chatMembers;
    private Set<SkypeChatMessage> chatMessages;
    private Date lastActivityTimestamp;

    /**
     * Create a new object to contain chat data
     *
     * @param id The unique identifier for this chat
     */
    public SkypeChat(String id) {
        this.chatMembers = new HashSet<SkypeUser>();
        // The comparator orders by timestamp, then by message id, so different messages that
        // share a timestamp are both kept. A message with a null timestamp throws when it is
        // compared.
        this.chatMessages = new TreeSet<SkypeChatMessage>(new ChatMesageTimestampComparator());
        this.chatId = id;
    }

    /**
     * Unique identifier for this chat
     *
     * @return The ID for this chat
     */
    public String getChatId() {
        return chatId;
    }

    /**
     * Chat topic
     *
     * @return The chat's topic
     */
    public String getTopic() {
        return topic;
    }

    /**
     * Set the message topic
     *
     * @param topic The chat's topic
     */
    public void setTopic(String topic) {
        this.topic = topic;
    }

    /**
     * Set the users in the chat
     *
     * @param chatMembers The users in this chat
     */
    public void setChatMembers(Set<SkypeUser> chatMembers) {
        // Stores the given set directly, so later changes by the caller show up here.
        this.chatMembers = chatMembers;
    }

    /**
     * Users in this chat session
     *
     * @return The users in this chat session
     */
    public Set<SkypeUser> getChatMembers() {
        // Read-only view; it still reflects later additions and removals.
        return Collections.unmodifiableSet(chatMembers);
    }

    /**
     * Add a user to the chat
     *
     * @param member A user to add to the chat
     */
    public void addChatMember(SkypeUser member) {
        this.chatMembers.add(member);
    }

    /**
     * Remove a user from the chat
     *
     * @param member The user to remove from the chat
     */
    public void removeChatMember(SkypeUser member) {
        this.chatMembers.remove(member);
    }

    /**
     * Set of messages in this chat session
     * Note: an unordered copy of all current chat messages is returned
     *
     * @return The set of messages from this chat session
     */
    public Set<SkypeChatMessage> getChatMessages() {
        // The copy uses message ids for equality, unlike the timestamp-ordered set inside.
        return new HashSet<SkypeChatMessage>(chatMessages);
    }

    /**
     * Add a message from this chat session
     *
     * @param message A message to add from this chat session
     */
    public void addChatMessage(SkypeChatMessage message) {
        this.chatMessages.add(message);
    }

    /**
     * Remove a message from this chat session
     *
     * @param message A message to remove from this chat session
     */
    public void removeChatMessage(SkypeChatMessage message) {
        // The message is found by timestamp comparison, then by message id.
        this.chatMessages.remove(message);
    }

    /**
     * Timestamp for last recorded activity in the chat room
     *
     * @return The last timestamp for activity in this chat session
     */
    public Date getLastActivityTimestamp() {
        return lastActivityTimestamp;
    }

    /**
     * Set the timestamp for most recent activity
     *
     * @param timestamp The most recent activity in the chat
     */
    public void setLastActivityTimestamp(Date timestamp) {
        this.lastActivityTimestamp = timestamp;
    }

    @Override
    public String toString() {
        StringBuilder build = new StringBuilder("Skype Chat: ");
        build.append("\n  ID:");
        build.append(chatId);
        build.append("\n  Topic:");
        build.append(topic);
        build.append("\n  Last Activity:");
        build.append(lastActivityTimestamp);
        build.append("\n  Members:");
        build.append(chatMembers);
        build.append("\n  Messages:");
        build.append(chatMessages);

        return build.toString();
    }

    /**
     * Chat message comparator to sort chat messages by Timestamp value
     */
    private class ChatMesageTimestampComparator implements Comparator<SkypeChatMessage> {

        @Override
        public int compare(SkypeChatMessage message1, SkypeChatMessage message2) {
            int result = message1.getTimestamp().compareTo(message2.getTimestamp());
            return result != 0 ? result : Integer.compare(message1.getMessageId(), message2.getMessageId());
        }
    }
}
