/*
 * Receives the conference bridge details fetched for a conversation, together with that
 * conversation.
 */
package com.peldevik.client.model.call;

import com.peldevik.application.interfacetogui.call.ConferenceBridgeDetails;
import com.peldevik.client.model.IConversation;

public interface IConferenceBridgeDetailsReceivedCallback {

	void conferenceBridgeDetailsReceived(IConversation theConversation, ConferenceBridgeDetails theConferenceBridgeDetails);

}
