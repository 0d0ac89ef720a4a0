/*
 * Ends and removes conversations, either one given conversation or every stored conversation whose
 * recipients include a removed contact. Each removal ends the conversation's screen share, kills
 * the conversation, takes it out of the store and then notifies listeners, in that order. All
 * three collaborators come in through setters and must be set before either public method is
 * called.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.impl.notifiers.ConversationListenerNotifier;
import com.peldevik.client.model.impl.screen.ScreenShareManager;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ConversationRemover
{
	//Set Externally
	private ConversationStore itsConversationStore;
	private ScreenShareManager itsScreenShareManager;
	private ConversationListenerNotifier itsConversationListenerNotifier;


	//----------------------------------------------------------------------------------------------
	public void setConversationListenerNotifier(ConversationListenerNotifier theNotifier)
	{
		itsConversationListenerNotifier = theNotifier;
	}

	//----------------------------------------------------------------------------------------------
	public void setScreenShareManager(ScreenShareManager theScreenShareManager)
	{
		itsScreenShareManager = theScreenShareManager;
	}

	//----------------------------------------------------------------------------------------------
	public void setConversationStore(ConversationStore theConversationStore)
	{
		itsConversationStore = theConversationStore;
	}

	//----------------------------------------------------------------------------------------------
	public void contactRemoved(Contact theContact)
	{
		// Matching conversations are collected into a separate set first, so the store is modified
		// only after its conversation list has been fully scanned.
		Iterator conversations = findConversationsInvolvingContact(theContact);
		while (conversations.hasNext())
		{
			Conversation conversation = (Conversation) conversations.next();
			endAndRemove(conversation);
		}
	}

	//----------------------------------------------------------------------------------------------
	public void remove(IConversation theConversation)
	{
        // The cast requires a Conversation; any other IConversation implementation throws
        // ClassCastException here.
        endAndRemove((Conversation) theConversation);
	}

	//----------------------------------------------------------------------------------------------
	private void endAndRemove(Conversation theConversation)
	{

		// The screen share ends before the kill, and listeners hear of the removal only after the
		// conversation has left the store.
		itsScreenShareManager.getScreenShareFor(theConversation).end();
		theConversation.kill();
		itsConversationStore.remove(theConversation);
		itsConversationListenerNotifier.notifiyOfConversationRemoved(theConversation);
	}

	//----------------------------------------------------------------------------------------------
	private Iterator findConversationsInvolvingContact(Contact theContact)
	{
		// A HashSet drops duplicate entries by equals, so each conversation is ended at most once
		// per call, but the order of removal is unspecified.
		Collection conversations = new HashSet();

		// The cast assumes the store returns its conversations as a List.
		List all = (List) itsConversationStore.getAllConversations();
		Iterator i = all.iterator();
		while(i.hasNext())
		{
			IConversation conversation = (IConversation) i.next();
			Collection recipients = conversation.getRecipients().getParticipants();
			// Membership is tested with the participant collection's contains, which relies on the
			// contact's equals.
			if (recipients.contains(theContact))
			{
				conversations.add(conversation);
			}
		}

		return conversations.iterator();
	}
}
