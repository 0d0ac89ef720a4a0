/*
 * Holds one conversation entry: its sender, body, optional timestamp, type, read and historical
 * flags, and a sequence number for ordering. The two-argument constructor makes an unread chat
 * message with no timestamp. Setting the type to a system info message also marks the message
 * read, so read state depends on the type as well as on the constructor argument.
 */
package com.peldevik.client.model;

import com.peldevik.common.model.MessageSequenceNumber;

import java.util.Date;

public class Message {

	public enum MessageType {
		ChatMessage,
		SystemGeneratedInfoMessage,
		ScreenShareRequest,
		ScreenShareControlRequest,
		CallRequest,
		WebShareJoined,
		WebShareLeft,
		WebShareEnded,
		ExternalChatMessage,
		SkypeChatMessage,
		SkypeCallRequest,
		SkypeCallStarted,
		SkypeCallEnded,
		ConfCallInvite,
		ConfCallInviteEnd,
		YuuvoxCallStarted,
		YuuvoxCallEnded,
		YuuvoxCallJoined,
		YuuvoxCallLeft,
        VideoCallStarted,
        VideoCallEnded,
        VideoCallJoined,
        VideoCallLeft,
        VideoCallRejected,
	}
	
	private final IPerson itsFrom;
	private Date itsTimestamp = kInvalidTimestamp;
	private String itsBody;
	private boolean itsIsHistorical = false;
	private boolean itsIsRead = false;

	/**
	 * Null stands for an unknown time, and hasValidTimestamp tests for it by reference.
	 */
	private static final Date kInvalidTimestamp = null;
	private MessageType itsType;
	private MessageSequenceNumber itsSequenceNumber = MessageSequenceNumber.kInvalid;

	public Message(IPerson aFrom, String aBody, Date aTimestamp, boolean aIsRead, MessageType aType) {
		itsFrom = aFrom;
		itsTimestamp = aTimestamp;
		itsBody = aBody;
		itsIsRead = aIsRead;
		// Runs after itsIsRead is assigned, so a SystemGeneratedInfoMessage ends up read even when
		// aIsRead is false. Assigning the flag after this call would undo that.
		this.setType(aType);
		itsIsHistorical = false;
	}

	public Message(IPerson aFrom, String aBody) {
		this(aFrom, aBody, kInvalidTimestamp, false, MessageType.ChatMessage);
	}

	public IPerson getFrom() {
		return itsFrom;
	}
	
	public String getBody() {
		return itsBody;
	}
	
	public Date getTimestamp() {
		return itsTimestamp;
	}
	
	public MessageType getType() {
		return itsType;
	}

	public void setTimestamp(Date aTimestamp) {
		itsTimestamp = aTimestamp;
	}
	
	/**
	 * Only ever sets the read flag. Changing the type away from SystemGeneratedInfoMessage does
	 * not clear it.
	 */
	public void setType(MessageType aType) {
		itsType = aType;
		if ( itsType == MessageType.SystemGeneratedInfoMessage ) {
			markAsRead();
		}
	}
	
	public void setBody(String aBody) {
		itsBody = aBody;
	}
	
	public boolean isHistorical() {
		return itsIsHistorical;
	}

	public void setHistorical(boolean aIsHistorical) {
		this.itsIsHistorical = aIsHistorical;
	}
	
	public void setSequenceNumber(MessageSequenceNumber aSequenceNumber) {
		itsSequenceNumber = aSequenceNumber;
	}
	
	public MessageSequenceNumber getSequenceNumber() {
		return itsSequenceNumber;
	}
	
	/**
	 * Strictly later, so an equal sequence number gives false.
	 */
	public boolean isLaterInSequenceThan(MessageSequenceNumber aComparedToSequenceNumber) {
		return itsSequenceNumber.compareTo(aComparedToSequenceNumber) > 0;
	}
	
	public boolean isRead() {
		return itsIsRead;
	}
	
	public void markAsRead() {
		itsIsRead = true;
	}
	
	/**
	 * A null body and an empty body both count as blank; a body of only spaces does not.
	 */
	public boolean isBlank() {
	    return (itsBody == null) || (itsBody.length() == 0);
	}
	
	/**
	 * Every type except the three chat types counts as info, including the call and web share
	 * events.
	 */
	public boolean isInfo() {
		return (itsType != MessageType.ChatMessage) && (itsType != MessageType.ExternalChatMessage) && (itsType != MessageType.SkypeChatMessage);
	}
	
	public boolean hasValidTimestamp() {
		return kInvalidTimestamp != itsTimestamp;
	}

	@Override
	public String toString() {
		String timestamp = hasValidTimestamp() ? Long.toString(itsTimestamp.getTime()) : "<unknown time>";
		return itsFrom.getNickname() + ", seq: " + itsSequenceNumber.toString() + ", timestamp: " + timestamp + ", isRead=" + Boolean.toString(itsIsRead) + ", body: " + itsBody;
	}
}
