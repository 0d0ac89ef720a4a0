/*
 * Dispatches conversation events to two separate listener sets: conversation listeners get switch,
 * added, activity, read and removed events, while recents listeners get only the recent and
 * recent-unread events. Every notify method builds an IListenerCaller for one callback and hands
 * it to the matching Listeners set, so a listener registered in one set never receives the other
 * set's events.
 */
package com.peldevik.client.model.impl.notifiers;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationListener;
import com.peldevik.client.model.IConversationRecentsListener;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;

import java.util.List;

public class ConversationListenerNotifier
{
	private Listeners<IConversationListener> itsConversationListeners = new Listeners<IConversationListener>();
	/**
	 * Kept apart from the set above so recents consumers register for just the two recents events.
	 */
	private Listeners<IConversationRecentsListener> itsConversationRecentsListeners = new Listeners<IConversationRecentsListener>();

	public void addConversationListener(IConversationListener listener)
	{
		itsConversationListeners.addListener(listener);
	}

	public void addConversationRecentsListener(IConversationRecentsListener listener)
	{
		itsConversationRecentsListeners.addListener(listener);
	}

	/**
	 * Argument order is kept: the outgoing conversation goes first to replaceConversation and the
	 * incoming one second.
	 */
	public void notifyOfSwitchConversation(final IConversation aFrom, final IConversation aTo)
	{
		itsConversationListeners.notify(new IListenerCaller<IConversationListener>()
		{
			@Override
			public void call(IConversationListener listener)
			{
				listener.replaceConversation(aFrom, aTo);
			}
		});
	}

	/**
	 * Every listener receives the same list object passed in, so a listener that changes it
	 * changes what later listeners see.
	 */
	public void notifyOfConversationsAdded(final List<IConversation> aConversations)
	{
		itsConversationListeners.notify(new IListenerCaller<IConversationListener>()
		{
			@Override
			public void call(IConversationListener listener)
			{
				listener.conversationsAdded(aConversations);
			}
		});
	}

	public void notifyOfConversationsActivity(final List<IConversation> aConversations)
	{
		itsConversationListeners.notify(new IListenerCaller<IConversationListener>()
		{
			@Override
			public void call(IConversationListener listener)
			{
				listener.conversationsActivity(aConversations);
			}
		});
	}

	public void notifyOfConversationRead(final IConversation aConversation)
	{
		itsConversationListeners.notify(new IListenerCaller<IConversationListener>()
		{
			@Override
			public void call(IConversationListener listener)
			{
				listener.conversationRead(aConversation);
			}
		});
	}

	public void notifyOfConversationRemoved(final IConversation aConversation)
	{
		itsConversationListeners.notify(new IListenerCaller<IConversationListener>()
		{
			@Override
			public void call(IConversationListener listener)
			{
				listener.conversationRemoved(aConversation);
			}
		});
	}

	/**
	 * Unread and other recent conversations go to different callbacks on the same recents set, so
	 * the caller picks the method by the conversation's state.
	 */
	public void notifyOfRecentUnreadConversation(final IConversation aUnreadConversation)
	{
		itsConversationRecentsListeners.notify(new IListenerCaller<IConversationRecentsListener>()
		{
			@Override
			public void call(IConversationRecentsListener listener)
			{
				listener.recentUnreadConversationReceived(aUnreadConversation);
			}
		});
	}

	public void notifyOfRecentConversation(final IConversation aRecentConversation)
	{
		itsConversationRecentsListeners.notify(new IListenerCaller<IConversationRecentsListener>()
		{
			@Override
			public void call(IConversationRecentsListener listener)
			{
				listener.recentConversationReceived(aRecentConversation);
			}
		});
	}
}
