/*
 * Declares the chat operations the bridge offers, which take and return bridge chats rather than
 * Skype chats.
 */
package com.peldevik.client.comms.skype.bridge;

import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeChat;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeUser;

import java.util.List;
import java.util.Set;

public interface ISkypeBridgeChatManager {
	SkypeBridgeChat startChat(List<SkypeBridgeUser> names) throws SkypeBridgeException;
	void sendChatMessage(SkypeBridgeChat chat, String body) throws SkypeBridgeException;
	void markChatAsRead(SkypeBridgeChat chat) throws SkypeBridgeException;
	/**
	 * The shown implementation merges active and missed chats into one set.
	 */
	Set<SkypeBridgeChat> getActiveAndUnreadChats() throws SkypeBridgeException;
}
