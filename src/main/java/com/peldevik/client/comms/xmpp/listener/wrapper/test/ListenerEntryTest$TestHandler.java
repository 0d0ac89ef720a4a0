/*
 * Listener and filter in one object. It ignores packets and rejects them all.
 */
package com.peldevik.client.comms.xmpp.listener.wrapper.test;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

class TestHandler implements PacketListener, PacketFilter {

	public void processPacket(Packet packet) {
	}

	public boolean accept(Packet packet) {
		return false;
	}

	/**
	 * Every object counts as equal and every hash is 1. Because ListenerEntry.equals compares by
	 * identity, entries built from two separate instances both hash to 31*1+1 = 32 yet still
	 * compare unequal.
	 */
	@Override
	public boolean equals(Object obj) {
		return true;
	}

	@Override
	public int hashCode() {
		return 1;
	}

}
