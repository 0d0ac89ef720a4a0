/*
 * Keeps two lists of conversations: every conversation, and a recent subset sorted newest message
 * first. Archive summaries come in through loadConversationSummary, which finds or creates the
 * conversation, updates both lists and notifies the recents listeners; a new message only re-sorts
 * the recent list. Lookups scan the full list by conversation id, by my own web share, or by
 * participant set. setCurrentUser and setConversationListenerNotifier must be called before
 * loadConversationSummary, which dereferences both without null checks. Logging out clears both
 * lists.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.comms.xmpp.packet.archive.dto.ChatSummaryClientInfo;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.ILoadConversationSummaryCompleteListener;
import com.peldevik.client.model.INewMessageListener;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.impl.currentuser.CurrentUser;
import com.peldevik.client.model.impl.notifiers.ConversationListenerNotifier;
import com.peldevik.common.model.UserId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

public class ConversationStore implements INewMessageListener, IUserStateHolder {
	/**
	 * Ordered by DefaultConversationComparator after each re-sort; under MUC v1 it can also lose
	 * conversations that are not worth displaying.
	 */
	private final List itsRecentConversations;
	/**
	 * Holds no two entries that are equal by equals, since addOrUpdate replaces instead of adding;
	 * lookups cast elements to Conversation, so other IConversation types would fail there.
	 */
	private final List itsAllConversations;
	private final DefaultConversationComparator itsDefaultComparator = new DefaultConversationComparator();
	private CurrentUser itsCurrentUser;
	private ConversationListenerNotifier itsConversationListenerNotifier;
	private ILoadConversationSummaryCompleteListener itsLoadConversationSummaryCompleteListener;

	public ConversationStore() {
		itsRecentConversations = new ArrayList();
		itsAllConversations = new ArrayList();
	}

	public void setCurrentUser(CurrentUser currentUser) {
		itsCurrentUser = currentUser;
	}

	public void setConversationListenerNotifier(ConversationListenerNotifier aNotifier) {
		itsConversationListenerNotifier = aNotifier;
	}

	public void setLoadConversationSummaryCompleteListenerNotifier(ILoadConversationSummaryCompleteListener aListener) {
		itsLoadConversationSummaryCompleteListener = aListener;
	}

	/**
	 * Called once every summary of a fetch has been loaded.
	 */
	public void notifyOfLoadConversationSummaryComplete() {
		// With no listener registered, the completion signal is silently dropped.
		if (itsLoadConversationSummaryCompleteListener == null) {
			return;
		}
		// The listener runs later on the Swing event thread, not on the caller's thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				itsLoadConversationSummaryCompleteListener.loadConversationSummaryComplete();
			}
		});
	}

	public void loadConversationSummary(ChatSummaryClientInfo chatSummaryClientInfo,
			List participantsIncludingMe, ConversationFactory conversationFactory) {
		
		// The same participant set, with the current user included, always yields the same hash,
		// written as decimal text, so repeated summaries for one group reach one ConversationId.
		String participantsHash = Long.toString(itsCurrentUser.createParticipantsFromContactIncludingMe(participantsIncludingMe).getParticipantsHash());
		ConversationId conversationId = new ConversationId(participantsHash);

		// A miss returns a new Conversation rather than null, so validity, not a null check,
		// decides whether the factory builds one.
		IConversation conversation = findByConversationId(conversationId);
		if(!conversation.isValid()) {
			conversation = conversationFactory.createMessageArchiveConversation(conversationId, participantsIncludingMe);
		}
		// The summary is loaded before the list updates so that the recent sort sees the loaded
		// message timestamp.
		conversation.loadSummary(chatSummaryClientInfo);
		addOrUpdate(conversation);
		updateRecentConversations(conversation);
		// The recents listeners learn of each conversation the archive reports, the unread ones
		// apart.
		if (conversation.hasUnreadMessages()) {
			itsConversationListenerNotifier.notifyOfRecentUnreadConversation(conversation);
		} else {
			itsConversationListenerNotifier.notifyOfRecentConversation(conversation);
		}
	}

	/**
	 * Only the lists are cleared; the current user, notifier and listener stay set.
	 */
	public void currentUserLoggedOut() {
		itsAllConversations.clear();
		itsRecentConversations.clear();
	}

	/**
	 * A read-only view of the live list, so later adds and removes show through it.
	 */
	public List<IConversation> getAllConversations() {
		return Collections.unmodifiableList(itsAllConversations);
	}

	public List getRecentConversations() {
		return Collections.unmodifiableList(itsRecentConversations);
	}

	/**
	 * Returns true when appended and false when an equal entry is replaced in place; the recent
	 * list is not touched here.
	 */
	public boolean addOrUpdate(IConversation aConversation) {
		int existingConversationIndex = itsAllConversations.indexOf(aConversation);
		if(existingConversationIndex != -1) {
			itsAllConversations.set(existingConversationIndex, aConversation);
			return false;
		} else {
			itsAllConversations.add(aConversation);
			return true;
		}
	}

	/**
	 * Removal is followed by a re-sort, which under MUC v1 may also prune other recent entries.
	 */
	public void remove(IConversation aConversation) {
		itsAllConversations.remove(aConversation);
		itsRecentConversations.remove(aConversation);
		reSortRecent();
	}

	/**
	 * Only the recent ordering reacts to a new message; the full list is unchanged.
	 */
	public void newMessage(IConversation aConversation, Message aNewMessage) {
		updateRecentConversations(aConversation);
	}

	/**
	 * Absent: append and sort. Already first: no sort, on the assumption it is still newest.
	 * Anywhere else: full sort. Example: recent [A,B,C] and a message arrives in C at index 2, so
	 * the sort moves C ahead of A and B if C now has the latest timestamp.
	 */
	private void updateRecentConversations(IConversation aConversation) {
		int index = itsRecentConversations.indexOf(aConversation);
		if(index == -1) {
			itsRecentConversations.add(aConversation);
			reSortRecent();
		} else {
			if(index != 0) {
				reSortRecent();
			}
		}
	}

	private void reSortRecent() {
		// A failing sort, for example the comparator hitting a null timestamp, is only printed,
		// and the pruning below still runs.
		try {
			Collections.sort(itsRecentConversations, itsDefaultComparator);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		// Pruning happens only when the server-stored preferences select MUC protocol v1.
		if(ApplicationConfiguration.getServerStoredPreferences().isXmppProtocolMucV1()) {
			removeConversationsContainingNoRealUserMessages();
		}
	}

	/**
	 * Unworthy conversations are gathered first and removed afterwards, so the recent list is
	 * never changed while being iterated.
	 */
	private void removeConversationsContainingNoRealUserMessages() {
		List doNotDisplayConversations = new ArrayList();
		Iterator it = itsRecentConversations.iterator();
		while(it.hasNext()) {
			IConversation conversation = (IConversation) it.next();
			if(!conversation.isWorthDisplayingInRecentList()) {
				doNotDisplayConversations.add(conversation);
			}
		}

		// leave the most recent (first in list) otherwise we never display anything
		for(int i=1;i < doNotDisplayConversations.size(); i++) {
			// Example: recent [A,B,C,D] with B and D unworthy gives [B,D]; the loop starts at
			// index 1, so only D is removed, leaving [A,B,C].
			IConversation conversation = (IConversation) doNotDisplayConversations.get(i);
			itsRecentConversations.remove(conversation);
		}
	}

	public boolean hasUnreadConversations() {
		return countUnreadConversations() > 0;
	}

	/**
	 * Counts over every conversation, not just the recent list.
	 */
	public int countUnreadConversations() {
		int count = 0;
		Iterator it = itsAllConversations.iterator();
		while(it.hasNext()) {
			IConversation conversation = (IConversation) it.next();
			if(conversation.hasUnreadMessages()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * True while the store holds a web share conversation that its initiator has not closed.
	 */
	public boolean isAWebConferenceRunning() {
		// Stops at the first web conversation that has not been closed by its initiator.
		for (IConversation conversation : getAllConversations()) {
			if (conversation.isWebConversation() && !conversation.isConversationClosedByInitiator()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Linear scan by ConversationId equality; this method never returns null.
	 */
	public Conversation findByConversationId(ConversationId aConversationId) {
		Iterator allConversationsIterator = itsAllConversations.iterator();
		while(allConversationsIterator.hasNext()) {
			Conversation conversation = (Conversation) allConversationsIterator.next();
			if(conversation.getConversationId().equals(aConversationId)) {
				return conversation;
			}
		}

		return new Conversation();
	}

	public IConversation findMyWebShareConversation() {
		Iterator allConversationsIterator = itsAllConversations.iterator();
		while(allConversationsIterator.hasNext()) {
			Conversation conversation = (Conversation) allConversationsIterator.next();
			if(conversation.isWebConversation()) {
				if(conversation.getWebSession().isInitiatedByMe()) {
					return conversation;
				}
			}
		}

		return null;
	}

	/**
	 * Returns the first conversation whose participants have exactly these user ids, or null.
	 */
	public IConversation findByParticipantsAsUserIds(List<UserId> aUserIds) {
		// Compared as sets, so the order and duplicates of the argument do not matter, and
		// participants that are not IXmppAddressablePerson add nothing. Example: wanted {u1,u2}
		// matches a conversation of u1, u2 and a non-XMPP person.
		Set<UserId> wanted = new HashSet<UserId>(aUserIds);
		for (IConversation conversation : getAllConversations()) {
			Set<UserId> userIds = new HashSet<UserId>();
			for (IPerson person : conversation.getRecipients().getParticipants()) {
				if (person instanceof IXmppAddressablePerson) {
					userIds.add(((IXmppAddressablePerson) person).getUserId());
				}
			}
			if (userIds.equals(wanted)) {
				return conversation;
			}
		}
		return null;
	}

	/**
	 * The first match in full-list order wins.
	 */
	public IConversation findByParticipantsAsIPerson(Collection aParticipants) {
		List matches = findAllMatchesByParticipantsAsIPerson(aParticipants);
		if(matches.size() == 0) {
			return null;
		} else {
			return (IConversation) matches.get(0);
		}
	}

	public List findAllMatchesByParticipantsAsIPerson(Collection aParticipants) {
		List matches = new ArrayList();
		List sortedParicipants = sortParticipantsForComparison(aParticipants);

		List allConversations = getAllConversations();
		Iterator it = allConversations.iterator();
		while(it.hasNext()) {
			IConversation conversation = (IConversation) it.next();
			List participants = new ArrayList(conversation.getRecipients().getParticipants());
			List sortedConversationParticipants = sortParticipantsForComparison(participants);

			// With both lists sorted by conversation unique id and of equal length, a sublist at
			// index 0 means the two lists are element-wise equal. [a,b] against [a,b] gives 0,
			// while [a,b,c] fails the length test. Two empty lists also match.
			boolean equalLength = sortedConversationParticipants.size() == sortedParicipants.size();
			boolean isSubList = Collections.indexOfSubList(sortedParicipants, sortedConversationParticipants) == 0;
			if(equalLength && isSubList ) {
				matches.add(conversation);
			}
		}

		return matches;
	}

	/**
	 * Every element must be a Person or the cast throws; a sorted copy is returned and the
	 * argument is left unchanged.
	 */
	private List sortParticipantsForComparison(Collection aParticipants) {
		Comparator comparator = new Comparator() {
			public int compare(Object o1, Object o2) {
				Person p1 = (Person) o1;
				Person p2 = (Person) o2;
				return p1.getConversationUniqueId().compareTo(p2.getConversationUniqueId());
			}
		};

		ArrayList aSortedList = new ArrayList(aParticipants);
		Collections.sort(aSortedList, comparator);
		return aSortedList;
	}

}
