/*
 * Writes the XML of every packet the connection sends or receives to the shared logger, for
 * debugging. register adds the same object as a writer listener and as a receive listener, each
 * time using itself as a filter that accepts everything.
 */
package com.peldevik.client.comms.xmpp.listener;

import com.peldevik.common.logging.PeldevikLogger;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

/**
 * A listener that logs every packet that comes in or goes out.
 * This is useful for debugging.
 *
 */
public class LoggingPacketListener implements PacketListener, PacketFilter {

    private static final Level kLevelToLogAt = Level.FINEST;

    private final Logger itsLogger;

//*******************************************

    public LoggingPacketListener() {
        itsLogger = PeldevikLogger.getLogger();
    }

//*******************************************

    public void register(final XMPPConnection aXMPPConnection) {
        aXMPPConnection.addPacketWriterListener(this, this);
        aXMPPConnection.addPacketListener(this, this);
    }

//*******************************************
// PacketFilter Implementation
//*******************************************

    @Override
    public boolean accept(final Packet aPacket) {
        return true;
    }

//*******************************************
// PacketListener Implementation
//*******************************************

    @Override
    public void processPacket(final Packet aPacket) {
        // The XML is only built when the logger is enabled at the chosen level, so serialising
        // each packet costs nothing when debug logging is off.
        if (itsLogger.isLoggable(kLevelToLogAt)) {
            //toXML() may fail for some packet types
            try {
                itsLogger.fine(aPacket.toXML());
            } catch (Throwable e) {
                // Falling back to the packet ID keeps one bad packet from throwing out of the
                // connection's listener callback, and it still records that the packet passed.
                itsLogger.fine("toXml() failed on packet ID " + aPacket.getPacketID());
            }
        }
    }
}
