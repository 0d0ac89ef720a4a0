package com.peldevik.skype.datatypes;

import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Chat message identity is its numeric id only; chat id, body and timestamp are ignored by equals
 * and hashCode.
 */
public class SkypeChatMessage {

    private int messageId;
    private String chatId;
    private Date timestamp;
    private SkypeUser from;
    private MessageType type;
    private MessageStatus status;
    private String body;

    /**
     * Create a new Skype chat message object
     *
     * @param messageId The message identifier
     * @param chatId    The ID of the chat session this message is associated with
     */
    public SkypeChatMessage(int messageId, String chatId) {
        // Defaults to unknown so the type is never null unless set so later.
        this.type = MessageType.unknown;
        this.messageId = messageId;
        this.chatId = chatId;
    }

    /**
     * ID for this message
     *
     * @return The message id
     */
    public int getMessageId() {
        return this.messageId;
    }

    /**
     * Chat id associated with this message
     *
     * @return The id of the chat this message was associated with
     */
    public String getChatId() {
        return chatId;
    }

    /**
     * Timestamp when this message was created
     *
     * @return The timestamp when this message was created
     */
    public Date getTimestamp() {
        return timestamp;
    }

    /**
     * Timestamp when this message was created
     *
     * @param timestamp The timestamp when this message was created
     */
    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The user that created this message
     *
     * @return The user that sent this message
     */
    public SkypeUser getFrom() {
        return from;
    }

    /**
     * User that created this message
     *
     * @param from The user that send this message
     */
    public void setFrom(SkypeUser from) {
        this.from = from;
    }

    /**
     * Type of this message
     *
     * @return The type of this message
     */
    public MessageType getType() {
        return type;
    }

    /**
     * Type of this message
     *
     * @param type The type of this message
     */
    public void setType(MessageType type) {
        this.type = type;
    }

    /**
     * Status of this message
     *
     * @return The status of this message
     */
    public MessageStatus getStatus() {
        return status;
    }

    /**
     * Status of this message
     *
     * @param status Status of this message
     */
    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    /**
     * Message content
     *
     * @return The body of this message
     */
    public String getBody() {
        return body;
    }

    /**
     * Message content
     *
     * @param body The content of this message
     */
    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Has this message been read
     *
     * @return Whether or not this message has been read by the associate user
     */
    public boolean isRead() {
        // False while the status is still null, as well as for any status other than read.
        return (status == MessageStatus.read);
    }

    @Override
    public boolean equals(Object obj) {
        // Also handles null, since instanceof is false for null.
        if (!(obj instanceof SkypeChatMessage)) {
            return false;
        }
        SkypeChatMessage compareObj = ((SkypeChatMessage) obj);

        // Must agree with hashCode, which uses the same id.
        return (this.messageId == compareObj.messageId);
    }

    @Override
    public int hashCode() {
        return messageId;
    }
    
    @Override
    public String toString() {
        StringBuilder build = new StringBuilder("SkypeChatMessage[");
        build.append(messageId);
        build.append("] [");
        build.append(type);
        build.append("] [");
        build.append(body);
        build.append("]");

        return build.toString();
    }

    /**
     * Available message status types
     */
    public enum MessageStatus {
        sending("SENDING"),
        send("SENT"),
        received("RECEIVED"),
        read("READ");

        private static final Map<String, MessageStatus> TYPE_MAPPING;
        private String skypeApiName;

        static {
            TYPE_MAPPING = new HashMap<String, MessageStatus>();
            for (MessageStatus status : EnumSet.allOf(MessageStatus.class)) {
                TYPE_MAPPING.put(status.getSkypeApiName(), status);
            }
        }

        MessageStatus(String apiName) {
            this.skypeApiName = apiName;
        }

        public String getSkypeApiName() {
            return skypeApiName;
        }

        /**
         * Returns null for names not in the table.
         */
        public static MessageStatus getStatusByApiName(String apiName) {
            return TYPE_MAPPING.get(apiName);
        }
    }

    /**
     * Available message types
     */
    public enum MessageType {
        setTopic("SETTOPIC"),
        message("SAID"),
        addedMembers("ADDEDMEMBERS"),
        sawMembers("SAWMEMBERS"),
        createdChatWith("CREATEDCHATWITH"),
        left("LEFT"),
        postedContacts("POSTEDCONTACTS"),
        gapInChat("GAP_IN_CHAT"),
        setRole("SETROLE"),
        kicked("KICKED"),
        kickBanned("KICKBANNED"),
        setOptions("SETOPTIONS"),
        setPicture("SETPICTURE"),
        setGuidelines("SETGUIDELINES"),
        joinedAsApplicant("JOINEDASAPPLICANT"),
        unknown("UNKNOWN");

        private static final Map<String, MessageType> TYPE_MAPPING;
        private String skypeApiName;

        static {
            TYPE_MAPPING = new HashMap<String, MessageType>();
            for (MessageType type : EnumSet.allOf(MessageType.class)) {
                TYPE_MAPPING.put(type.getSkypeApiName(), type);
            }
        }

        MessageType(String apiName) {
            this.skypeApiName = apiName;
        }

        public String getSkypeApiName() {
            return skypeApiName;
        }

        /**
         * Despite its name, this looks up a message type, and it returns null for names not in the
         * table.
         */
        public static MessageType getStatusByApiName(String apiName) {
            return TYPE_MAPPING.get(apiName);
        }
    }
}
