/*
 * Summarises a conversation's history: whether it has any messages and any unread ones, the
 * last-read sequence number and the newest message time. It is filled either all at once by
 * update, from a loaded summary, or piece by piece through its setters as details change.
 * getLastReadMarkerInfo reports the last-read number only when it has moved past the number it
 * last reported, and it records each report as it makes it.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.model.Message;
import com.peldevik.common.model.MessageSequenceNumber;

import java.util.Date;

//--------------------------------------------------------------------------------------------------
public class ConversationHistorySummary
{
	/**
	 * Epoch date used as "no time known", both at start and when setMostRecentMessageTime gets a
	 * null message or one without a valid timestamp.
	 */
	private static final Date kEarliestDate = new Date(0);
	private static final LastReadMarkerInfo kLastReadMarkerNothingChanged = new LastReadMarkerInfo(false, null);

	// Read state is tracked by sequence number rather than by timestamp.
	private MessageSequenceNumber itsLastReadMessageSequenceNumber = MessageSequenceNumber.kInvalid;
	/**
	 * Moves only inside getLastReadMarkerInfo, and only forward, to remember what was last
	 * reported.
	 */
	private MessageSequenceNumber itsLastReportedMessageSequenceNumber = MessageSequenceNumber.kInvalid;
	private Date itsMostRecentMessageTime = kEarliestDate;
	private boolean itsHasUnreadMessages;
	private boolean itsHasMessages;

	//----------------------------------------------------------------------------------------------
	public void update(boolean theHasUnreadMessages,
					   MessageSequenceNumber theLastReadMessageSequenceNumber,
					   Date theMostRecentMessageTime)
	{
		// All three values are stored as given, including nulls. update can set hasMessages but
		// never clears it, so a summary of false, invalid and null leaves an earlier true in
		// place.
		itsHasUnreadMessages = theHasUnreadMessages;
		itsLastReadMessageSequenceNumber = theLastReadMessageSequenceNumber;
		itsMostRecentMessageTime = theMostRecentMessageTime;

		boolean hasValidLastReadMessageSequenceNumber = (itsLastReadMessageSequenceNumber != null
															&& itsLastReadMessageSequenceNumber.isValid());
		// Any single sign is enough: unread messages, a non-null most recent time, or a valid
		// last-read number.
		if (itsHasUnreadMessages || itsMostRecentMessageTime != null
			|| hasValidLastReadMessageSequenceNumber)
		{
			setHasMessages();
		}
	}

	//----------------------------------------------------------------------------------------------
	public boolean hasUnreadMessages()
	{
		return itsHasUnreadMessages;
	}

	//----------------------------------------------------------------------------------------------
	public void setHasUnreadMessages(boolean theHasUnreadMessages)
	{
		itsHasUnreadMessages = theHasUnreadMessages;
	}

	//----------------------------------------------------------------------------------------------
	public void invalidateLastReadMessageSequenceNumber()
	{
		setLastReadMessageSequenceNumber(MessageSequenceNumber.kInvalid);
	}

	//----------------------------------------------------------------------------------------------
	public void setLastReadMessageSequenceNumber(MessageSequenceNumber theLastReadMessageSequenceNumber)
	{
        itsLastReadMessageSequenceNumber = theLastReadMessageSequenceNumber;
	}

    //----------------------------------------------------------------------------------------------
    public MessageSequenceNumber getLastReadMessageSequenceNumber()
    {
        return itsLastReadMessageSequenceNumber;
    }

	//----------------------------------------------------------------------------------------------
	public boolean isMessageMoreRecentThanLastRead(Message theMessage)
	{
		if (theMessage == null)
		{
			return false;
		}

		// With no valid last-read number, every message counts as possibly unread, which keeps new
		// arrivals unread.
		if (!itsLastReadMessageSequenceNumber.isValid())
		{	// We haven't a record of the last message read, so any message will *potentially* be more recent.
			return true;
		}

		return theMessage.isLaterInSequenceThan(itsLastReadMessageSequenceNumber);
	}

	//----------------------------------------------------------------------------------------------
	public Date getMostRecentMessageTime()
	{
		return itsMostRecentMessageTime;
	}

	//----------------------------------------------------------------------------------------------
	public void setMostRecentMessageTime(Message theMessage)
	{
		if (theMessage != null && theMessage.hasValidTimestamp())
		{
			itsMostRecentMessageTime = theMessage.getTimestamp();
		}
		else
		{
			itsMostRecentMessageTime = kEarliestDate;
		}
	}

	//----------------------------------------------------------------------------------------------
	public void clearHasMessages()
	{
		itsHasMessages = false;
	}

	//----------------------------------------------------------------------------------------------
	public void setHasMessages()
	{
		itsHasMessages = true;
	}

	//----------------------------------------------------------------------------------------------
	public boolean hasMessages()
	{
		return itsHasMessages;
	}

	//----------------------------------------------------------------------------------------------
	public LastReadMarkerInfo getLastReadMarkerInfo()
	{
		// Example: with last-read 5 and nothing reported, 5 is reported and stored. Another call
		// while last-read is still 5 finds compareTo equal to zero and reports nothing. A move to
		// 7 reports 7, while a move back to 3 is never reported.
		if (itsLastReadMessageSequenceNumber.isValid()
			&& (!itsLastReportedMessageSequenceNumber.isValid()
				 || (itsLastReportedMessageSequenceNumber.compareTo(itsLastReadMessageSequenceNumber) < 0)))
		{
			itsLastReportedMessageSequenceNumber = itsLastReadMessageSequenceNumber;
			return new LastReadMarkerInfo(true, itsLastReadMessageSequenceNumber);
		}

		// A shared constant instance is returned every time nothing has changed.
		return kLastReadMarkerNothingChanged;
	}

	//----------------------------------------------------------------------------------------------
	public boolean isWorthDisplayingInRecentList()
	{
		// Only unread status counts here; having messages or a recent time is not enough on its
		// own.
		if (hasUnreadMessages())
		{
			return true;
		}

		return false;
	}
}
