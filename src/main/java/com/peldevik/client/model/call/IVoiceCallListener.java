/*
 * Gets told when call details change in a conversation.
 */
package com.peldevik.client.model.call;

import com.peldevik.client.model.IConversation;

public interface IVoiceCallListener {

	void voiceCallDetailsChanged(IConversation theConversationWhereCallDetailsJustChanged);

}
