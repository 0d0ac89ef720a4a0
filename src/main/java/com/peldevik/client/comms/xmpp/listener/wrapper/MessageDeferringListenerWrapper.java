package com.peldevik.client.comms.xmpp.listener.wrapper;

import com.peldevik.common.logging.PeldevikLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * The message deferring listener wrapper accomplishes two main goals, firstly
 * it sends packets to all stored listeners much like other listener wrappers
 * but it also ensures that all non-message packets are processed before
 * processing queued incoming messages.
 * 
 */
public class MessageDeferringListenerWrapper
        implements
          IXmppListenerWrapper,
            PacketListener,
              PacketFilter {

    /**
     * Starts true: all messages are held until triggerProcessingOfPackets runs once.
     */
    private boolean itsShouldQueuePackets = true;
    private Queue<Packet> itsPendingPackets = new LinkedBlockingQueue<Packet>();
    private ReadWriteLock itsListenerLock = null;
    private List<ListenerEntry> itsListeners = null;

    public MessageDeferringListenerWrapper() {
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
     * Sends an incoming packet to all stored listeners.  In addition, this method
     * holds onto message packets until {@link #triggerProcessingOfPackets()} has
     * been called.
     */
    public void processPacket(Packet aPacket) {
        // If it's a message and we're still deferring messages, put it in the
        // deferrance queue
        if (aPacket instanceof Message) {
            // Locking the queue orders this check against draining, so a new message never
            // overtakes queued ones.
            synchronized (itsPendingPackets) {
                if (itsShouldQueuePackets) {
                    itsPendingPackets.add(aPacket);
                } else {
                    // There are still pending packets that have not been
                    // processed yet, keep the order
                    if (!itsPendingPackets.isEmpty()) {
                        // Draining is in progress on the EDT; appending keeps arrival order, and
                        // the drain loop will deliver it.
                        itsPendingPackets.add(aPacket);
                    } else {
                        sendPacketToListeners(aPacket);
                    }
                }
            }
        } else {
            // Non-message packets skip the queue, so they reach listeners ahead of any held
            // messages.
            sendPacketToListeners(aPacket);
        }
    }

    /**
     * Adds a packetListener and packetFilter to the wrapper
     */
    public void addListener(PacketListener aPacketListener,
            PacketFilter aPacketFilter) {
        itsListenerLock.writeLock().lock();
        itsListeners.add(new ListenerEntry(aPacketListener, aPacketFilter));
        itsListenerLock.writeLock().unlock();
    }

    /**
     * Removes a packetListener and packetFilter from the wrapper
     */
    public void removeListener(PacketListener aPacketListener,
            PacketFilter aPacketFilter) {
        itsListenerLock.writeLock().lock();
        itsListeners.remove(new ListenerEntry(aPacketListener, aPacketFilter));
        itsListenerLock.writeLock().unlock();
    }

    /**
     * Stops deferring messages and processes the queued packets on the EDT.
     */
    public synchronized void triggerProcessingOfPackets() {

        // Only the first call schedules a drain; later calls return at once.
        if (!itsShouldQueuePackets) {
            return;
        }

        // Flipped before the drain is scheduled, so messages arriving meanwhile see a non-empty
        // queue and append rather than jump ahead.
        itsShouldQueuePackets = false;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                processPendingPackets();
            }
        });
    }

    /**
     * The process packets method is called by
     * {@link #triggerProcessingOfPackets()} to clear out any packets
     * from the queue.
     */
    private void processPendingPackets() {
        // Polls one packet per lock hold and delivers outside it, so incoming messages can still
        // be appended during delivery; the loop ends on the first empty poll.
        while (true) {
            Packet thePacket = null;
            synchronized (itsPendingPackets) {
                thePacket = itsPendingPackets.poll();
            }
            if (thePacket != null) {
                sendPacketToListeners(thePacket);
            } else {
                return;
            }
        }
    }

    /**
     * Very simply hands a packet to all of the registered listeners
     * 
     * @param aPacket the packet to hand on
     */
    private void sendPacketToListeners(Packet aPacket) {
        // Same dispatch as EdtListenerWrapper: each entry's failure is logged and the rest still
        // receive the packet.
        itsListenerLock.readLock().lock();
        for (ListenerEntry entry : itsListeners) {
            try {
                entry.processPacket(aPacket);
            } catch (Throwable e) {
                PeldevikLogger.getLogger().log(Level.WARNING,
                                             "Failed to process packet for listener [" + entry
                                             + "]", e);
            }
        }
        itsListenerLock.readLock().unlock();
    }

}
