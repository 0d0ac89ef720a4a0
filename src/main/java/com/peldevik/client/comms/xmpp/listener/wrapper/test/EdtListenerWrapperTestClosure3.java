/*
 * Packet filter whose accept always throws. ListenerEntry calls the filter before posting to the
 * EDT, so the wrapper's loop logs the error and moves on to the next entry.
 */
package com.peldevik.client.comms.xmpp.listener.wrapper.test;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

class EdtListenerWrapperTestClosure3 implements PacketFilter {
	final EdtListenerWrapperTest test;

	EdtListenerWrapperTestClosure3(final EdtListenerWrapperTest test) {
		this.test = test;
	}

	@Override
	public boolean accept(final Packet aPacket) {
		throw new RuntimeException("Bad filter bad!");
	}
}
