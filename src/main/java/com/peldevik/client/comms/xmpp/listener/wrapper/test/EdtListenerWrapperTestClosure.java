/*
 * Packet listener whose processPacket always throws. ListenerEntry runs the listener on the EDT
 * inside a catch of Throwable, so the error is logged as a warning instead of propagating.
 */
package com.peldevik.client.comms.xmpp.listener.wrapper.test;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

class EdtListenerWrapperTestClosure implements PacketListener {
	final EdtListenerWrapperTest test;

	EdtListenerWrapperTestClosure(final EdtListenerWrapperTest test) {
		this.test = test;
	}

	@Override
	public void processPacket(final Packet aPacket) {
		throw new RuntimeException("Bad listener bad!");
	}
}
