/*
 * Keeps a conversation's history as a full message list (the details) plus a summary of read state
 * and latest message time, and refreshes the summary whenever messages are loaded, added or marked
 * read. An int state field records whether only a summary is expected, a summary is known, detail
 * is being fetched, or detail is available. setState saves the prior state so that a failed
 * history load can roll back to it. Lazy history moves from markAsLoadHistoryOnDemand or
 * loadSummary, through markAwaitingLoadHistoryResponse, to loadHistory or onLoadHistoryFailed.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.comms.xmpp.packet.archive.dto.ChatSummaryClientInfo;
import com.peldevik.client.model.Message;
import com.peldevik.common.model.MessageSequenceNumber;

import java.util.Date;
import java.util.List;

//--------------------------------------------------------------------------------------------------
public class ConversationHistory
{
	private final ConversationHistoryDetails itsDetails = new ConversationHistoryDetails();
	private final ConversationHistorySummary itsSummary = new ConversationHistorySummary();

	/**
	 * Both fields start at kDetailAvailable, so a new history behaves as fully loaded until it is
	 * marked lazy or given a summary.
	 */
	private int itsPreviousState = kDetailAvailable;
	private int itsState = kDetailAvailable;
	/**
	 * The four state codes are only ever compared for equality, so their numeric order carries no
	 * meaning.
	 */
	private static final int kExpectSummaryAndLazyLoadOfDetails = 0;
	private static final int kSummaryOnly = 1;
	private static final int kFetchingDetail = 2;
	private static final int kDetailAvailable = 3;

	// If the message text contains this string, it'll appear in the Recent ListView.
	private String itsAddToConversationIncludeMessageText;

	public void setAddToConversationIncludeMessageText(String theAddToConversationIncludeMessageText)
	{
		itsAddToConversationIncludeMessageText = theAddToConversationIncludeMessageText;
	}

	//----------------------------------------------------------------------------------------------
	public void loadSummary(ChatSummaryClientInfo theChatSummaryClientInfo)
	{
		// Loading a summary also marks the details as lazy, so getMessageCollection returns null
		// until loadHistory or addMessage runs.
		setState(kSummaryOnly);
		itsDetails.markAsLazyLoad();
		itsSummary.update(theChatSummaryClientInfo.isHasUnreadMessages(),
						  theChatSummaryClientInfo.getLastReadMessageSequenceNumber(),
						  theChatSummaryClientInfo.getMostRecentMessageTime());
	}

	//----------------------------------------------------------------------------------------------
	public void loadHistory(List theMessages)
	{
		// The order matters: the messages are loaded first, the last-read number is recalculated
		// from them into the summary, and then the rest of the summary is refreshed from the same
		// messages.
		itsDetails.loadHistory(theMessages);
		itsDetails.recalculateLastReadMessageSequenceNumber(itsSummary);
        itsDetails.updateSummary(itsSummary);
		// Assigned directly rather than through setState, so itsPreviousState keeps the value
		// saved by the last setState call, usually the state before fetching began.
		itsState = kDetailAvailable;
	}

	//----------------------------------------------------------------------------------------------
	public void onLoadHistoryFailed()
	{
		// Example: from kSummaryOnly, markAwaitingLoadHistoryResponse saves kSummaryOnly and moves
		// to kFetchingDetail. A failure then calls setState(kSummaryOnly), which restores that
		// state and saves kFetchingDetail as the previous state.
		setState(itsPreviousState);
	}

	//----------------------------------------------------------------------------------------------
	public void addMessage(Message theMessage)
	{
		// Read status is decided before the message joins the details, against the last-read
		// number as it stands at that moment.
		updateMessageReadStatus(theMessage);
		itsDetails.addMessage(theMessage);
		itsDetails.updateSummary(itsSummary);
	}

	//----------------------------------------------------------------------------------------------
	public boolean hasMessages()
	{
		return itsSummary.hasMessages();
	}

	//----------------------------------------------------------------------------------------------
	public void setLastReadMessageSequenceNumber(MessageSequenceNumber theLastReadMessageSequenceNumber)
	{
		itsSummary.setLastReadMessageSequenceNumber(theLastReadMessageSequenceNumber);
	}

	//----------------------------------------------------------------------------------------------
	public MessageSequenceNumber getLastReadMessageSequenceNumber()
	{
		return itsSummary.getLastReadMessageSequenceNumber();
	}

	//----------------------------------------------------------------------------------------------
	private void updateMessageReadStatus(Message theMessage)
	{
		// Messages from the current user are always marked read. Others are marked read only when
		// they are not later than the last-read number, and while that number is invalid every
		// incoming message stays unread.
		if (theMessage.getFrom().isMe()
			|| !itsSummary.isMessageMoreRecentThanLastRead(theMessage))
		{
			theMessage.markAsRead();
		}
	}

	//----------------------------------------------------------------------------------------------
	public boolean hasUnreadMessages()
	{
		return itsSummary.hasUnreadMessages();
	}

	//----------------------------------------------------------------------------------------------
	public void markAllMessagesAsRead()
	{
		itsDetails.markAllMessagesAsReadAndUpdateSummary(itsSummary);
	}

	//----------------------------------------------------------------------------------------------
	public void markMessageRead(Message theMessage)
	{
        if (theMessage != null)
        {
            theMessage.markAsRead();
            itsDetails.markMessageAsReadAndUpdateSummary(theMessage, itsSummary);
        }
	}	

	//----------------------------------------------------------------------------------------------
	public boolean isWorthDisplayingInRecentList()
	{
		// The loaded or fetching details are checked first, and the summary is used as a fallback.
		// In the kExpectSummaryAndLazyLoadOfDetails state both tests fail, so the result is false
		// until a summary or history arrives.
		if (isDetailAvailableOrBeingFetched()
			&& itsDetails.isWorthDisplayingInRecentList(itsAddToConversationIncludeMessageText))
		{
			return true;
		}

		if (isSummaryAvailable())
		{
			return itsSummary.isWorthDisplayingInRecentList();
		}

		return false;
	}

	//----------------------------------------------------------------------------------------------
	private boolean isSummaryAvailable()
	{
		return kExpectSummaryAndLazyLoadOfDetails != itsState;
	}

	//----------------------------------------------------------------------------------------------
	public Date getMostRecentMessageTimestamp()
	{
		return itsSummary.getMostRecentMessageTime();
	}

	//----------------------------------------------------------------------------------------------
	public boolean isDetailAvailableOrBeingFetched()
	{
		return (kFetchingDetail == itsState)
				|| (kDetailAvailable == itsState);
	}

	//----------------------------------------------------------------------------------------------
	public void markAwaitingLoadHistoryResponse()
	{
		setState(kFetchingDetail);
	}

	//----------------------------------------------------------------------------------------------
	private void setState(int theState)
	{
		itsPreviousState = itsState;
		itsState = theState;
	}

	//----------------------------------------------------------------------------------------------
	public boolean isDetailAvailable()
	{
		return kDetailAvailable == itsState;
	}																		 

	//----------------------------------------------------------------------------------------------
	public List getMessageCollection()
	{
		return itsDetails.getMessageCollection();
	}

	//----------------------------------------------------------------------------------------------
	public void markAsLoadHistoryOnDemand()
	{
		// Assigned directly rather than through setState, so the previous state is not recorded
		// and a later failed load rolls back to whatever was saved before.
		itsState = kExpectSummaryAndLazyLoadOfDetails;
		itsDetails.markAsLazyLoad();
	}

	//----------------------------------------------------------------------------------------------
	public LastReadMarkerInfo getLastReadMarkerInfo()
	{
		return itsSummary.getLastReadMarkerInfo();
	}
}
