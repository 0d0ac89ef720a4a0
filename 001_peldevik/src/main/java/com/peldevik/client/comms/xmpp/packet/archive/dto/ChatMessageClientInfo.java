/*
 * Mutable holder for one archived chat message: sender, timestamp, timestamp-based sequence
 * number, text body, optional signal packet and an unread flag. ChatHistoryClientInfo creates an
 * empty instance and fills it through the setters while parsing.
 */
package com.peldevik.client.comms.xmpp.packet.archive.dto;

import com.peldevik.client.comms.xmpp.packet.conversation.XmppSignalPacket;
import com.peldevik.common.model.MessageSequenceNumber;
import com.peldevik.common.model.UserId;

import java.util.Date;

public class ChatMessageClientInfo {
   private UserId itsSender;
   private String itsBody;
   private XmppSignalPacket itsXmppSignalPacket;
   private Date itsTimestamp;
   private MessageSequenceNumber itsMessageSequenceNumber;
   /**
    * Defaults to false and is set only when an unread marker follows the message.
    */
   private boolean itsIsUnread;
   
   public ChatMessageClientInfo() {
   }
   
   public String toString()
   {
      // Both sender and timestamp must be set before calling this, since their toString is called
      // directly; a null body is appended as "null".
      return new StringBuffer()
      .append(itsSender.toString())
      .append(" ")
      .append(itsTimestamp.toString())
      .append("\r\n")
      .append(itsBody)
      .append("\r\n")
      .toString();
    }

   
   /**
    * Whenever a signal packet is set, the stored body is hidden even if one was parsed, so callers
    * see the constant for every signal message.
    */
   public String getBody() {
      // signal messages report a fixed placeholder instead of their stored body
      return (itsXmppSignalPacket != null) ? "3a35c2e3-0448-9ee3-95ed-ba7869a93a9d" : itsBody;
   }
   public void setBody(String body) {
      itsBody = body;
   }
   public UserId getSender() {
      return itsSender;
   }
   public void setSender(UserId sender) {
      itsSender = sender;
   }
   public Date getTimestamp() {
      return itsTimestamp;
   }
   public void setTimestamp(Date timestamp) {
      itsTimestamp = timestamp;
   }

   public boolean isUnread() {
      return itsIsUnread;
   }
   public void setUnread(boolean isUnread) {
      itsIsUnread = isUnread;
   }

   public MessageSequenceNumber getMessageSequenceNumber() {
      return itsMessageSequenceNumber;
   }
   public void setMessageSequenceNumber(
         MessageSequenceNumber msgSequenceNumber) {
      itsMessageSequenceNumber = msgSequenceNumber;
   }
   public XmppSignalPacket getXmppSignalPacket() {
      return itsXmppSignalPacket;
   }
   public void setXmppSignalPacket(XmppSignalPacket packet) {
      itsXmppSignalPacket = packet;
   }


}
