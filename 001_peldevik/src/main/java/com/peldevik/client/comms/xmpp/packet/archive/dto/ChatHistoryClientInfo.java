/*
 * Collects the messages of one archived chat history in arrival order and keeps a pointer to the
 * message most recently started, so that later calls can fill it in. newMessage must run before
 * setCurrentChatBody, setCurrentChatXmppSignalPacket or markCurrentChatUnread, because those calls
 * act on itsCurrentChat, which is null until then. Each new message gets a sequence number derived
 * from its timestamp, and the largest one seen so far is kept as the history's highest sequence
 * number.
 */
package com.peldevik.client.comms.xmpp.packet.archive.dto;

import com.peldevik.client.comms.xmpp.packet.conversation.XmppSignalPacket;
import com.peldevik.common.model.MessageSequenceNumber;
import com.peldevik.common.model.UserId;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class ChatHistoryClientInfo {

    /**
     * Messages in the order newMessage added them; getMessages hands out this same list, not a
     * copy.
     */
    private final ArrayList itsMessages;
    private ChatMessageClientInfo itsCurrentChat;
    /**
     * Starts as a default-constructed number and is replaced only by a strictly larger one in
     * updateHighestSequenceNumber.
     */
    private MessageSequenceNumber itsHighestSequenceNumber;

    public ChatHistoryClientInfo() {
        itsMessages = new ArrayList();
        itsHighestSequenceNumber = new MessageSequenceNumber();
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        Iterator iter = itsMessages.iterator();
        ChatMessageClientInfo message;
        while (iter.hasNext()) {
            message = (ChatMessageClientInfo) iter.next();
            sb.append(message.toString());
            sb.append("\r\n");
        }
        sb.append(itsHighestSequenceNumber);
        sb.append("\r\n");
        return sb.toString();
    }

    public ArrayList getMessages() {
        return itsMessages;
    }

    public void newMessage(Date when, String from) {
        // The new message becomes the current one at once, so the setters that follow apply to it
        // rather than to the previous message.
        itsCurrentChat = new ChatMessageClientInfo();
        itsMessages.add(itsCurrentChat);
        // The sequence number is the timestamp in epoch milliseconds; a message stamped at 1000 ms
        // gets sequence number 1000.
        MessageSequenceNumber msgSeqNum = new MessageSequenceNumber(when.getTime());
        UserId sender = new UserId(from);
        itsCurrentChat.setSender(sender);
        itsCurrentChat.setTimestamp(when);
        itsCurrentChat.setMessageSequenceNumber(msgSeqNum);
        updateHighestSequenceNumber(msgSeqNum);
    }

    public void setCurrentChatBody(String text) {
        itsCurrentChat.setBody(text);
    }

    public void setCurrentChatXmppSignalPacket(XmppSignalPacket packet) {
        itsCurrentChat.setXmppSignalPacket(packet);
    }

    public void markCurrentChatUnread() {
        itsCurrentChat.setUnread(true);
    }

    public MessageSequenceNumber getHighestSequenceNumber() {
        return itsHighestSequenceNumber;
    }

    private void updateHighestSequenceNumber(MessageSequenceNumber msgSeqNum) {
        // The comparison is strictly greater, so an equal number keeps the object already stored.
        if (msgSeqNum.compareTo(itsHighestSequenceNumber) > 0) {
            itsHighestSequenceNumber = msgSeqNum;
        }
    }

}
