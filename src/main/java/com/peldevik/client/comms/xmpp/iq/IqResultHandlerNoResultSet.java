/*
 * Handler for IQ requests whose successful reply needs no action; errors and timeouts are still
 * logged by the adapter.
 */
package com.peldevik.client.comms.xmpp.iq;

import org.jivesoftware.smack.packet.IQ;

public class IqResultHandlerNoResultSet extends IqResultHandlerAdapter {

	public IqResultHandlerNoResultSet(IQ anOriginalOutboundIq) {
		super(anOriginalOutboundIq);
	}

	public void onResult(IQ aResult) {
		//do nothing
	}

}
