/*
 * Conversation call that accepts a Skype bridge call or a Skype bridge conference call through
 * separate setters.
 */
package com.peldevik.client.model;

import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeCall;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeConferenceCall;

public interface ISkypeConversationCall extends IConversationCall {
	
	void setSkypeCall(SkypeBridgeCall aCall);
	void setSkypeConferenceCall(SkypeBridgeConferenceCall aCall);
}
