/*
 * Notifies a roster listener once, when the first roster packet arrives after registration. Later
 * roster packets are ignored until register is called again, which clears the flag.
 */
package com.peldevik.client.comms.xmpp.listener;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.RosterPacket;

public class InitialRosterPacketListener implements PacketListener {
	private boolean itsIsRosterRecevieved = false;
	private RosterListener itsRosterListener;
	private XMPPConnection itsConnection;
	
	public InitialRosterPacketListener() {
		// nothing to do
	}

    public void setRosterListener(RosterListener aListener) {
        itsRosterListener = aListener;
    }
    
    public void register(XMPPConnection aXmppConnection) {
		itsConnection = aXmppConnection;
        itsIsRosterRecevieved = false;
        PacketFilter filter = new PacketTypeFilter(RosterPacket.class);
        // Delivery goes through EdtListener, so processPacket and the flag it checks run on the
        // Swing event thread.
        itsConnection.addPacketListener(EdtListener.wrap(this), filter);
    }

	public void processPacket(Packet packet) {
        if (itsIsRosterRecevieved) {
            return;
        }
        // The flag is set before the callback, so a roster packet queued during
        // onInitialRosterReceived is still ignored.
        itsIsRosterRecevieved = true;
		itsRosterListener.onInitialRosterReceived();
	}

}
