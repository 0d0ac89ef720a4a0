/*
 * Shared state and a helper for listeners that refresh a contact when roster or presence data
 * about it arrives. Subclasses get the contact store, the roster converter and a list of
 * person-change listeners to notify. findAndUpdate brings the stored contact in line with the
 * roster, optionally applies a presence, and then tells the store that the contact changed.
 */
package com.peldevik.client.comms.xmpp.listener;

import com.peldevik.client.comms.xmpp.ContactsRosterConvertor;
import com.peldevik.client.comms.xmpp.external.ExternalAccountUtils;
import com.peldevik.client.comms.xmpp.packet.presence.ClientFeaturesPresenceExtension;
import com.peldevik.client.comms.xmpp.provider.presence.ClientFeaturesPresenceExtensionProvider;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IPersonChangeListener;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.util.Listeners;

import org.jivesoftware.smack.packet.Presence;

/**
 * A listener on nick changes, avatar changes, and that sort of thing.
 *
 */
public class PersonChangeListenerBase {

    protected Listeners<IPersonChangeListener> itsPersonChangeListeners = new Listeners<IPersonChangeListener>();

    protected ContactsRosterConvertor itsContactsRosterConvertor;
    protected ContactStore itsContactStore;

    public void setContactStore(final ContactStore aContactStore) {
        itsContactStore = aContactStore;
    }

    public void setContactsRosterConvertor(final ContactsRosterConvertor aContactsRosterConvertor) {
        itsContactsRosterConvertor = aContactsRosterConvertor;
    }

    public void addPersonChangeListener(final IPersonChangeListener aPersonChangeListener) {
        itsPersonChangeListeners.addListener(aPersonChangeListener);
    }

//***********************************

    protected Contact findAndUpdate(final String aFrom) {
        // This is a roster-only refresh: with no presence, the contact's stored presence and
        // client features stay as they were.
        return findAndUpdate(aFrom, null);
    }

    protected Contact findAndUpdate(final String aFrom, final Presence aPresence) {
        // Gateway addresses yield null without touching the store, so every caller must check for
        // null before using the result.
        if (ExternalAccountUtils.isGatewayJid(aFrom)) return null;
        Contact contact = itsContactStore.findByJid(new Jid(aFrom));
        itsContactsRosterConvertor.updateContactFromRoster(contact);

        if (aPresence != null) {
            contact.setPresence(aPresence);
            // Client features are only replaced when the presence carries the features extension;
            // a presence without it leaves the previous features in place.
            ClientFeaturesPresenceExtension ext = ClientFeaturesPresenceExtensionProvider.extract(aPresence);
            if (ext != null) {
                contact.setClientFeatures(ext.getClientFeatures());
            }
        }
        itsContactStore.contactModified(contact);
        return contact;
    }


}
