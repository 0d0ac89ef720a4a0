/*
 * Gets told when a sharing session starts or ends in a conversation.
 */
package com.peldevik.client.model;

public interface IWebSessionListener {

	void webSessionStarted(IConversation theConversationWhereSharingSessionJustStarted);
	void webSessionEnded(IConversation theConversationWhereSharingSessionJustEnded);

}
