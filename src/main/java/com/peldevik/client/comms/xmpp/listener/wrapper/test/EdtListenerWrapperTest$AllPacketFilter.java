/*
 * Packet filter that accepts every packet, so a listener paired with it receives all traffic.
 */
package com.peldevik.client.comms.xmpp.listener.wrapper.test;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

class AllPacketFilter implements PacketFilter {

	public boolean accept(final Packet aPacket) {
		return true;
	}

}
