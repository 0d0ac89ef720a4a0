/*
 * A mutable chat message record whose identity, hash and ordering all rest on the message id
 * alone; chat id, sender, timestamp and body play no part in them.
 */
package com.peldevik.skype.types;

import java.util.Date;

public class SkypeBridgeChatMessage implements Comparable<SkypeBridgeChatMessage> {

    private int itsMessageId;
    private String itsChatId;
    private SkypeBridgeUser itsFrom;
    private Date itsTimestamp;
    private String itsBody;


    public int getMessageId() {
        return itsMessageId;
    }


    public void setMessageId(final int messageId) {
        itsMessageId = messageId;
    }


    public String getChatId() {
        return itsChatId;
    }


    public void setChatId(final String chatId) {
        itsChatId = chatId;
    }


    public SkypeBridgeUser getFrom() {
        return itsFrom;
    }


    public void setFrom(final SkypeBridgeUser from) {
        itsFrom = from;
    }


    public Date getTimestamp() {
        return itsTimestamp;
    }


    public void setTimestamp(final Date timestamp) {
        itsTimestamp = timestamp;
    }


    public String getBody() {
        return itsBody;
    }


    public void setBody(final String body) {
        itsBody = body;
    }


    @Override
    public boolean equals(final Object messageObject) {
        if (!(messageObject instanceof SkypeBridgeChatMessage)) {
            return false;
        }

        final SkypeBridgeChatMessage otherMessage = (SkypeBridgeChatMessage) messageObject;

        return itsMessageId == otherMessage.itsMessageId;
    }


    @Override
    public int hashCode() {
        // Integer's hash is the value itself, so message 42 hashes to 42.
        return new Integer(itsMessageId).hashCode();
    }


    /**
     * Agrees with equals: two messages compare as 0 exactly when their ids match. For example, id
     * 3 against id 7 gives -1. Explicit comparisons avoid the overflow that subtracting ids would
     * hit, such as Integer.MIN_VALUE minus 1.
     */
    public int compareTo(final SkypeBridgeChatMessage other) {
        if (itsMessageId < other.itsMessageId) {
            return -1;
        }
        else if (itsMessageId > other.itsMessageId) {
            return 1;
        }
        else {
            return 0;
        }
    }
}
