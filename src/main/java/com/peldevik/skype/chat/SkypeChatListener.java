package com.peldevik.skype.chat;

import com.peldevik.skype.datatypes.SkypeChat;
import com.peldevik.skype.datatypes.SkypeChatMessage;

/**
 * An interface for listening to updates regarding Skype chats
 *
 */
public interface SkypeChatListener {

	/**
	 * Called when a chat is first seen
	 * @param chat the chat which was created
	 */
	void chatCreated(SkypeChat chat);

	/**
	 * Called when a chat is updated
	 * @param chat the chat which was updated
	 */
	void chatUpdated(SkypeChat chat);

	/**
	 * Called when a message is received
	 * @param message the message which was received
	 */
	void chatMessageReceived(SkypeChatMessage message);

	/**
	 * Called when the user sends a message from Skype itself
	 * @param message the message which was sent
	 */
	void chatMessageSent(SkypeChatMessage message);
}
