package com.peldevik.client.comms.skype.real;

import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationFoundOrCreatedCallback;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.ConversationFactory;
import com.peldevik.client.model.impl.ConversationId;
import com.peldevik.client.model.impl.ConversationRemover;
import com.peldevik.client.model.impl.ConversationStore;
import com.peldevik.client.model.impl.skype.SkypeContact;
import com.peldevik.common.model.MessageSequenceNumber;
import com.peldevik.skype.SkypeBridge;
import com.peldevik.skype.SkypeBridgeException;
import com.peldevik.skype.listeners.ISkypeChatListener;
import com.peldevik.skype.types.SkypeBridgeChat;
import com.peldevik.skype.types.SkypeBridgeChatMessage;
import com.peldevik.skype.types.SkypeBridgeUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Manages the creation and destruction of conversations, and listens for new
 * chat messages.
 */
// TODO: Find some way of handling meta-chat messages
// e.g. skype is sending a file - notify the user of that somehow. Have icons
// to indicate that there's a file coming in or coming out.
public class SkypeChatManager implements ISkypeChatListener {
	private SkypeBridge itsSkypeBridge;

	private ContactStore itsContactStore;

	private ConversationStore itsConversationStore;

	private ConversationFactory itsConversationFactory;

	private Contact itsCurrentUser;

	private ConversationRemover itsConversationRemover;

	/**
	 * Maps ConversationId to SkypeBridgeChat.
	 */
	private Map itsConversationToChat = new HashMap();

	public void setSkypeBridge(SkypeBridge aSkypeBridge) {
		itsSkypeBridge = aSkypeBridge;
	}

	public void setContactStore(ContactStore aContactStore) {
		itsContactStore = aContactStore;
	}

	public void setConversationStore(ConversationStore aConversationStore) {
		itsConversationStore = aConversationStore;
	}

	public void setConversationFactory(ConversationFactory aConversationFactory) {
		itsConversationFactory = aConversationFactory;
	}

	public void setConversationRemover(ConversationRemover aConversationRemover) {
		itsConversationRemover = aConversationRemover;
	}

	public void setCurrentUser(Contact aCurrentUser) {
		itsCurrentUser = aCurrentUser;
	}

	public void chatMessageReceived(
			final SkypeBridgeChat aChat,
			final SkypeBridgeChatMessage aMessage) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Runs on the Swing thread so conversation lookup, creation and the id-to-chat map
				// are touched from one thread. Passing false leaves the newest history entry out
				// of a new conversation, since that entry is aMessage itself and is added here.
				getConversationForChat(aChat, false).addMessage(
						generateMessageFromSkypeMessage(aMessage, false));
			}
		});
	}

	void markMessagesAsRead(
			final Conversation aConversation,
			final MessageSequenceNumber aFirstSequenceNumber,
			final MessageSequenceNumber aLastSequenceNumber) {
		// Yields null if this conversation was never linked to a bridge chat, for example before
		// startConversation has finished.
		final SkypeBridgeChat bridgeChat = (SkypeBridgeChat) itsConversationToChat
				.get(aConversation.getConversationId());
		// Bridge calls run on a fresh thread so a slow Skype round trip never blocks the caller.
		// Failures are only printed.
		new Thread() {
			public void run() {
				try {
					itsSkypeBridge.getChatManager().markChatAsRead(bridgeChat);
				}
				catch (SkypeBridgeException exception) {
					exception.printStackTrace();
				}
			}
		}.start();
	}

	void sendMessage(final Conversation aConversation, final String aMessage) {
		final SkypeBridgeChat bridgeChat = (SkypeBridgeChat) itsConversationToChat
				.get(aConversation.getConversationId());
		new Thread() {
			public void run() {
				try {
					itsSkypeBridge.getChatManager().sendChatMessage(bridgeChat,
							aMessage);
				}
				catch (SkypeBridgeException exception) {
					exception.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * The id is "skype" plus "-<skypeId>" per participant in list order, so participants alice and
	 * bob give "skype-alice-bob". Any non-Skype contact throws before anything is created. The
	 * callback fires on the Swing thread only once the bridge chat exists.
	 */
	void startConversation(
			final List aParticipants,
			final IConversationFoundOrCreatedCallback aCallback,
			final ConversationFactory factory, String anExtra) {
		// TODO: Choose a better conversation id.
		StringBuffer buf = new StringBuffer("skype");
		for (int i = 0; i < aParticipants.size(); i++) {
			if (!(aParticipants.get(i) instanceof SkypeContact))
				throw new RuntimeException(
						"Cannot start a skype conversation with a non-skype contact");
			SkypeContact contact = (SkypeContact) aParticipants.get(i);
			buf.append("-");
			buf.append(contact.getSkypeUser().getSkypeId());
		}
		final ConversationId id = new ConversationId(buf.toString());
		final Conversation conv = factory.createSkypeConversation(id,
				aParticipants);
		new Thread() {
			public void run() {
				try {
					final SkypeBridgeChat bridgeChat = itsSkypeBridge
							.getChatManager().startChat(
									extractBridgeParticipants(aParticipants));
					// History is copied into the conversation on this background thread, before
					// the id-to-chat mapping is published.
					List chatHistory = bridgeChat.getChatHistory();
					for (int i = 0; i < chatHistory.size(); i++) {
						SkypeBridgeChatMessage bridgeMessage = (SkypeBridgeChatMessage) chatHistory
								.get(i);
						Message message = generateMessageFromSkypeMessage(
								bridgeMessage, true);
						conv.addMessage(message);
					}
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// The mapping is stored on the Swing thread, where
							// getConversationForChat also writes it.
							itsConversationToChat.put(id, bridgeChat);
							aCallback.conversationFoundOrCreated(conv, null,
									null);
						}
					});
				}
				catch (SkypeBridgeException exception) {
					exception.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * The boolean sets only the historical flag. The sequence number always comes from the
	 * timestamp in milliseconds, so two messages with the same timestamp get equal numbers.
	 */
	Message generateMessageFromSkypeMessage(
			SkypeBridgeChatMessage aBridgeMessage,
			boolean anIsToGenerateSequenceNumber) {
		// TODO: Expose flags from the skype bridge, and use that to detect
		// whether this is a system message, or spammed etc.
		Contact client = null;
		// The current user is matched by the bridge flag; everyone else is looked up in the
		// contact store by Skype id.
		if (aBridgeMessage.getFrom().isCurrentUser())
			client = itsCurrentUser;
		else
			client = itsContactStore
					.findByUserId(SkypeContact
							.getUserIdForSkypeId(aBridgeMessage.getFrom()
									.getSkypeId()));
		// you might think that aBridgeMessage.getFromDisplayName() looks like a good way
		// 	to find out which contact sent the message, but if the user has skype set to
		//	display people by their full name instead of "id (full name)" in the chat
		//	window then the display name will _also_ be just the full name.
		Message message = new Message(client, aBridgeMessage.getBody());
		message.setType(8);
		message.setTimestamp(aBridgeMessage.getTimestamp());
		message
				.setSequenceNumber(new MessageSequenceNumber(aBridgeMessage
						.getTimestamp().getTime()));
		message.setHistorical(anIsToGenerateSequenceNumber);
		return message;
	}

	Conversation getConversationForChat(SkypeBridgeChat aChat) {
		return getConversationForChat(aChat, true);
	}

	/**
	 * Tears down all conversations created for skype chats.
	 */
	void tearDownSkypeConversations() {
		// Only conversations that were linked to a bridge chat are visited. Entries stay in the
		// map, so a later call skips them through the validity check.
		for (Iterator i = itsConversationToChat.keySet().iterator(); i
				.hasNext();) {
			ConversationId id = (ConversationId) i.next();
			Conversation conversation = itsConversationStore
					.findByConversationId(id);
			if (!conversation.isValid())
				// This skype conversation is already torn down.
				continue;
			itsConversationRemover.remove(conversation);
		}
	}

	/**
	 * Finds or creates the conversation for a bridge chat. A new one is seeded with chat history,
	 * and with false the last history entry is skipped. Empty history with false gives size -1,
	 * and the loop then adds nothing.
	 */
	private Conversation getConversationForChat(
			SkypeBridgeChat aChat,
			boolean aIncludeLastMessage) {
		// This id leaves out the current user, so it matches startConversation
		// when that list held the same ids in the same order.
		ConversationId id = generateConversationIdForSkypeBridgeChat(aChat);
		Conversation conversation = itsConversationStore
				.findByConversationId(id);
		if (!conversation.isValid()) {
			List participants = aChat.getParticipants();
			List contacts = new ArrayList();
			for (int i = 0; i < participants.size(); i++) {
				SkypeBridgeUser user = (SkypeBridgeUser) participants.get(i);
				// The current user is left out of the contact list given to the factory.
				if (!user.isCurrentUser())
					contacts
							.add(itsContactStore
									.findByUserId(SkypeContact
											.getUserIdForSkypeId(user
													.getSkypeId())));
			}
			conversation = itsConversationFactory.createSkypeConversation(id,
					contacts);
			List chatHistory = aChat.getChatHistory();
			// ChatHistory will contain the most recent message. Because this is
			// processing this message anyway, we need to make sure it doesn't
			// show up twice.
			int size = chatHistory.size();
			if (!aIncludeLastMessage)
				size--;
			for (int i = 0; i < size; i++) {
				SkypeBridgeChatMessage bridgeMessage = (SkypeBridgeChatMessage) chatHistory
						.get(i);
				Message message = generateMessageFromSkypeMessage(
						bridgeMessage, true);
				conversation.addMessage(message);
			}
			// Only newly created conversations are recorded; one already valid in the store keeps
			// its existing mapping.
			itsConversationToChat.put(id, aChat);
		}
		return conversation;
	}

	private ConversationId generateConversationIdForSkypeBridgeChat(
			SkypeBridgeChat aChat) {
		// TODO: Choose a better conversation id.
		StringBuffer buf = new StringBuffer("skype");
		List participants = aChat.getParticipants();
		for (int i = 0; i < participants.size(); i++) {
			SkypeBridgeUser user = (SkypeBridgeUser) participants.get(i);
			if (user.isCurrentUser())
				continue;
			buf.append("-");
			buf.append(user.getSkypeId());
		}
		return new ConversationId(buf.toString());
	}

	/**
	 * Assumes every element is a SkypeContact; startConversation checks this before calling.
	 */
	private List extractBridgeParticipants(List aParticipants) {
		List bridgeUsers = new ArrayList();
		for (int i = 0; i < aParticipants.size(); i++)
			bridgeUsers.add(((SkypeContact) aParticipants.get(i))
					.getSkypeUser());
		return bridgeUsers;
	}
}
