/*
 * Describes one video provider: its name key, whether it is supported, and a factory for
 * per-conversation calls.
 */
package com.peldevik.client.model.call.video;

import com.peldevik.client.model.IConversation;

public interface IVideoBackend {

	String getNameKey();
	boolean isSupported();
	IInternalVideoCall createCallForConversation(IConversation theConversation);
}
