/*
 * Callbacks for the outcome of a sent IQ: a result, an error reply, or a timeout.
 */
package com.peldevik.client.comms.xmpp.iq;

import org.jivesoftware.smack.packet.IQ;

public interface IIqResultHandler {
	public void onResult(IQ iq);
	
	public void onError(IQ iq);
	
	public void onTimeout();
}
