package com.peldevik.client.comms.xmpp.packet.archive.comms;

import com.peldevik.client.comms.xmpp.IPersonLookupStrategy;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.IXmppAddressablePerson;
import com.peldevik.client.model.impl.NonContactStore;
import com.peldevik.common.model.UserId;

/**
 * Finds the people of message archive conversations: the current user and the contacts first,
 * then the people seen in conversations who are not contacts. An unknown id gives an invalid
 * person, never null.
 */
public class MessageArchivePersonLookupStrategy implements IPersonLookupStrategy
{
    private ContactStore itsContactStore;
    private NonContactStore itsNonContactStore;

    public void setContactStores(ContactStore aContactStore, NonContactStore aNonContactStore)
    {
        itsContactStore = aContactStore;
        itsNonContactStore = aNonContactStore;
    }

    public void setContactStore(ContactStore aContactStore)
    {
        itsContactStore = aContactStore;
    }

    public IXmppAddressablePerson lookup(UserId aUserId)
    {
        Contact contact = itsContactStore.findByUserId(aUserId);
        if (contact.isValid() || contact.isMe() || itsNonContactStore == null)
        {
            return contact;
        }
        return itsNonContactStore.find(aUserId);
    }
}
