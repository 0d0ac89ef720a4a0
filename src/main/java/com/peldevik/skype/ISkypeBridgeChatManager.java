package com.peldevik.skype;

import com.peldevik.skype.types.SkypeBridgeChat;
import com.peldevik.skype.types.SkypeBridgeUser;

import java.util.List;
import java.util.Set;

/**
 * Chat operations over Skype through the bridge. Every call can throw SkypeBridgeException, so
 * callers must handle a failure on each one.
 */
public interface ISkypeBridgeChatManager {

	/**
	 * Start a chat with a list of users. Will create a multi-user chat if multiple users are used.
	 * @param users the users to begin a chat with
	 * @return a SkypeBridgeChat object representing the chat which was started
	 */
	SkypeBridgeChat startChat(List<SkypeBridgeUser> users) throws SkypeBridgeException;
	
	/**
	 * Send a chat message to a chat
	 * @param chat the chat to send the message to
	 * @param message the message to send
	 */
	void sendChatMessage(SkypeBridgeChat chat, String message) throws SkypeBridgeException;
	
	/**
	 * Mark a chat as read
	 * @param chat the chat to mark as read
	 */
	void markChatAsRead(SkypeBridgeChat chat) throws SkypeBridgeException;
	
	/**
	 * Get active chats that have unread messages
	 * @return a set of SkypeBridgeChat objects representing chats that have unread messages
	 */
	Set<SkypeBridgeChat> getActiveAndUnreadChats() throws SkypeBridgeException;

}
