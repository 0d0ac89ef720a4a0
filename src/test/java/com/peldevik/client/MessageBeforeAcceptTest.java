package com.peldevik.client;

import static com.peldevik.client.PeldevikStartTest.click;
import static com.peldevik.client.PeldevikStartTest.signUp;
import static com.peldevik.client.PeldevikStartTest.startClient;
import static com.peldevik.client.PeldevikStartTest.waitFor;
import static com.peldevik.client.PeldevikStartTest.waitUntil;

import com.peldevik.client.gui.components.roster.RosterList;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;

import standin.xmpp.XmppServerStandIn;
import standin.xmpp.XmppServerStandInTest;

/**
 * Bob adds Ann and writes to her before she accepts him: his message's toast opens their
 * conversation in her roster, though he is not her contact, with no Get started page over it.
 */
public class MessageBeforeAcceptTest {

	@Test
	public void aMessageFromSomeoneNotYetAcceptedOpensFromItsToast() throws Exception {
		XmppServerStandIn server = XmppServerStandInTest.startStandIn();
		startClient( server.getPort() );
		signUp( "ann@example.org", "Ann", "secret1" );
		JLabel getStarted = waitFor( JLabel.class, "Get started" );
		XmppServerStandInTest.signUp( server.getPort(), "bob@example.org", "Bob", "secret2" );
		XMPPConnection bob = XmppServerStandInTest.connect( server.getPort(), "bob@example.org", "secret2" );
		bob.getRoster().createEntry( "ann@localhost", "Ann", null );
		waitFor( AbstractButton.class, "Accept" );

		bob.createChat( "ann@localhost" ).sendMessage( "hello" );
		click( waitFor( AbstractButton.class, "Open" ) );
		RosterList roster = waitFor( RosterList.class, null );
		waitUntil( () -> roster.getSelectedItem() != null && roster.getSelectedItem().getConversation() != null );
		waitUntil( () -> !getStarted.isShowing() );
		bob.close();
	}
}
