/*
 * Ends and removes conversations, either one at a time or all that include a given contact. The
 * conversation's screen share is ended first, then the conversation is killed with a callback.
 * Removal from the store and the removal notification happen only in that callback, on success or
 * timeout alike, so the conversation stays stored until kill reports back.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationEndedCallback;
import com.peldevik.client.model.impl.notifiers.ConversationListenerNotifier;
import com.peldevik.client.model.impl.screen.ScreenShareManager;

import java.util.HashSet;
import java.util.Set;

public class ConversationRemover {
	private ConversationStore itsConversationStore;
	private ScreenShareManager itsScreenShareManager;
	private ConversationListenerNotifier itsConversationListenerNotifier;	

	public void setConversationListenerNotifier(ConversationListenerNotifier theConversationListenerNotifier) {
		itsConversationListenerNotifier = theConversationListenerNotifier;
	}

	public void setScreenShareManager(ScreenShareManager theScreenShareManager) {
		itsScreenShareManager = theScreenShareManager;
	}

	public void setConversationStore(ConversationStore theConversationStore) {
		itsConversationStore = theConversationStore;
	}
	
	public void contactRemoved(Contact theContact) {
		// The matches are gathered into a separate set first, so the callbacks can remove entries
		// from the store without iterating the store while it changes.
		for (Conversation c : findConversationsInvolvingContact(theContact)) {
			endAndRemove(c);
		}
	}
	
	public void remove(IConversation theConversation) {
		// An IConversation that is not a Conversation throws ClassCastException here.
		endAndRemove((Conversation) theConversation);
	}

	private void endAndRemove(final Conversation theConversation) {
		itsScreenShareManager.getScreenShareFor(theConversation).end();
		
		theConversation.kill(new IConversationEndedCallback() {
			public void conversationEnded(IConversation theConversation) {
				// Expected success path		
				itsConversationStore.remove(theConversation);
				itsConversationListenerNotifier.notifyOfConversationRemoved(theConversation);
			}
			public void conversationEndTimeout(IConversation theConversation) {
				// A timeout is handled exactly like a successful end, so the conversation is
				// removed and announced either way.
				conversationEnded(theConversation);
			}
		});
	}
	
	private Set<Conversation> findConversationsInvolvingContact(Contact theContact) {
		Set<Conversation> myResult = new HashSet<Conversation>();
		for (IConversation c : itsConversationStore.getAllConversations()) {
			// Matching relies on the participants' equals against the contact.
			if (c.getRecipients().getParticipants().contains(theContact)) {
				myResult.add((Conversation) c);
			}
		}
		return myResult;
	}	
}
