/*
 * Holds a conversation's messages in a MessageCollection together with a flag saying whether they
 * count as loaded, and passes summary updates and read marking on to the collection. Loading
 * history or adding a message sets the flag, and markAsLazyLoad clears it. While the flag is
 * clear, the message list is reported as null and the summary is left alone by last-read
 * recalculation and by mark-all-read.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.model.Message;

import java.util.List;

//--------------------------------------------------------------------------------------------------
public class ConversationHistoryDetails
{
	private final MessageCollection itsMessages = new MessageCollection();
	/**
	 * The false initialiser is overridden by the constructor, so every new instance starts as
	 * loaded.
	 */
	private boolean itsIsDetailsLoaded = false;
	
	//----------------------------------------------------------------------------------------------
	public ConversationHistoryDetails()
	{
		itsIsDetailsLoaded = true;	// New objects start with their details loaded.
	}

	//----------------------------------------------------------------------------------------------
	public void markAsLazyLoad()
	{
		itsIsDetailsLoaded = false;
	}

	//----------------------------------------------------------------------------------------------
	public boolean isDetailsLoaded()
	{
		return itsIsDetailsLoaded;
	}
	
	//----------------------------------------------------------------------------------------------
	public void loadHistory(List theMessages)
	{
		itsMessages.load(theMessages);
		itsIsDetailsLoaded = true;
	}

	//----------------------------------------------------------------------------------------------
	public void addMessage(Message theMessage)
	{
		itsMessages.add(theMessage);
		// Adding one live message marks the details as loaded even if history was never fetched,
		// so getMessageCollection stops returning null after the first added message.
		itsIsDetailsLoaded = true;
	}

	//----------------------------------------------------------------------------------------------
	public List getMessageCollection()
	{
		// Returns null rather than an empty list while lazy, which lets callers tell "not loaded"
		// apart from "no messages".
		if (isDetailsLoaded())
		{
			return itsMessages.getMessages();
		}

		return null;
	}

	//----------------------------------------------------------------------------------------------
	public void updateSummary(ConversationHistorySummary theSummary)
	{
		itsMessages.updateSummary(theSummary);
	}

	//----------------------------------------------------------------------------------------------
	public boolean isWorthDisplayingInRecentList(String theAddToConversationIncludeMessageText)
	{
		return itsMessages.isWorthDisplayingInRecentList(theAddToConversationIncludeMessageText);
	}

	//----------------------------------------------------------------------------------------------
	public boolean hasPotentiallyUnreadMessagesInHistory(ConversationHistorySummary theSummary)
	{
		return itsMessages.hasPotentiallyUnreadMessages(theSummary);
	}

	//----------------------------------------------------------------------------------------------
	public void markAllMessagesAsReadAndUpdateSummary(ConversationHistorySummary theSummary)
	{
		if (isDetailsLoaded())
		{
			itsMessages.markAllMessagesAsReadUpdateSummary(theSummary);
		}
		else
		{	// Don't change the summary unless the details are loaded.
			// The messages are still marked read while lazy; only the summary update is skipped.
			itsMessages.markAllMessagesAsRead();
		}
	}

	//----------------------------------------------------------------------------------------------
	public void markMessageAsReadAndUpdateSummary(Message theMessage, ConversationHistorySummary theSummary)
	{
		// Unlike mark-all, this always passes the summary on, whether or not the details are
		// loaded.
		itsMessages.markMessageAsReadAndUpdateSummary(theMessage, theSummary);
	}

	//----------------------------------------------------------------------------------------------
	public void recalculateLastReadMessageSequenceNumber(ConversationHistorySummary theSummary)
	{
		if (isDetailsLoaded())
		{
			itsMessages.recalculateLastReadMessageSequenceNumber(theSummary);
		}
		// Else leave the last read message number alone, as the details are not currently loaded.
	}
}
