/*
 * Holds one chat or info message: sender, body, optional timestamp, read and historical flags, an
 * integer type and a sequence number. The type setter marks system-generated info messages as
 * read, and the constructor calls it after storing the read argument, so such a message always
 * starts read. A null timestamp means unknown time, which hasValidTimestamp and toString both
 * check. The sequence number starts at the invalid sentinel until setSequenceNumber is called, and
 * isLaterInSequenceThan compares against it.
 */
package com.peldevik.client.model;

import com.peldevik.common.model.MessageSequenceNumber;

import java.util.Date;

public class Message 
{
	private final IPerson itsFrom;
	private Date itsTimestamp = kInvalidTimestamp;
	private String itsBody;
	private boolean itsIsHistorical = false;
	private boolean itsIsRead = false;
	public static final int kTypeChatMessage=0;
	public static final int kTypeSystemGeneratedInfoMessage=1;
	public static final int kTypeScreenShareRequest = 2;
	public static final int kTypeScreenShareControlRequest = 3;
	public static final int kTypeCallRequest = 4;
	public static final int kTypeWebShareJoined = 5;
	public static final int kTypeWebShareLeft = 6;
	public static final int kTypeExternalChatMessage = 7;
	public static final int kTypeSkypeChatMessage = 8;
	public static final int kTypeSkypeCallRequest = 9;
	public static final int kTypeSkypeCallStarted = 10;
	public static final int kTypeSkypeCallEnded = 11;
	/**
	 * Null is the "no timestamp" marker; hasValidTimestamp compares by reference, so any non-null
	 * Date counts as valid.
	 */
	private static final Date kInvalidTimestamp = null;
	public static final int kTypeConfCallInvite = 12;
	public static final int kTypeConfCallInviteEnd = 13;
	private int itsType;
	private MessageSequenceNumber itsSequenceNumber = MessageSequenceNumber.kInvalid;
	
	public String toString()
	{
		String timeText = hasValidTimestamp() ? Long.toString(itsTimestamp.getTime()) : "<unknown time>";
		// Reads the sender's nickname, so toString needs a non-null sender.
		return new StringBuffer().append(itsFrom.getNickname()).
									append(", seq: ").append(itsSequenceNumber.toString()).
									append(", timestamp: ").append(timeText).
									append(", isRead=").append(Boolean.toString(itsIsRead)).
									append(", body: ").append(itsBody).
									toString();
	}
	
	public Message(IPerson theFrom, String theBody, Date theTimestamp, boolean theIsRead, int theType) {
		itsFrom = theFrom;
		itsTimestamp = theTimestamp;
		itsBody = theBody;
		itsIsRead = theIsRead;
		// Runs after itsIsRead is set, so type kTypeSystemGeneratedInfoMessage forces the flag to
		// true even when theIsRead is false.
		setType(theType);
		itsIsHistorical = false;
	}
	
	public Message(IPerson theFrom, String theBody) {
		// Gives an unread plain chat message with no timestamp.
		this(theFrom, theBody, kInvalidTimestamp, false, kTypeChatMessage);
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
	public int getType() {
		return itsType;
	}
	public void setTimestamp(Date theNewTimestamp){
		itsTimestamp = theNewTimestamp;
	}
	public void setType(int theNewType){
		itsType = theNewType;
		// The read flag is only ever set here, never cleared, so changing the type away later
		// leaves the message read.
		if(itsType==kTypeSystemGeneratedInfoMessage){
			markAsRead();
		}
	}

	public void setBody(String theNewBody){
		itsBody = theNewBody;
	}	
	/**
	 * Returns true if this message is marked as historical.
	 * @return
	 */
	public boolean isHistorical() {
		return itsIsHistorical;
	}
	/**
	 * Marks this message as historical (if true) or not (if false)
	 * @param theIsHistorical
	 */
	public void setHistorical(boolean theIsHistorical) {
		itsIsHistorical = theIsHistorical;
	}
	
	public void setSequenceNumber(MessageSequenceNumber theSequenceNumber) {
		itsSequenceNumber = theSequenceNumber;
	}
	
	public MessageSequenceNumber getSequenceNumber() {
		return itsSequenceNumber;
	}
	
	public boolean isLaterInSequenceThan(MessageSequenceNumber theSequenceNumber) {
		// Only a positive compareTo counts; equal sequence numbers give false.
		return itsSequenceNumber.compareTo(theSequenceNumber) > 0;
	}

	public boolean isRead() {
		return itsIsRead;
	}

	public void markAsRead() {
		itsIsRead = true;
	}

	public boolean isBlank() {
		// Both a null body and an empty string count as blank.
		return itsBody == null || itsBody.length() == 0;
	}
	
	/**
	 * Info messages are all messages that are not chat messages.
	 * @return True if this message is not a chat, external chat or Skype chat message.
	 */
	public boolean isInfo() {
		// For example, type 4 (call request) gives true, while types 0, 7 and 8 give false.
		return (getType() != kTypeChatMessage) && (getType()!=kTypeExternalChatMessage) && (getType()!=kTypeSkypeChatMessage);
	}

	public boolean hasValidTimestamp() {
		return kInvalidTimestamp != itsTimestamp;
	}
	
}
