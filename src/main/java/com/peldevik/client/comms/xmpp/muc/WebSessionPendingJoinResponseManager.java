package com.peldevik.client.comms.xmpp.muc;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

/**
 * Keeps track of the web session room joins that await the room's answer, so that the answer (the
 * room's presence from the nickname asked for, or its error) goes to the joiner and is not taken
 * for another participant joining.
 */
public class WebSessionPendingJoinResponseManager {
    private final List<PacketFilter> itsPendingFilters = new ArrayList<PacketFilter>();

    /**
     * The filter accepts presences from the address the join packet was sent to, and stays
     * pending until removeFilter is called with it.
     */
    public synchronized PacketFilter createResponseFilter(Packet aJoinPacket) {
        final String roomAddressWithNick = aJoinPacket.getTo();
        PacketFilter filter = new PacketFilter() {
            public boolean accept(Packet aPacket) {
                return aPacket instanceof Presence && roomAddressWithNick != null
                        && roomAddressWithNick.equalsIgnoreCase(aPacket.getFrom());
            }
        };
        itsPendingFilters.add(filter);
        return filter;
    }

    public synchronized void removeFilter(PacketFilter aFilter) {
        itsPendingFilters.remove(aFilter);
    }

    public synchronized boolean isJoinResponse(Packet aPacket) {
        for (PacketFilter filter : itsPendingFilters) {
            if (filter.accept(aPacket)) {
                return true;
            }
        }
        return false;
    }
}
