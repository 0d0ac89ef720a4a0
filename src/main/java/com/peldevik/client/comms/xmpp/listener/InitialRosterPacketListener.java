package com.peldevik.client.comms.xmpp.listener;

import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.listener.wrapper.MessageDeferringListenerWrapper;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.RosterPacket;

/**
 * Listens for the first roster packet received from the server.
 * At the point at which this packet is received, we know the
 * roster has been updated on the client and therefore the
 * IServerRoster now contains accurate responses.
 *
 */
public class InitialRosterPacketListener implements PacketListener {

    private RosterListener itsRosterListener;

    //Only the first roster packet after register() is processed; later ones are ignored
    private boolean itsIsRosterRecevieved = false;

    private MessageDeferringListenerWrapper itsListenerWrapper;

//*************************************

    public void setRosterListener(final RosterListener aRosterListener) {
        itsRosterListener = aRosterListener;
    }

    public void setListenerWrapper(final MessageDeferringListenerWrapper aListenerWrapper) {
        itsListenerWrapper = aListenerWrapper;
    }

//*************************************

    public void register(final XmppCommsManager aCommsManager) {
        // Resetting the flag lets a new registration, such as after a reconnect, treat its first
        // roster as initial again.
        itsIsRosterRecevieved = false;
        // The filter passes every roster packet, so the flag below keeps only the first one.
        aCommsManager.registerListener(this, new PacketTypeFilter(RosterPacket.class));
    }

//*************************************
// PacketListener Implementation
//*************************************

    @Override
    public void processPacket(final Packet aPacket) {
        if (itsIsRosterRecevieved) return;
        // The flag is set before the callbacks run, so a roster packet arriving during them is
        // ignored.
        itsIsRosterRecevieved = true;

        // Contacts are loaded into the store before deferred packets are released, so those
        // packets can resolve their senders.
        itsRosterListener.onInitialRosterReceived();
        itsListenerWrapper.triggerProcessingOfPackets();
    }
}
