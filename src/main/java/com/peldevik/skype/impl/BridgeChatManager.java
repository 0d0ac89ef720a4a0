/*
 * Converts Skype chats and chat messages into bridge chat objects, caching them in a map keyed by
 * Skype chat id so that every path that looks up an id it has already cached gets the same
 * instance. A chat is cached when Skype reports it as created, when startChat opens it, when it is
 * listed as active or missed, or when another manager asks for it through getOrConvertBridgeChat.
 * Conversion maps each member through the roster manager, sorts the participants and copies only
 * entries whose type is message. Incoming and sent messages are appended to the cached chat and
 * then handed to BridgeImpl to notify the chat listeners. Requests to Skype wrap any
 * SkypeException in a SkypeBridgeException.
 */
package com.peldevik.skype.impl;

import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.skype.ISkypeBridgeChatManager;
import com.peldevik.skype.Skype;
import com.peldevik.skype.SkypeBridgeException;
import com.peldevik.skype.chat.SkypeChatListener;
import com.peldevik.skype.chat.SkypeChatManager;
import com.peldevik.skype.datatypes.SkypeChat;
import com.peldevik.skype.datatypes.SkypeChatMessage;
import com.peldevik.skype.datatypes.SkypeUser;
import com.peldevik.skype.exceptions.SkypeErrorException;
import com.peldevik.skype.exceptions.SkypeException;
import com.peldevik.skype.types.SkypeBridgeChat;
import com.peldevik.skype.types.SkypeBridgeChatMessage;
import com.peldevik.skype.types.SkypeBridgeUser;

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
	/**
	 * Used only to warn when listing active chats fails with the tolerated error code.
	 */
	private static final Logger kLogger = PeldevikLogger.getLogger();

	private SkypeChatManager itsChatManager;
	private BridgeImpl		 itsBridgeImpl;
	private BridgeRosterManager	itsRosterManager;
	/**
	 * Every method reads and writes this one cache; nothing in this class removes an entry, so a
	 * chat stays cached once added.
	 */
	private Map<String, SkypeBridgeChat> itsBridgeChats = new HashMap<String, SkypeBridgeChat>();
	
	/**
	 * Only takes Skype's chat manager here; BridgeImpl registers this object as its chat listener
	 * right after construction.
	 */
	BridgeChatManager(BridgeImpl bridgeImpl, BridgeRosterManager rosterManager, Skype skype) {
		itsBridgeImpl = bridgeImpl;
		itsRosterManager = rosterManager;
		itsChatManager = skype.getChatManager();
	}
	
	
	public void chatCreated(SkypeChat chat) {
		// Caching on creation lets later message events for this chat find it by id.
		getOrConvertBridgeChat(chat);
	}

	@Override
	public void chatMessageReceived(SkypeChatMessage message) {
		// Only entries of type message are forwarded; every other type is dropped here, just as it
		// is when chats are converted.
		if (message.getType() != SkypeChatMessage.MessageType.message)
			return;			
		
		// Relies on the chat having been cached earlier under the message's chat id by one of the
		// caching paths.
		SkypeBridgeChat chat = itsBridgeChats.get(message.getChatId());
		SkypeBridgeChatMessage bridgeMessage = convertSkypeMessageToBridgeMessage(message);
		// The message is added before listeners are fired so they see it already in the chat's
		// history.
		chat.addMessage(bridgeMessage);
		itsBridgeImpl.fireChatMessageReceived(chat, bridgeMessage);
	}

	public void chatMessageSent(SkypeChatMessage message) {
		// Messages sent by the local user take the same path, so they too are cached and fired to
		// chat listeners.
		chatMessageReceived(message);    
	}

	/**
	 * Updates are ignored: participants and messages of a cached chat are not refreshed from here.
	 */
	public void chatUpdated(SkypeChat chat) { }

	public SkypeBridgeChat startChat(List<SkypeBridgeUser> participants) throws SkypeBridgeException {
		try {
			// Sorting a copy leaves the caller's list untouched; Skype receives users in the
			// caller's order while the bridge chat stores the sorted list.
			List<SkypeBridgeUser> sortedParticipants = new ArrayList<SkypeBridgeUser>(participants);
			Collections.sort(sortedParticipants);
			List<SkypeUser> skypeUsers = new ArrayList<SkypeUser>();
			for (SkypeBridgeUser user : participants) {
				skypeUsers.add(user.getSkypeUser());
			}

			SkypeChat chat = itsChatManager.startChat(skypeUsers);
			SkypeBridgeChat bridgeChat = new SkypeBridgeChat(chat);
			bridgeChat.setParticipants(sortedParticipants);
			// Any messages already present in the returned chat are copied, filtered by type as
			// elsewhere.
			for (SkypeChatMessage message : chat.getChatMessages()) {
				if (message.getType() != SkypeChatMessage.MessageType.message)
					continue;
				bridgeChat.addMessage(convertSkypeMessageToBridgeMessage(message));
			}
			// A plain put replaces any chat already cached under this id, whereas
			// getOrConvertBridgeChat keeps an existing entry.
			itsBridgeChats.put(chat.getChatId(), bridgeChat);
			
			return bridgeChat;
		}
		catch (SkypeException e) {
			throw new SkypeBridgeException("Failed to start Skype chat", e);
		}
	}

	public void sendChatMessage(SkypeBridgeChat chat, String message) throws SkypeBridgeException {
		try {
			SkypeChat skypeChat = chat.getSkypeChat();
			SkypeChatMessage sentMessage = itsChatManager.sendChatMessage(skypeChat, message);
			// The message object Skype returns is converted and appended to the cached chat; no
			// listener is fired on this path.
			itsBridgeChats.get(skypeChat.getChatId()).addMessage(convertSkypeMessageToBridgeMessage(sentMessage));
		}
		catch (SkypeException e) {
			throw new SkypeBridgeException("Failed to send message", e);
		}
	}

	public void markChatAsRead(SkypeBridgeChat chat) throws SkypeBridgeException {
		try {
			// Walks the underlying Skype chat's messages, not the bridge copy, and sends one
			// request per unread message; if one request fails, those before it stay marked.
			for (SkypeChatMessage message : chat.getSkypeChat().getChatMessages()) {
				if (!message.isRead()) {
					itsChatManager.markMessageAsRead(message);
				}
			}
		}
		catch (SkypeException e) {
			throw new SkypeBridgeException("Failed to mark messages as read", e);
		}
	}

	public Set<SkypeBridgeChat> getActiveAndUnreadChats() throws SkypeBridgeException {
		try {
			// Chats come from the cache, so a chat listed both as active and as missed is the same
			// instance and is held once.
			Set<SkypeBridgeChat> activeChats = new HashSet<SkypeBridgeChat>();
			try {
				for (SkypeChat chat : itsChatManager.getActiveChats()) {
					activeChats.add(getOrConvertBridgeChat(chat));
				}
			}
			catch (SkypeErrorException errorException) {
				// Only error code 3 is tolerated, logged and skipped; any other code is rethrown
				// and ends up wrapped as a bridge exception.
				if (errorException.getErrorCode() != 3)
					throw errorException;
				
				kLogger.log(Level.WARNING, "Got an unknown command response for searching active chats - this isn't supported on Mac OS");
			}
			
			// Missed chats are still fetched when the active-chat request was skipped.
			for (SkypeChat chat : itsChatManager.getMissedChats()) {
				activeChats.add(getOrConvertBridgeChat(chat));
			}
			return activeChats;
		}
		catch (SkypeException e) {
			throw new SkypeBridgeException("Failed to list active and missed Skype chats", e);
		}
	}

	
	/**
	 * Package-private so the custom menu manager can resolve clicked chats through the same cache.
	 * Example: the first call for chat id X converts and caches it; a later call for X returns
	 * that object even if members or messages have changed since.
	 */
	SkypeBridgeChat getOrConvertBridgeChat(SkypeChat chat) {
		if (!itsBridgeChats.containsKey(chat.getChatId())) {
			SkypeBridgeChat bridgeChat = new SkypeBridgeChat(chat);
			List<SkypeBridgeUser> bridgeParticipants = new ArrayList<SkypeBridgeUser>();
			for (SkypeUser user : chat.getChatMembers()) {
				bridgeParticipants.add(itsRosterManager.getBridgeUser(user));
			}
			// Sorted so that participant order matches chats opened through startChat.
			Collections.sort(bridgeParticipants);
			bridgeChat.setParticipants(bridgeParticipants);
			for (SkypeChatMessage message : chat.getChatMessages()) {
				if (message.getType() != SkypeChatMessage.MessageType.message)
					continue;
				bridgeChat.addMessage(convertSkypeMessageToBridgeMessage(message));
			}
			itsBridgeChats.put(chat.getChatId(), bridgeChat);
		}
		// Reading back from the map gives both branches a single return path to the cached
		// instance.
		return itsBridgeChats.get(chat.getChatId());
	}

	private SkypeBridgeChatMessage convertSkypeMessageToBridgeMessage(SkypeChatMessage message) {
		SkypeBridgeChatMessage bridgeMessage = new SkypeBridgeChatMessage();
		bridgeMessage.setMessageId(message.getMessageId());
		bridgeMessage.setChatId(message.getChatId());
		// The sender is resolved through the roster manager so it is a bridge user rather than a
		// raw Skype user.
		bridgeMessage.setFrom(itsRosterManager.getBridgeUser(message.getFrom()));
		bridgeMessage.setBody(message.getBody());
		bridgeMessage.setTimestamp(message.getTimestamp());
		return bridgeMessage;
	}
}
