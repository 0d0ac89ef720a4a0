package com.peldevik.client.gui.components.chathistory;

import java.util.Date;

/**
 * Receives the time at which a conversation went idle.
 */
public interface IConversationIdleListener {

	/**
	 * Signals that the conversation is idle.
	 * 
	 * @param idleStart The time at which the conversation went idle.
	 */
	public void conversationIdle(Date idleStart);
	
}
