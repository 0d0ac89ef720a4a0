/*
 * Tracks a conversation's messages as a summary plus details that may be loaded lazily, with an
 * int state saying which of them can be trusted. loadSummary, markAsLoadHistoryOnDemand and
 * markAwaitingLoadHistoryResponse move the state away from full detail, and loadHistory moves it
 * back. onLoadHistoryFailed restores the state saved by the last setState call. Adding or marking
 * messages updates the details first and then pushes the result into the summary.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.comms.xmpp.packet.archive.dto.ChatSummaryClientInfo;
import com.peldevik.client.model.Message;
import com.peldevik.common.model.MessageSequenceNumber;

import java.util.Date;
import java.util.List;

public class ConversationHistory {
	
	private final ConversationHistoryDetails itsDetails = new ConversationHistoryDetails();
	private final ConversationHistorySummary itsSummary = new ConversationHistorySummary();
	/**
	 * Both fields start at kDetailAvailable, so a fresh history behaves as fully loaded, with
	 * empty details, until summary or lazy loading is marked.
	 */
	private int itsPreviousState = kDetailAvailable;
	private int itsState = kDetailAvailable;
	
	public ConversationHistory() {
	}
	
	public void setAddToConversationIncludeMessageText(String theMessageText) {
		itsAddToConversationIncludeMessageText = theMessageText;
	}
	
	public void loadSummary(ChatSummaryClientInfo theChatSummary) {
		setState(kSummaryOnly);
		itsDetails.markAsLazyLoad();
		itsSummary.update(theChatSummary.isHasUnreadMessages(), theChatSummary.getLastReadMessageSequenceNumber(), theChatSummary.getMostRecentMessageTime());
	}

	/**
	 * The last-read number is recalculated from the loaded messages before the summary is
	 * refreshed from them. State is assigned directly, so itsPreviousState keeps the value from
	 * the last setState.
	 */
	public void loadHistory(List<Message> theHistory) {
		itsDetails.loadHistory(theHistory);
		itsDetails.recalculateLastReadMessageSequenceNumber(itsSummary);
		itsDetails.updateSummary(itsSummary);
		itsState = kDetailAvailable;
	}
	
	/**
	 * Example: after loadSummary the state is 1. markAwaitingLoadHistoryResponse saves 1 and sets
	 * 2, and a failure then calls setState(1), leaving the state at 1 and the previous state at 2.
	 */
	public void onLoadHistoryFailed() {
		setState(itsPreviousState);
	}

	public void addMessage(Message theMessage) {
		// Read status is decided before the message is stored, so the summary update that follows
		// already counts it.
		updateMessageReadStatus(theMessage);
		itsDetails.addMessage(theMessage);
		itsDetails.updateSummary(itsSummary);
	}

	public boolean hasMessages() {
		return itsSummary.hasMessages();
	}

	public void setLastReadMessageSequenceNumber(MessageSequenceNumber theSequenceNumber) {
		itsSummary.setLastReadMessageSequenceNumber(theSequenceNumber);
	}

	public MessageSequenceNumber getLastReadMessageSequenceNumber() {
		return itsSummary.getLastReadMessageSequenceNumber();
	}
	
	private void updateMessageReadStatus(Message aMessage) {
		// The user's own messages, and messages not newer than the last-read marker, count as read
		// on arrival.
		if (aMessage.getFrom().isMe() || !itsSummary.isMessageMoreRecentThanLastRead(aMessage)) {
			aMessage.markAsRead();
		}
	}

	public boolean hasUnreadMessages() {
		return itsSummary.hasUnreadMessages();
	}

	public void markAllMessagesAsRead() {
		itsDetails.markAllMessagesAsReadAndUpdateSummary(itsSummary);
	}

	public void markMessageRead(Message theMessage) {
		if (null != theMessage) {
			theMessage.markAsRead();
			itsDetails.markMessageAsReadAndUpdateSummary(theMessage, itsSummary);
		}
	}
	
	/**
	 * Declared mid-class. It stays null until the setter runs and is only passed on to the
	 * details' recent-list check.
	 */
	private String itsAddToConversationIncludeMessageText;

	public boolean isWorthDisplayingInRecentList() {
		// The details decide first while they are loaded or being fetched. If they say no, the
		// summary decides in every state except 0.
		if (isDetailAvailableOrBeingFetched() && itsDetails.isWorthDisplayingInRecentList(itsAddToConversationIncludeMessageText)) {
			return true;
		}
		if (isSummaryAvailable()) {
			return itsSummary.isWorthDisplayingInRecentList();
		}
		return false;
	}

	private boolean isSummaryAvailable() {
		// True in states 1, 2 and 3, including while fetching and after full load.
		return kExpectSummaryAndLazyLoadOfDetails != itsState;
	}

	public Date getMostRecentMessageTimestamp() {
		return itsSummary.getMostRecentMessageTime();
	}

	public boolean isDetailAvailableOrBeingFetched() {
		return kFetchingDetail == itsState || kDetailAvailable == itsState;
	}

	public void markAwaitingLoadHistoryResponse() {
		setState(kFetchingDetail);
	}
	
	private void setState(int theState) {
		itsPreviousState = itsState;
		itsState = theState;
	}

	public boolean isDetailAvailable() {
		return kDetailAvailable == itsState;
	}

	public List<Message> getMessageCollection() {
		return itsDetails.getMessageCollection();
	}

	/**
	 * Only equality is tested on these values, never their order.
	 */
	private static final int kExpectSummaryAndLazyLoadOfDetails = 0;
	private static final int kSummaryOnly = 1;
	private static final int kFetchingDetail = 2;
	private static final int kDetailAvailable = 3;	

	public void markAsLoadHistoryOnDemand() {
		// Assigned directly, so itsPreviousState is not updated and a later failure restores
		// whatever was saved before.
		itsState = kExpectSummaryAndLazyLoadOfDetails;
		itsDetails.markAsLazyLoad();
	}

	public LastReadMarkerInfo getLastReadMarkerInfo() {
		return itsSummary.getLastReadMarkerInfo();
	}
}
