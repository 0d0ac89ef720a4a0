/*
 * Keeps a conversation's messages in a list with the newest at the end and answers queries by
 * searching backwards from that end. It also moves the read marker held in a
 * ConversationHistorySummary: isMessageMoreRecentThanLastRead locates the boundary, messages past
 * it are marked read, and the last-read sequence number, unread flag and latest time are written
 * back. getMessages exposes the live list, so callers share its state.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.model.Message;
import com.peldevik.common.model.MessageSequenceNumber;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class MessageCollection {
	/**
	 * The order is relied on: the last element is treated as the most recent message.
	 */
	private final List itsMessages;

	public MessageCollection() {
		itsMessages = new ArrayList();
	}

	public void clear() {
		itsMessages.clear();
	}

	/**
	 * Replaces the contents with the elements of the given list; the caller's list itself is not
	 * kept.
	 */
	public void load(List messages) {
		clear();
		itsMessages.addAll(messages);
	}

	public void add(Message aMessage) {
		itsMessages.add(aMessage);
	}

	/**
	 * Returns the internal list itself, not a copy.
	 */
	public List getMessages() {
		return itsMessages;
	}

	/**
	 * Null when the collection is empty.
	 */
	public Message getMostRecentMessage() {
		 return reverseSearch(new ISearchCriteria() {
			 public boolean found(Message aMessage) {
				 return true;
			 }
		 });
	}

	public Message getMostRecentMessageNotFromMe() {
		 return reverseSearch(new ISearchCriteria() {
			 public boolean found(Message aMessage) {
				 return !aMessage.getFrom().isMe();
			 }
		 });
	}

	public void markAllMessagesAsRead() {
		Iterator it = itsMessages.iterator();
		while(it.hasNext()) {
			Message message = (Message) it.next();
			message.markAsRead();
		}
	}

	/**
	 * Removes in place through the iterator, which avoids a ConcurrentModificationException.
	 */
	public void removeMessagesFromMe() {
		Iterator it = itsMessages.iterator();
		while(it.hasNext()) {
			Message message = (Message) it.next();
			if(message.getFrom().isMe()) {
				it.remove();
			}
		}
	}

	/**
	 * Walks from the oldest message and stops at the first unread one. Example: [read 10, read 11,
	 * unread 12, read 13] gives 11; an empty list, or an unread first message, gives kInvalid.
	 */
	public void recalculateLastReadMessageSequenceNumber(ConversationHistorySummary summary) {
		Iterator it = itsMessages.iterator();
		MessageSequenceNumber lastReadSequenceNumberFound = MessageSequenceNumber.kInvalid;
		while(it.hasNext()) {
			Message message = (Message) it.next();
			if(message.isRead()) {
				lastReadSequenceNumberFound = message.getSequenceNumber();
			} else {
				break;
			}
		}

		summary.setLastReadMessageSequenceNumber(lastReadSequenceNumberFound);
	}

	public void markMessageFromLastReadToMostRecentAsRead(ConversationHistorySummary summary) {
		Iterator it = getIteratorStartingFromEarliestUnreadMessage(summary);
		while(it.hasNext()) {
			Message message = (Message) it.next();
			message.markAsRead();
		}
	}

	private Iterator getIteratorStartingFromEarliestUnreadMessage(ConversationHistorySummary summary) {
		// With no valid marker, every message is marked read, starting from the first.
		if(!summary.getLastReadMessageSequenceNumber().isValid()) {
			return itsMessages.listIterator();
		}

		// The backward search stops at the newest message that is not past the marker, and the
		// helper's index is left pointing at it.
		SearchForEarliestUnreadMessageHelper search = new SearchForEarliestUnreadMessageHelper(itsMessages, summary);
		reverseSearch(search);
		return search.getSearchResultIterator();
	}

	/**
	 * Null when the list is empty or no message matches.
	 */
	private Message reverseSearch(ISearchCriteria aCriteria ) {
		if(itsMessages.isEmpty()) {
			return null;
		}

		ListIterator it = itsMessages.listIterator(itsMessages.size());
		while(it.hasPrevious()) {
			Message message = (Message) it.previous();
			if(aCriteria.found(message)) {
				return message;
			}
		}
		return null;
	}

	public interface ISearchCriteria {
		boolean found(Message aMessage);
	}

	private class SearchForEarliestUnreadMessageHelper implements ISearchCriteria	{
		public List itsHistory;
		private final ConversationHistorySummary itsSummary;
		private int itsIndex;

		public SearchForEarliestUnreadMessageHelper(List itsMessages, ConversationHistorySummary summary) {
			this.itsHistory = itsMessages;
			itsSummary = summary;
			// Starts at the last index; each newer message passed by the backward search moves it
			// one step toward the front.
			itsIndex = itsHistory.size()-1;
		}

		public Iterator getSearchResultIterator() {
			// Example: [m0,m1,m2,m3] with the marker at m1 visits m3 and m2 (index 2, then 1) and
			// stops at m1, so iteration starts at m1 itself. An index of 0 or -1 starts from the
			// beginning.
			return (itsIndex > 0) ? itsHistory.listIterator(itsIndex) : itsHistory.iterator();
		}

		public boolean found(Message aMessage) {
			if(!itsSummary.isMessageMoreRecentThanLastRead(aMessage)) {
				return true;
			}

			itsIndex--;
			return false;
		}
	}

	/**
	 * Skips my own messages and system info, web share joined and left messages; returns null when
	 * nothing qualifies.
	 */
	public Message getMostRecentMessageThatCouldBeWorthFlaggingAsUnread() {
		// Example: newest-first [mine, WebShareLeft, text from Ann] returns Ann's text.
		return reverseSearch(new ISearchCriteria() {
			public boolean found(Message aMessage) {
				if(aMessage.getFrom().isMe()) {
					return false;
				}

				Message.MessageType messageType = aMessage.getType();
				return !(messageType == Message.MessageType.SystemGeneratedInfoMessage
					|| messageType == Message.MessageType.WebShareJoined
					|| messageType == Message.MessageType.WebShareLeft);
			}
		});
	}

	/**
	 * False for an empty list, or for a lone system info message starting with the given initial
	 * text.
	 */
	public boolean isWorthDisplayingInRecentList(final String anInitialMessageForDisplayConsumption) {
		// Only the single-message case is inspected, so any list of two or more messages counts as
		// worth displaying.
		if(itsMessages.isEmpty()) {
			return false;
		}

		if(itsMessages.size() == 1) {
			Message message = (Message) itsMessages.get(0);
			final String initialMessage = anInitialMessageForDisplayConsumption;
			final boolean messageCantBeDisplayedOnTheScreen = message.getType() == Message.MessageType.SystemGeneratedInfoMessage
						&& message.getBody().startsWith(initialMessage);
			if(messageCantBeDisplayedOnTheScreen) {
				return false;
			}
		}
		
		return true;
	}

	public boolean hasUnreadMessages() {
		// True as soon as any unread message is found, searching from the newest.
		return null != reverseSearch(new ISearchCriteria() {
			  public boolean found(Message message) {
				  return false == message.isRead();
			  }
		  });
	}

	/**
	 * The has-messages flag is only ever set here, never cleared. The time is updated only from a
	 * valid timestamp, and the unread flag is always recomputed.
	 */
	public void updateSummary(ConversationHistorySummary summary) {
		Message mostRecentMessage = getMostRecentMessage();
		if(mostRecentMessage != null) {
			summary.setHasMessages();
			if(mostRecentMessage.hasValidTimestamp()) {
				summary.setMostRecentMessageTime(mostRecentMessage);
			}
		}
		updateSummaryUnreadMessages(summary);
	}

	private void updateSummaryUnreadMessages(ConversationHistorySummary summary) {
		summary.setHasUnreadMessages(hasUnreadMessages());
	}

	public void markMessageAsReadAndUpdateSummary(Message aNewLastMessageRead, ConversationHistorySummary summary) {
		// The marker moves only if an already-read message from someone else follows it; otherwise
		// the summary is left untouched.
		MessageSequenceNumber messageSequenceNumber = findSequenceNumberNextUnreadMessageNotFromMeAfterLastRead(summary);
		if(null != messageSequenceNumber){
			summary.setLastReadMessageSequenceNumber(messageSequenceNumber);
			updateSummaryUnreadMessages(summary);
		}
	}

	/**
	 * With no messages this does nothing. If the newest message is past the marker, everything
	 * from the marker onward is marked read and the summary takes the newest message's number and
	 * time; otherwise only the unread flag is cleared.
	 */
	public void markAllMessagesAsReadUpdateSummary(ConversationHistorySummary summary) {
		Message mostRecentMessage = getMostRecentMessage();
		if(mostRecentMessage == null) {
			return;
		}

		if(summary.isMessageMoreRecentThanLastRead(mostRecentMessage)) {
			markMessageFromLastReadToMostRecentAsRead(summary);
			summary.update(false, mostRecentMessage.getSequenceNumber(), mostRecentMessage.getTimestamp());
		} else {
			summary.setHasUnreadMessages(false);
		}
	}

	/**
	 * Walks forward from just after the marker and stops at the first unread message; my own read
	 * messages are skipped but do not end the walk. Example: [read from Ann 5, read from me 6,
	 * unread 7] gives 5, while an unread first message gives null.
	 */
	private MessageSequenceNumber findSequenceNumberNextUnreadMessageNotFromMeAfterLastRead(ConversationHistorySummary summary) {
		MessageSequenceNumber messageSequenceNumber = null;

		Iterator it = getIteratorFromNextMessageAfterLastRead(summary);
		while(it.hasNext()) {
			Message message = (Message) it.next();
			if(message.isRead()) {
				if(!message.getFrom().isMe()) {
					messageSequenceNumber = message.getSequenceNumber();
				}
			} else {
				break;
			}
		}

		return messageSequenceNumber;
	}

	/**
	 * Scans back to the newest message that is not past the marker, then steps forward over it, so
	 * the next element returned is the one right after it. If every message is past the marker, or
	 * the list is empty, the iterator stays at the start.
	 */
	private Iterator getIteratorFromNextMessageAfterLastRead(ConversationHistorySummary summary) {
		ListIterator it = itsMessages.listIterator(itsMessages.size());
		while(it.hasPrevious()) {
			Message message = (Message) it.previous();
			if(!summary.isMessageMoreRecentThanLastRead(message)) {
				it.next();
				break;
			}
		}
		return it;
	}

	public boolean hasPotentiallyUnreadMessages(ConversationHistorySummary summary) {
		// When no message qualifies, null is passed to the summary check.
		return summary.isMessageMoreRecentThanLastRead(getMostRecentMessageThatCouldBeWorthFlaggingAsUnread());
	}
}
