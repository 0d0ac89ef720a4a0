package com.peldevik.skype.listeners;

import com.peldevik.skype.types.SkypeBridgeChat;
import com.peldevik.skype.types.SkypeBridgeChatMessage;

/**
 * Receives every chat message exchanged, whether this user sent it or received it.
 */
public interface ISkypeChatListener {
	/**
	 * Fired when a message was sent or received in a chat
	 * @param chat The {@link SkypeBridgeChat} that the message was in.
	 * @param message The {@link SkypeBridgeChatMessage} that got exchanged 
	 */
	public void chatMessageReceived(SkypeBridgeChat chat, SkypeBridgeChatMessage message);
	
}
