/*
 * Holds one chat message, filled in through setters after construction. equals, hashCode and
 * compareTo all look only at itsMessageId. So messages that share an id count as equal and sort as
 * ties whatever their bodies. An id that is never set stays 0 and matches any other unset message.
 */
package com.peldevik.client.comms.skype.bridge.types;

import java.util.Date;

/**
 * Represents a chat message, ordered and compared by its message id.
 */
@SuppressWarnings({"JavaDoc"})
public class SkypeBridgeChatMessage implements Comparable<SkypeBridgeChatMessage> {
    private int itsMessageId;
    private String itsChatId;
    private SkypeBridgeUser itsFrom;
    private Date itsTimestamp;
    private String itsBody;

    public int getMessageId() {
        return itsMessageId;
    }

    public void setMessageId(int inMessageId) {
        itsMessageId = inMessageId;
    }

    public String getChatId() {
        return itsChatId;
    }

    public void setChatId(String inChatId) {
        itsChatId = inChatId;
    }

    public SkypeBridgeUser getFrom() {
        return itsFrom;
    }

    public void setFrom(SkypeBridgeUser inFrom) {
        itsFrom = inFrom;
    }

    public Date getTimestamp() {
        return itsTimestamp;
    }

    public void setTimestamp(Date inTimestamp) {
        itsTimestamp = inTimestamp;
    }

    public String getBody() {
        return itsBody;
    }

    public void setBody(String inBody) {
        itsBody = inBody;
    }

    @Override
    public boolean equals(Object inOther) {
        if (!(inOther instanceof SkypeBridgeChatMessage)) {
            return false;
        }
        SkypeBridgeChatMessage theOther = (SkypeBridgeChatMessage) inOther;
        return itsMessageId == theOther.itsMessageId;
    }

    @Override
    public int hashCode() {
        return new Integer(itsMessageId).hashCode();
    }

    // Compares the ids rather than subtracting them, so large ids cannot overflow. 5 against 9
    // gives -1, and Integer.MAX_VALUE against -1 still gives 1, where subtraction would wrap to a
    // negative value.
    public int compareTo(SkypeBridgeChatMessage inOther) {
        if (itsMessageId < inOther.itsMessageId) {
            return -1;
        } else if (itsMessageId > inOther.itsMessageId) {
            return 1;
        }
        return 0;
    }
}
