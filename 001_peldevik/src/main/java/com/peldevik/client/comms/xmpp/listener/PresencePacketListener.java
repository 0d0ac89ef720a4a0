/*
 * Receives plain presence stanzas from the connection and reports each one as a presenceChanged
 * event to person-change listeners. register installs the listener, wrapped by EdtListener.wrap,
 * behind a filter that passes only Presence packets without the MUC user extension, so room
 * presence never reaches it. processPacket drops gateway senders, then offers the packet to the
 * subscription handler, then updates the matching contact through findAndUpdate. It notifies only
 * for a valid contact that is not the local user. setSubscriptionHandler and the inherited setters
 * must run before any packet arrives.
 */
package com.peldevik.client.comms.xmpp.listener;

import com.peldevik.client.comms.xmpp.SubscriptionHandler;
import com.peldevik.client.comms.xmpp.external.ExternalAccountUtils;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IPersonChangeListener;
import com.peldevik.client.util.IListenerCaller;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

public class PresencePacketListener extends PersonChangeListenerBase implements PacketListener {
	
    public PresencePacketListener() {
    }

    /**
     * Gets the first look at each presence; processPacket uses it without a null check.
     */
    private SubscriptionHandler itsSubscriptionHandler;

    public void setSubscriptionHandler(SubscriptionHandler
            aSubscriptionHandler) {
        itsSubscriptionHandler = aSubscriptionHandler;
    }

    public void register(XMPPConnection
            aXMPPConnection) {
        // Resolves the Presence class by name through class$; the filter passes only Presence
        // packets.
        PacketTypeFilter packetTypeFilter = new PacketTypeFilter(class$("org.jivesoftware.smack.packet.Presence"));

        // Rejects any packet that carries the muc#user "x" extension, because that marks presence
        // from a room.
        PacketFilter mucPacketFilter = new PacketFilter() {

            public boolean accept(Packet
                    aPacket) {
                return aPacket.getExtension("x",
                        "http://jabber.org/protocol/muc#user") == null;
            }
        };
        // A packet must pass both filters to reach processPacket.
        AndFilter andFilter = new AndFilter(packetTypeFilter,
                mucPacketFilter);
        aXMPPConnection.addPacketListener(EdtListener.wrap(this), andFilter);
    }

    public void processPacket(Packet
            aPacket) {
        Presence presence = (Presence) aPacket;
        // Checked before the subscription handler as well, so gateway presence is never offered to
        // it.
        if (ExternalAccountUtils.isGatewayJid(presence.getFrom())) {
            return;
        }
        // A true result means the handler took the packet, so no contact update or event follows.
        if (itsSubscriptionHandler.handle(presence)) {
            return;
        }
        Contact contact = findAndUpdate(presence.getFrom(), presence);
        if (contact == null) {
            return;
        }
        // The local user's own presence still updates the store but fires no event.
        if (contact.isMe()) {
            return;
        }
        notifyListeners(contact);
    }

    private void notifyListeners(final Contact aContact) {
        // Invalid contacts are updated in the store but never reported.
        if (!aContact.isValid()) {
            return;
        }
        itsPersonChangeListeners.notify(new IListenerCaller() {
            public void call(Object aListener) {
                ((IPersonChangeListener) aListener).
                        presenceChanged(aContact);
            }
        }
        );
    }

    /**
     * Loads a class by name. A ClassNotFoundException becomes a NoClassDefFoundError with the
     * original exception as its cause.
     */
    static Class class$(String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException classnotfoundexception) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().
                    initCause(classnotfoundexception);
        }
    }
}
