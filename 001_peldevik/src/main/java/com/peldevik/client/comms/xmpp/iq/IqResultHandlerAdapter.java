/*
 * Base for IQ result handlers that supplies error and timeout handling. Both log a warning with
 * the failure reason, then the XML of the outbound IQ given at construction, and leave onResult to
 * subclasses.
 */
package com.peldevik.client.comms.xmpp.iq;

import com.peldevik.common.logging.PeldevikLogger;

import java.util.logging.Logger;

import org.jivesoftware.smack.packet.IQ;

public abstract class IqResultHandlerAdapter implements IIqResultHandler {
	private final IQ itsSent;
	
	public IqResultHandlerAdapter(IQ anOriginalOutboundIq) {
		itsSent = anOriginalOutboundIq;
	}

	public void onError(IQ anError) {
		log(anError.getError().toString());
	}
	
	public void onTimeout() {
		log("timeout");
	}
	
	void log(String aMessage) {
		Logger log = PeldevikLogger.getLogger();
		log.warning("IQ response failure: " + aMessage);
		log.warning("IQ that failed:      " + itsSent.toXML());
	}

}
