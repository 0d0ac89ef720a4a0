package com.peldevik.client.comms.xmpp.listener.wrapper;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketFilter;

/**
 * A IXmppListenerWrapper is a wrapper for passing packetListeners and filters
 * to a connection.
 * 
 */
public interface IXmppListenerWrapper {

    /**
     * Adds a packetListener and packetFilter to the wrapper
     */
    public void addListener(PacketListener aPacketListener,
            PacketFilter aPacketFilter);

    /**
     * Removes a packetListener and packetFilter from the wrapper
     */
    public void removeListener(PacketListener aPacketListener,
            PacketFilter aPacketFilter);
}
