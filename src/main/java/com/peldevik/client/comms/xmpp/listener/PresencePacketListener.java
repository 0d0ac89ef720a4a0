/*
 * Applies presence packets from contacts to the contact store and tells person-change listeners
 * about the new presence. register adds a filter that passes only Presence packets with no
 * multi-user-chat user extension, so chat-room occupant presences never reach processPacket. Each
 * accepted presence goes first to the subscription handler and then through findAndUpdate. Only a
 * valid contact other than the current user causes a notification.
 */
package com.peldevik.client.comms.xmpp.listener;

import com.peldevik.client.comms.xmpp.SubscriptionHandler;
import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.external.ExternalAccountUtils;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IPersonChangeListener;
import com.peldevik.client.util.IListenerCaller;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

/**
 * Processes presence packets from contacts.
 *
 */
public class PresencePacketListener extends PersonChangeListenerBase implements PacketListener {

    private SubscriptionHandler itsSubscriptionHandler;

//************************************************************************************

    public void setSubscriptionHandler(final SubscriptionHandler aSubscriptionHandler) {
        itsSubscriptionHandler = aSubscriptionHandler;
    }

//************************************************************************************

    public void register(final XmppCommsManager aCommsManager) {
        PacketTypeFilter presenceFilter = new PacketTypeFilter(Presence.class);
        PacketFilter noMucFilter = new PacketFilter() {
            @Override
            public boolean accept(final Packet aPacket) {
                // The element x in the muc#user namespace marks presence from a multi-user chat
                // room occupant, which is not a contact presence.
                Object ext = aPacket.getExtension("x", "http://jabber.org/protocol/muc#user");
                return ext == null;
            }
        };
        aCommsManager.registerListener(this, new AndFilter(presenceFilter, noMucFilter));
    }

//************************************************************************************
// PacketListener Implementation
//************************************************************************************

    @Override
    public void processPacket(final Packet aPacket) {
        Presence presence = (Presence) aPacket;
        if (ExternalAccountUtils.isGatewayJid(presence.getFrom())) {
            //Gateway presences are not handled here
            return;
        }
        // When the subscription handler returns true, processing stops here: the contact is not
        // updated and no listener is told.
        if (itsSubscriptionHandler.handle(presence)) return;

        Contact updated = findAndUpdate(presence.getFrom(), presence);
        // Null comes from a gateway address. The user's own presence still updates the store but
        // is not announced.
        if (updated == null || updated.isMe()) return;

        notifyListeners(updated);
    }

//************************************************************************************

    private void notifyListeners(final Contact aContact) {
        // Invalid contacts are not announced, even though findAndUpdate has already reported them
        // to the store as modified.
        if (!aContact.isValid()) return;
        final Contact fContact = aContact;
        itsPersonChangeListeners.notify(new IListenerCaller<IPersonChangeListener>() {
            @Override
            public void call(final IPersonChangeListener aL) { aL.presenceChanged(fContact); }
        });
    }
}
