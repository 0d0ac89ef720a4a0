package com.peldevik.client.comms.xmpp.listener;

import static org.junit.Assert.assertSame;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.peldevik.client.comms.xmpp.ContactsRosterConvertor;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.currentuser.CurrentUser;

import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;
import org.junit.Test;

import standin.xmpp.XmppServerStandIn;
import standin.xmpp.XmppServerStandInTest;

public class RosterListenerTest {

    /** The client has Bob's presence before Smack's roster holds it; a roster push for Bob keeps it. */
    @Test
    public void aRosterPushKeepsThePresenceTheClientHolds() throws Exception {
        XmppServerStandIn server = XmppServerStandInTest.startStandIn();
        XmppServerStandInTest.signUp(server.getPort(), "ann@example.org", "Ann", "secret1");
        XmppServerStandInTest.signUp(server.getPort(), "bob@example.org", "Bob", "secret2");
        XMPPConnection ann = XmppServerStandInTest.connect(server.getPort(), "ann@example.org", "secret1");
        ann.getRoster().createEntry("bob@localhost", "Bob", null);
        ContactsRosterConvertor convertor = new ContactsRosterConvertor();
        convertor.setConnection(ann);
        ContactStore contacts = new ContactStore();
        contacts.setCurrentUser(mock(CurrentUser.class));
        when(contacts.getCurrentUser().getJid()).thenReturn(new Jid("ann@localhost"));
        Contact bob = convertor.createContactFromRoster("bob@localhost");
        contacts.addContact(bob);
        Presence available = new Presence(Presence.Type.AVAILABLE);
        bob.setPresence(available);

        RosterListener listener = new RosterListener();
        listener.setContactStore(contacts);
        listener.setContactsRosterConvertor(convertor);
        listener.entriesUpdated(Arrays.asList("bob@localhost"));
        SwingUtilities.invokeAndWait(() -> { });
        assertSame(available, bob.getPresence());
        ann.close();
    }
}
