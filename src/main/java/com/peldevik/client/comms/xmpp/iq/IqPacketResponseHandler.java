/*
 * Routes the reply to a request IQ to a result handler. The filter matches packets by the
 * request's packet ID. A RESULT response goes to onResult, any other type goes to onError, and a
 * timeout is passed straight through.
 */
package com.peldevik.client.comms.xmpp.iq;

import com.peldevik.client.comms.xmpp.packet.async.IPacketResponseHandler;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

public class IqPacketResponseHandler implements IPacketResponseHandler {
	private IQ itsRequestIq;
	private IIqResultHandler itsResultHandler;
	
	public IqPacketResponseHandler(IQ aRequestIq, IIqResultHandler aResultHandler) {
		itsRequestIq = aRequestIq;
		itsResultHandler = aResultHandler;
	}
	
	public PacketFilter getFilter() {
		return new PacketIDFilter(itsRequestIq.getPacketID());
	}
	
	public void onResponse(Packet aResponsePacket) {
		// The cast expects that every packet sharing the request's ID is an IQ.
		IQ response = (IQ) aResponsePacket;
		if (response.getType() == IQ.Type.RESULT) {
			itsResultHandler.onResult(response);
		} else {
			itsResultHandler.onError(response);
		}
	}
	
	public void onTimeout() {
		itsResultHandler.onTimeout();
	}

}
