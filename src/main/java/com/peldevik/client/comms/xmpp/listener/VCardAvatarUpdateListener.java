/*
 * Watches presence stanzas that carry the vCard update extension and tells the registered avatar
 * listeners which contact's avatar hash changed. register installs a combined filter, so
 * processPacket only sees such presences. It then drops gateway senders, unknown contacts and the
 * local user before notifying. setContactStore must be called before the first matching presence,
 * because the lookup uses the store without a null check.
 */
package com.peldevik.client.comms.xmpp.listener;

import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.external.ExternalAccountUtils;
import com.peldevik.client.comms.xmpp.packet.presence.VCardAvatarPresenceExtension;
import com.peldevik.client.comms.xmpp.provider.presence.VCardAvatarPresenceExtensionProvider;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.avatar.IContactAvatarUpdateListener;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;

/**
 * Handles the receipt of vcard updates.
 */
public class VCardAvatarUpdateListener implements PacketListener
{
    /**
     * Created at construction, so listeners can be added before or after register.
     */
    private Listeners<IContactAvatarUpdateListener> itsListeners = new Listeners<IContactAvatarUpdateListener>();
    private ContactStore itsContactStore;

    public void setContactStore(ContactStore theContactStore)
    {
        itsContactStore = theContactStore;
    }

    public void addContactAvatarUpdateListener(IContactAvatarUpdateListener theListener)
    {
        itsListeners.addListener(theListener);
    }
    
    public void register(XmppCommsManager theCommsManager)
    {
        PacketTypeFilter aPresenceFilter = new PacketTypeFilter(Presence.class);
        // Matches on the x element in the vcard-temp:x:update namespace alone. The AndFilter with
        // the Presence type filter is what makes the cast in processPacket hold.
        PacketFilter aVCardFilter = new PacketFilter() {
            public boolean accept(Packet thePacket)
            {
                PacketExtension aExtension = thePacket.getExtension("x", "vcard-temp:x:update");
                return aExtension != null;
            }
        };
        theCommsManager.registerListener(this, new AndFilter(aPresenceFilter, aVCardFilter));
    }

    public void processPacket(Packet thePacket)
    {
        Presence aPresence = (Presence)thePacket;
        String aFrom = aPresence.getFrom();
        
        // Presences from gateway addresses are ignored before any contact lookup.
        if (ExternalAccountUtils.isGatewayJid(aFrom))
        {
            return;
        }
        
        // A sender missing from the contact store yields null and is skipped below, as is the
        // local user.
        final Contact aContact = itsContactStore.findByJid(new Jid(aFrom));
        
        if (aContact == null || aContact.isMe())
        {
            return;
        }
        final VCardAvatarPresenceExtension aUpdateExtension = VCardAvatarPresenceExtensionProvider.extract(aPresence);
        // The contact and extension are final so the anonymous caller can capture them.
        // Listeners.notify applies the caller to the registered listeners with the contact and its
        // new avatar hash.
        IListenerCaller<IContactAvatarUpdateListener> aCaller = new IListenerCaller<IContactAvatarUpdateListener>()
        {
            public void call(IContactAvatarUpdateListener theListener)
            {
                theListener.contactUpdatedAvatar(aContact, aUpdateExtension.getAvatarHash());
            }
        };
        itsListeners.notify(aCaller);
    }
}
