/*
 * Background daemon thread that loads the Skype roster and recent chats once after start. It
 * builds SkypeContact objects on this thread, skipping SkypeOut users. It then blocks in
 * invokeAndWait while the roster manager stores them and fires one contactsAdded event. Because
 * that wait completes before chats are read, contacts are normally in the store first. Next it
 * fetches active and unread chats, keeps those active within the last minute, maps each to a
 * Conversation through the chat manager, and posts one notification on the event thread. All four
 * setters must be called before start.
 */
package com.peldevik.client.comms.skype.real;

import com.peldevik.client.comms.skype.bridge.SkypeBridge;
import com.peldevik.client.comms.skype.bridge.SkypeBridgeException;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeChat;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeUser;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.notifiers.ConversationListenerNotifier;
import com.peldevik.client.model.impl.skype.SkypeContact;
import com.peldevik.client.model.impl.skype.SkypeContactImpl;
import com.peldevik.common.time.SystemTimeSource;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

// fetches roster and initial conversations onto decoupled thread
class SkypeRosterAndInitialChatFetcher extends Thread {
	/**
	 * Age limit in milliseconds. With now = 100000, a chat last active at 50000 is 50000 old and
	 * kept; one active at 30000 is 70000 old and dropped.
	 */
	private static final long kMaxConversationAge = 60000; //60 seconds
	private SkypeBridge itsSkypeBridge;
	private SkypeRosterManager itsRosterManager;
	private SkypeChatManager itsChatManager;
	private ConversationListenerNotifier itsConversationListenerNotifier;

	public SkypeRosterAndInitialChatFetcher() {
		super("Skype Roster and Initial Chat Fetch Thread");
		// As a daemon, this thread does not keep the JVM alive if the application exits mid-fetch.
		setDaemon(true);
	}

	public void setSkypeBridge(SkypeBridge itsSkypeBridge) {
		this.itsSkypeBridge = itsSkypeBridge;
	}

	public void setRosterManager(SkypeRosterManager itsRosterManager) {
		this.itsRosterManager = itsRosterManager;
	}

	public void setChatManager(SkypeChatManager itsChatManager) {
		this.itsChatManager = itsChatManager;
	}

	public void setConversationListenerNotifier(ConversationListenerNotifier itsConversationListenerNotifier) {
		this.itsConversationListenerNotifier = itsConversationListenerNotifier;
	}

	public void run() {
		final List<SkypeBridgeUser> friends = itsSkypeBridge.getRosterManager().getFriends();
		final List<SkypeContact> newContacts = new ArrayList<SkypeContact>();

		for (int i = 0; i < friends.size(); i++) {
			SkypeBridgeUser user = friends.get(i);

			// SkypeOut users are never turned into contacts, so they reach neither the store nor
			// listeners.
			if(!user.isSkypeOutUser()) {
				SkypeContact contact = new SkypeContactImpl(user);
				newContacts.add(contact);
			}
		}

		try {
			// Blocks this thread until the store is updated and listeners are told. If that is
			// interrupted or the runnable throws, only a stack trace is printed and the chat fetch
			// still goes ahead.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					for (int i = 0; i < newContacts.size(); i++) {
						SkypeContact skypeContact = newContacts.get(i);
						itsRosterManager.addContactToContactStore(skypeContact);
					}

					// A single batch event is fired, even when the list is empty.
					itsRosterManager.fireSkypeContactsAdded(newContacts);
				}
			});
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		try {
			// Any SkypeBridgeException in this block prints a trace and skips the conversation
			// notification entirely.
			Collection<SkypeBridgeChat> activeAndUnreadChats = itsSkypeBridge.getChatManager().getActiveAndUnreadChats();
			Iterator<SkypeBridgeChat> it = activeAndUnreadChats.iterator();
			final List<IConversation> newConversations = new ArrayList<IConversation>();
			
			long now = new SystemTimeSource().getSystemTimeInMilliseconds();
			
			while (it.hasNext()) {
				SkypeBridgeChat aChat = it.next();
				
				// Strict less-than, so a chat exactly 60000 ms old is dropped. A timestamp later
				// than now gives a negative age and is kept.
				if((now - aChat.getLastActivityTimestamp().getTime()) < kMaxConversationAge){
					Conversation newConversation = itsChatManager.getConversationForChat(aChat);
					newConversations.add(newConversation);
				}
			}

			// invokeLater does not wait, so the thread ends right after posting. This thread no
			// longer touches the list, and the notification fires even if it is empty.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					itsConversationListenerNotifier.notifyOfConversationsAdded(newConversations);
				}
			});

		} catch (SkypeBridgeException e) {
			e.printStackTrace();
		}
	}
}
