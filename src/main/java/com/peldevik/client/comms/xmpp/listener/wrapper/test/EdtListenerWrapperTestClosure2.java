/*
 * Packet listener that ignores every packet. Registering it affects nothing beyond adding an entry
 * to a wrapper's listener list.
 */
package com.peldevik.client.comms.xmpp.listener.wrapper.test;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

class EdtListenerWrapperTestClosure2 implements PacketListener {
	final EdtListenerWrapperTest test;

	EdtListenerWrapperTestClosure2(final EdtListenerWrapperTest test) {
		this.test = test;
	}

	@Override
	public void processPacket(final Packet aPacket) {
	}
}
