/*
 * Requests conference bridge details, which arrive later through the given callback.
 */
package com.peldevik.client.model.call;

public interface IVoiceCall {

	void getConferenceBridgeDetails(IConferenceBridgeDetailsReceivedCallback theCallback);

}
