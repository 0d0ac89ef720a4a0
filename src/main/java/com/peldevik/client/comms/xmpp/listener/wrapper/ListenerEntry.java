package com.peldevik.client.comms.xmpp.listener.wrapper;

import com.peldevik.common.logging.PeldevikLogger;

import java.util.logging.Level;

import javax.swing.SwingUtilities;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

/**
 * The listener entry keeps a reference to a packet listener/filter pair
 * the processPacket method is single through point where invoking any packetListeners
 * stored in the listener wrapper should carry through
 * 
 */
public class ListenerEntry {

  /**
   * Both must be non-null: processPacket and hashCode dereference them.
   */
  private PacketListener itsListener = null;
  private PacketFilter itsFilter = null;

  public ListenerEntry(PacketListener aListener, PacketFilter aFilter) {
    itsListener = aListener;
    itsFilter = aFilter;
  }

  /**
   * Process packet checks to see if the packet is
   * accepted according to the packet filter then passes
   * the packet to the packet listener on the EDT.
   * @param aPacket the incoming packet
   */
  public void processPacket(final Packet aPacket) {
    // The filter runs on the calling thread; only the listener call is deferred to the EDT.
    if (itsFilter.accept(aPacket)) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          try {
            itsListener.processPacket(aPacket);
          } catch (Throwable e) {
            // Listener failures surface here on the EDT, not in the dispatching wrapper.
            PeldevikLogger.getLogger()
                    .log(Level.WARNING,
                         "Failed to process packet for listener [" + itsListener
                                 + "]", e);
          }
        }
      });

    }
  }

  @Override
  public int hashCode() {
    // Uses the objects' own hashCode while equals uses identity, so identical instances always
    // hash equally, as the contract requires.
    return 31*itsListener.hashCode() + itsFilter.hashCode();
  }

  @Override
  public boolean equals(Object anObj) {
    if (!(anObj instanceof ListenerEntry)) {
      return false;
    }

    // The listener entry is equal if the listener and the filter are
    // the same instance
    ListenerEntry other = (ListenerEntry) anObj;
    // Two entries with equal but distinct listener objects stay distinct, so removal only matches
    // the registered instances.
    return itsListener == other.itsListener && itsFilter == other.itsFilter;
  }
}
