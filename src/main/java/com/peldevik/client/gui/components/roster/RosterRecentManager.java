/*
 * Keeps track of which conversations count as recent and which of them appear in the displayed
 * recent list, updating both as conversations get activity, are switched between or are closed. A
 * map from each recent conversation to the set of activity kinds seen for it decides membership,
 * while a separate list holds the displayed conversations in the order they were first added. The
 * two can differ: a conversation with only historic activity and no unread messages is recent but
 * not displayed. Each mutating call ends by notifying the registered listeners that the recent
 * list changed.
 */
package com.peldevik.client.gui.components.roster;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RosterRecentManager {

	// map of recently active conversations, can always be displayed
	private Map<IConversation, Set<ConversationActivity>> itsRecentConversations;
	// list of conversations that should be displayed as recent conversations
	private List<IConversation> itsRecentConversationsToBeDisplayedList;

	private Listeners<IRosterRecentsListener> itsRecentsListeners;

	public RosterRecentManager() {
		itsRecentConversations = new HashMap<IConversation, Set<ConversationActivity>>();
		itsRecentConversationsToBeDisplayedList = new ArrayList<IConversation>();
		itsRecentsListeners = new Listeners<IRosterRecentsListener>();
	}

	public void addRecentsListener(IRosterRecentsListener aListener) {
		itsRecentsListeners.addListener(aListener);
	}

	public void removeRecentsListener(IRosterRecentsListener aListener) {
		itsRecentsListeners.removeListener(aListener);
	}

	/**
	 * Returns the internal list itself rather than a copy, so a listener that re-reads it after a
	 * change notification sees the current contents.
	 */
	public List<IConversation> getRecentsListToBeDisplayed() {
		return itsRecentConversationsToBeDisplayedList;
	}

	/**
	 * Checks the activity map, so a conversation that was kept off the displayed list still counts
	 * as recent.
	 */
	public boolean isRecent(IConversation conversation) {
		if (!itsRecentConversations.containsKey(conversation))
			return false;
		return true;
	}

	public void conversationActivity(IConversation conversation, ConversationActivity activity) {
		// new activity, add conversation to recent conversations list for
		// display if it is not already there (this is ok as we check for display)
		if (!itsRecentConversationsToBeDisplayedList.contains(conversation)) {
			// Only a HistoricRecent activity on a conversation without unread messages is kept off
			// the display list; HistoricRecent with two unread messages is added, and Message is
			// added whatever the unread count.
			if (!ConversationActivity.HistoricRecent.equals(activity) || conversation.hasUnreadMessages())
				itsRecentConversationsToBeDisplayedList.add(conversation);
		}

		// create an entry to show this conversation activity in the recent list
		if (!itsRecentConversations.containsKey(conversation))
			itsRecentConversations.put(conversation, new HashSet<ConversationActivity>());
		itsRecentConversations.get(conversation).add(activity);

		fireRecentListChanged();
	}

	public void conversationSelected(IConversation conversation) {

	}

	public void conversationSwitched(IConversation oldConversationId, IConversation newConversationId) {
		if (itsRecentConversations.containsKey(oldConversationId)) {

			Set<ConversationActivity> activities = itsRecentConversations.get(oldConversationId);
			// A conversation that is recent only because it was switched to (activity set exactly
			// {AddToConversation}) is dropped when the user switches away; one that also had, say,
			// a Message activity stays.
			if (activities.size() == 1 && activities.contains(ConversationActivity.AddToConversation)) {

				// no other activity, go ahead and remove it. 
				itsRecentConversations.remove(oldConversationId);
				itsRecentConversationsToBeDisplayedList.remove(oldConversationId);
			}
		}

		// flag this as a new recent converation
		Set<ConversationActivity> activities = getOrCreateActivitiesForConversation(newConversationId);
		activities.add(ConversationActivity.AddToConversation);

		fireRecentListChanged();
	}

	public void conversationClosed(IConversation conversation) {
		itsRecentConversations.remove(conversation);
		itsRecentConversationsToBeDisplayedList.remove(conversation);
		fireRecentListChanged();
	}

	/**
	 * Unlike conversationActivity, this adds the conversation to the display list whatever its
	 * unread state.
	 */
	private Set<ConversationActivity> getOrCreateActivitiesForConversation(IConversation conversation) {
		if (!itsRecentConversations.containsKey(conversation))
			itsRecentConversations.put(conversation, new HashSet<ConversationActivity>());
		if (!itsRecentConversationsToBeDisplayedList.contains(conversation))
			itsRecentConversationsToBeDisplayedList.add(conversation);

		return itsRecentConversations.get(conversation);
	}

	private void fireRecentListChanged() {
		itsRecentsListeners.notify(new IListenerCaller<IRosterRecentsListener>() {
			public void call(IRosterRecentsListener listener) {
				listener.recentsListUpdated();
			}
		});
	}

	public enum ConversationActivity {
		Message,
		HistoricRecent,
		AddToConversation,
		WebShareStart
	}

}
