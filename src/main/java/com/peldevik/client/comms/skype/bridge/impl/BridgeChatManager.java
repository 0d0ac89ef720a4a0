/*
 * Adapts the Skype chat manager to the bridge API, both as a listener for Skype chat events and as
 * the chat manager used by clients and by the call and menu managers. Skype chats are converted
 * into bridge chats keyed by chat id, with participants sorted and history rebuilt from Skype's
 * messages. Only entries of message type are kept; joins and other events are dropped. Incoming
 * and sent messages are appended to the cached chat and reported through BridgeImpl.
 */
package com.peldevik.client.comms.skype.bridge.impl;

import com.peldevik.client.comms.skype.bridge.ISkypeBridgeChatManager;
import com.peldevik.client.comms.skype.bridge.SkypeBridgeException;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeChat;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeChatMessage;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeUser;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.skype.Skype;
import com.peldevik.skype.chat.SkypeChatListener;
import com.peldevik.skype.chat.SkypeChatManager;
import com.peldevik.skype.datatypes.SkypeChat;
import com.peldevik.skype.datatypes.SkypeChatMessage;
import com.peldevik.skype.datatypes.SkypeUser;
import com.peldevik.skype.exceptions.SkypeErrorException;
import com.peldevik.skype.exceptions.SkypeException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

class BridgeChatManager implements SkypeChatListener, ISkypeBridgeChatManager {

	private static final Logger kLogger = PeldevikLogger.getLogger();
	private SkypeChatManager itsChatManager;
	private BridgeImpl itsBridgeImpl;
	private BridgeRosterManager itsRosterManager;
	/**
	 * Cache of bridge chats keyed by Skype chat id; startChat and getOrConvertBridgeChat fill it,
	 * and the message paths read from it.
	 */
	private Map<String, SkypeBridgeChat> itsBridgeChats = new HashMap<String, SkypeBridgeChat>();

	BridgeChatManager(BridgeImpl theBridgeImpl, BridgeRosterManager theRosterManager, Skype theSkype) {
		itsBridgeImpl = theBridgeImpl;
		itsRosterManager = theRosterManager;
		itsChatManager = theSkype.getChatManager();
	}

	/** {@inheritDoc} */
	@Override
	public void chatCreated(SkypeChat theChat) {
		// Only caches the chat; no bridge event is fired for a new chat.
		getOrConvertBridgeChat(theChat);
	}

	/** {@inheritDoc} */
	@Override
	public void chatMessageReceived(SkypeChatMessage theMessage) {
		if (theMessage.getType() != SkypeChatMessage.MessageType.message) {
			// Only dealing with message types, not general chat events like joins
			return;
		}

		// Add the new message to the chat history
		final SkypeBridgeChat chat = this.itsBridgeChats.get(theMessage.getChatId());
		final SkypeBridgeChatMessage bridgeMessage = convertSkypeMessageToBridgeMessage(theMessage);
		chat.addMessage(bridgeMessage);

		// Fire the message received event
		itsBridgeImpl.fireChatMessageReceived(chat, bridgeMessage);
	}

	/** {@inheritDoc} */
	@Override
	public void chatMessageSent(SkypeChatMessage theMessage) {
		// Sent messages take the same path, so they are appended and reported to listeners as
		// received messages.
		chatMessageReceived(theMessage);
	}

	/** {@inheritDoc} */
	@Override
	public void chatUpdated(SkypeChat theChat) {

	}

	/** {@inheritDoc} */
	@Override
	public SkypeBridgeChat startChat(List<SkypeBridgeUser> theUsers) throws SkypeBridgeException {
		try {
			// Sort the users before proceeding
			List<SkypeBridgeUser> sortedUsers = new ArrayList<SkypeBridgeUser>(theUsers);
			Collections.sort(sortedUsers);

			// Convert users to Skype objects
			List<SkypeUser> skypeUsers = new ArrayList<SkypeUser>();
			for (SkypeBridgeUser user : sortedUsers) {
				skypeUsers.add(user.getSkypeUser());
			}

			// Create new chat and add to current chats
			SkypeChat chat = itsChatManager.startChat(skypeUsers);
			final SkypeBridgeChat bridgeChat = new SkypeBridgeChat(chat);
			bridgeChat.setParticipants(sortedUsers);

			// Convert and add messages
			for (SkypeChatMessage message : chat.getChatMessages()) {
				if (message.getType() != SkypeChatMessage.MessageType.message) {
					// Only dealing with message types, not general chat events like
					// joins
					continue;
				}
				bridgeChat.addMessage(convertSkypeMessageToBridgeMessage(message));
			}

			// Add to cache
			itsBridgeChats.put(chat.getChatId(), bridgeChat);
			return bridgeChat;
		} catch (SkypeException e) {
			throw new SkypeBridgeException("Failed to start Skype chat", e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void sendChatMessage(SkypeBridgeChat theChat, String theBody) throws SkypeBridgeException {
		try {
			final SkypeChat skypeChat = theChat.getSkypeChat();
			final SkypeChatMessage chatMessage = itsChatManager.sendChatMessage(skypeChat, theBody);
			// The message is appended to the cached chat found by id, not to the object passed in.
			itsBridgeChats.get(skypeChat.getChatId()).addMessage(convertSkypeMessageToBridgeMessage(chatMessage));
		} catch (SkypeException e) {
			throw new SkypeBridgeException("Failed to send message", e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void markChatAsRead(SkypeBridgeChat theChat) throws SkypeBridgeException {
		try {
			// Mark all messages in a chat as read
			for (SkypeChatMessage message : theChat.getSkypeChat().getChatMessages()) {
				if (!message.isRead()) {
					itsChatManager.markMessageAsRead(message);
				}
			}
		} catch (SkypeException e) {
			throw new SkypeBridgeException("Failed to mark messages as read", e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public Set<SkypeBridgeChat> getActiveAndUnreadChats() throws SkypeBridgeException {
		try {
			// A set, so a chat that is both active and missed appears once, since the cache
			// returns the same instance for the same id.
			final Set<SkypeBridgeChat> chats = new HashSet<SkypeBridgeChat>();
			// Add active chats

			List<SkypeChat> activeChats = Collections.emptyList();
			try {
				activeChats = itsChatManager.getActiveChats();
			} catch (SkypeErrorException e) {
				// Only error code 3 is tolerated: it leaves the active list empty and logs a
				// warning, while any other Skype error is rethrown and wrapped below.
				if (e.getErrorCode() != 3){
					throw e;
				}
				
				kLogger.log(Level.WARNING, "Got an unknown command response for searching active chats - this isn't supported on Mac OS");
			}
			for (SkypeChat chat : activeChats) {
				chats.add(getOrConvertBridgeChat(chat));
			}

			// Add missed chats
			List<SkypeChat> missedChats = itsChatManager.getMissedChats();
			for (SkypeChat chat : missedChats) {
				chats.add(getOrConvertBridgeChat(chat));
			}

			return chats;
		} catch (SkypeException e) {
			throw new SkypeBridgeException("Failed to list active and missed Skype chats", e);
		}
	}

	/**
	 * Gets or converts the provided Skype chat to the bridge API chat
	 * 
	 * @param theChat
	 *          The Skype chat
	 * @return The bridge chat
	 */
	SkypeBridgeChat getOrConvertBridgeChat(SkypeChat theChat) {
		// Package-private so the custom menu manager can resolve Skype chats through the same
		// cache.
		if (!itsBridgeChats.containsKey(theChat.getChatId())) {
			SkypeBridgeChat bridgeChat = new SkypeBridgeChat(theChat);

			List<SkypeBridgeUser> participants = new ArrayList<SkypeBridgeUser>();
			for (SkypeUser user : theChat.getChatMembers()) {
				participants.add(itsRosterManager.getBridgeUser(user));
			}
			// Sorted the same way as in startChat, so both paths give the same participant order.
			Collections.sort(participants);
			bridgeChat.setParticipants(participants);

			// Convert and add messages
			for (SkypeChatMessage message : theChat.getChatMessages()) {
				if (message.getType() != SkypeChatMessage.MessageType.message) {
					// Only dealing with message types, not general chat events like
					// joins
					continue;
				}
				bridgeChat.addMessage(convertSkypeMessageToBridgeMessage(message));
			}
			itsBridgeChats.put(theChat.getChatId(), bridgeChat);
		}
		return itsBridgeChats.get(theChat.getChatId());
	}

	/**
	 * Copies the message fields and resolves the sender to a bridge user through the roster
	 * manager.
	 */
	private SkypeBridgeChatMessage convertSkypeMessageToBridgeMessage(SkypeChatMessage theMessage) {
		SkypeBridgeChatMessage bridgeMessage = new SkypeBridgeChatMessage();
		bridgeMessage.setMessageId(theMessage.getMessageId());
		bridgeMessage.setChatId(theMessage.getChatId());
		bridgeMessage.setFrom(itsRosterManager.getBridgeUser(theMessage.getFrom()));
		bridgeMessage.setBody(theMessage.getBody());
		bridgeMessage.setTimestamp(theMessage.getTimestamp());
		return bridgeMessage;
	}
}
