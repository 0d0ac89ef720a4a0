package com.peldevik.skype.chat;

import com.peldevik.skype.datatypes.SkypeChat;
import com.peldevik.skype.datatypes.SkypeChatMessage;
import com.peldevik.skype.datatypes.SkypeUser;
import com.peldevik.skype.exceptions.SkypeException;

import java.util.List;

/**
 * An interface for managing Skype chats
 *
 */
public interface SkypeChatManager {

	/**
	 * Start a chat, or find the existing chat with the same members
	 * @param members the users to chat with
	 * @return the chat
	 * @throws SkypeException
	 */
	SkypeChat startChat(List<SkypeUser> members) throws SkypeException;

	/**
	 * Send a message to a chat
	 * @param chat the chat to send to
	 * @param message the message body
	 * @return the message which was sent
	 * @throws SkypeException
	 */
	SkypeChatMessage sendChatMessage(SkypeChat chat, String message) throws SkypeException;

	/**
	 * Mark a chat message as seen
	 * @param message the message to mark
	 * @throws SkypeException
	 */
	void markMessageAsRead(SkypeChatMessage message) throws SkypeException;

	/**
	 * Fetch the messages of a chat which has none yet
	 * @param chat the chat whose history is fetched
	 * @throws SkypeException
	 */
	void fetchChatHistory(SkypeChat chat) throws SkypeException;

	/**
	 * Get a chat already known to this manager
	 * @param chatId the Skype chat id
	 * @return the chat, or null if not known
	 */
	SkypeChat getChatById(String chatId);

	/**
	 * Get a chat, fetching it from Skype if not yet known
	 * @param chatId the Skype chat id
	 * @return the chat
	 * @throws SkypeException
	 */
	SkypeChat getOrCreateChatById(String chatId) throws SkypeException;

	/**
	 * List the chats Skype shows as active
	 * @return the active chats
	 * @throws SkypeException
	 */
	List<SkypeChat> getActiveChats() throws SkypeException;

	/**
	 * List the chats with messages the user has not seen
	 * @return the missed chats
	 * @throws SkypeException
	 */
	List<SkypeChat> getMissedChats() throws SkypeException;

	/**
	 * Add a chat listener
	 * @param chatListener listener to add
	 */
	void addChatListener(SkypeChatListener chatListener);

	/**
	 * Remove a chat listener
	 * @param chatListener listener to remove
	 */
	void removeChatListener(SkypeChatListener chatListener);
}
