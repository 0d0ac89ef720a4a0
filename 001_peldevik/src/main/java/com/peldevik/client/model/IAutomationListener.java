/*
 * Callbacks that show the client or start screen sharing for a conversation.
 */
package com.peldevik.client.model;

public interface IAutomationListener {
	void showClient();
	void startScreenShare(IConversation conversation, boolean shareAudio);
}
