/*
 * Holds the message collection for a history, plus a flag saying whether it counts as loaded, and
 * forwards reads and summary updates to MessageCollection. The flag starts true, markAsLazyLoad
 * clears it, and loadHistory or addMessage sets it again.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.model.Message;

import java.util.List;

public class ConversationHistoryDetails {
	private boolean itsIsDetailsLoaded = false;
	private final MessageCollection itsMessages;
	
	public ConversationHistoryDetails() {
		itsMessages = new MessageCollection();
		itsIsDetailsLoaded = true;
	}
	
	public void markAsLazyLoad() {
		itsIsDetailsLoaded = false;
	}

	public boolean isDetailsLoaded() {
		return itsIsDetailsLoaded;
	}

	public void loadHistory(List<Message> theHistory) {
		itsMessages.load(theHistory);
		itsIsDetailsLoaded = true;
	}

	public void addMessage(Message theMessage) {
		itsMessages.add(theMessage);
		// After markAsLazyLoad, a single added message is enough to make the details count as
		// loaded.
		itsIsDetailsLoaded = true;
	}

	public List<Message> getMessageCollection() {
		if (isDetailsLoaded()) {
			return itsMessages.getMessages();
		}
		// Returns null, not an empty list, while details are marked lazy, so callers must handle
		// null.
		return null;
	}

	public void updateSummary(ConversationHistorySummary theSummary) {
		itsMessages.updateSummary(theSummary);
	}
	
	public boolean isWorthDisplayingInRecentList(String theMessageText) {
		return itsMessages.isWorthDisplayingInRecentList(theMessageText);
	}

	public boolean hasPotentiallyUnreadMessagesInHistory(ConversationHistorySummary theSummary) {
		return itsMessages.hasPotentiallyUnreadMessages(theSummary);
	}

	public void markAllMessagesAsReadAndUpdateSummary(ConversationHistorySummary theSummary) {
		if (isDetailsLoaded()) {
			itsMessages.markAllMessagesAsReadUpdateSummary(theSummary);
		} else {
			// When not loaded, messages are marked read without touching the summary.
			itsMessages.markAllMessagesAsRead();
		}	
	}

	public void markMessageAsReadAndUpdateSummary(Message theMessage, ConversationHistorySummary theSummary) {
		itsMessages.markMessageAsReadAndUpdateSummary(theMessage, theSummary);
	}

	public void recalculateLastReadMessageSequenceNumber(ConversationHistorySummary theConversationHistorySummary) {
		// Skipped when not loaded, leaving the summary's last-read number as it is.
		if (isDetailsLoaded()) {
			itsMessages.recalculateLastReadMessageSequenceNumber(theConversationHistorySummary);
		}
	}
}
