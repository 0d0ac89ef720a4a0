/*
 * Logs the XML of every packet the connection sends or receives, with this object acting as both
 * the accept-all filter and the listener for outgoing and incoming traffic.
 */
package com.peldevik.client.comms.xmpp.listener;

import com.peldevik.common.logging.PeldevikLogger;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

public class LoggingPacketListener implements PacketListener, PacketFilter {
	private final static Level kLevelToLogAt = Level.FINEST;
	private final Logger itsLogger = PeldevikLogger.getLogger();
    
	public void register(XMPPConnection aXmppConnection) {
		// Neither registration is wrapped by EdtListener, so logging runs on the threads that
		// Smack delivers packets on.
		aXmppConnection.addPacketWriterListener(this, this);
		aXmppConnection.addPacketListener(this, this);
	}
	
	public boolean accept(Packet packet) {
        return true;
    }
	public void processPacket(Packet packet) {
		// The packet is serialized only when the logger accepts FINEST, so no XML string is built
		// while that level is off.
		if (itsLogger.isLoggable(kLevelToLogAt)) {
            String xml = packet.toXML();
            itsLogger.fine(xml);
		}
	}
}
