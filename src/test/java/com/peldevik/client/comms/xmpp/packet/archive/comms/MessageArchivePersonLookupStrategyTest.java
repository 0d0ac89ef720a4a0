package com.peldevik.client.comms.xmpp.packet.archive.comms;

import static org.junit.Assert.assertSame;

import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.NonContactStore;
import com.peldevik.client.model.impl.currentuser.CurrentUser;

import org.junit.Test;

public class MessageArchivePersonLookupStrategyTest {

    @Test
    public void theCurrentUserIsFoundAsTheCurrentUser() {
        CurrentUser me = new CurrentUser();
        me.setJid(new Jid("ann@example.org"));
        ContactStore contacts = new ContactStore();
        contacts.setCurrentUser(me);
        MessageArchivePersonLookupStrategy strategy = new MessageArchivePersonLookupStrategy();
        strategy.setContactStores(contacts, new NonContactStore());

        assertSame(me, strategy.lookup(me.getUserId()));
    }
}
