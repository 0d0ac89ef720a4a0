/*
 * Packet filter that accepts every packet. Any ListenerEntry built with it posts each packet to
 * the EDT for its listener.
 */
package com.peldevik.client.comms.xmpp.listener.wrapper.test;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

class MessageDeferringListenerWrapperTestClosure implements PacketFilter {
    final MessageDeferringListenerWrapperTest test;

    MessageDeferringListenerWrapperTestClosure(final MessageDeferringListenerWrapperTest test) {
        this.test = test;
    }
    
    @Override
    public boolean accept(final Packet aPacket) {
        return true;
    }
}
