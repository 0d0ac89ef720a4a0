/*
 * Queue for outgoing message bytes, implemented by the send thread.
 */
package com.peldevik.client.comms.mediarelay.sharee;

public interface IShareeResponseSender {
	
	public void addMessage(byte[] response);

}
