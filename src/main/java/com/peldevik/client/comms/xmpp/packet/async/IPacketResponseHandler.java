/*
 * Callbacks for one pending request: its reply, its timeout, and the filter selecting that reply.
 */
package com.peldevik.client.comms.xmpp.packet.async;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

public interface IPacketResponseHandler {
	void onResponse(Packet response);
	void onTimeout();
	PacketFilter getFilter();
}
