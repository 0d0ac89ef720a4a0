package com.peldevik.client.comms.xmpp.listener.wrapper;

import com.peldevik.common.logging.PeldevikLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.Level;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

/**
 * A EdtListenerWrapper is a wrapper for passing PacketListeners to a connection
 * and sending those packets to the EDT.
 * 
 */
public class EdtListenerWrapper implements IXmppListenerWrapper, PacketListener,
        PacketFilter {

    /**
     * Reads (dispatch) can run concurrently; adding or removing listeners takes the write lock and
     * waits for dispatch to finish.
     */
    private ReadWriteLock itsListenerLock = null;
    private List<ListenerEntry> itsListeners = null;

    public EdtListenerWrapper() {
        itsListenerLock = new ReentrantReadWriteLock();
        itsListeners = new ArrayList<ListenerEntry>();
    }

    /**
     * Accept always returns true meaning that we want all packets but we will
     * only really fire those packets to the appropriately specific listeners.
     */
    public boolean accept(Packet aPacket) {
        return true;
    }

    /**
     * Sends an incoming packet to all stored listeners
     */
    public void processPacket(Packet aPacket) {
        // The lock is released only after the loop; the catch below keeps one failing listener
        // from skipping the rest or leaving the lock held.
        itsListenerLock.readLock().lock();
        for (ListenerEntry entry : itsListeners) {
            try {
                // ListenerEntry queues the listener call on the EDT, so this loop returns before
                // listeners run; a throwing filter, though, is caught here.
                entry.processPacket(aPacket);
            } catch (Throwable e) {
                PeldevikLogger.getLogger().log(Level.WARNING,
                                             "Failed to process packet for listener [" + entry
                                             + "]", e);
            }
        }
        itsListenerLock.readLock().unlock();
    }

    /**
     * Adds a packetListener and packetFilter to the list of listeners stored
     * in this wrapper.
     */
    public void addListener(PacketListener aPacketListener,
            PacketFilter aPacketFilter) {
        itsListenerLock.writeLock().lock();
        itsListeners.add(new ListenerEntry(aPacketListener, aPacketFilter));
        itsListenerLock.writeLock().unlock();
    }

    /**
     * Removes a packetListener and packetFilter from the list of listeners
     * stored in this wrapper.
     */
    public void removeListener(PacketListener aPacketListener,
            PacketFilter aPacketFilter) {
        itsListenerLock.writeLock().lock();
        // Removal relies on ListenerEntry identity equality, so the same listener and filter
        // instances used when adding must be passed.
        itsListeners.remove(new ListenerEntry(aPacketListener, aPacketFilter));
        itsListenerLock.writeLock().unlock();
    }

}
