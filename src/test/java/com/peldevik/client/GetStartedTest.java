package com.peldevik.client;

import static com.peldevik.client.PeldevikStartTest.click;
import static com.peldevik.client.PeldevikStartTest.signUp;
import static com.peldevik.client.PeldevikStartTest.startClient;
import static com.peldevik.client.PeldevikStartTest.waitFor;
import static com.peldevik.client.PeldevikStartTest.waitUntil;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;

import standin.xmpp.XmppServerStandIn;
import standin.xmpp.XmppServerStandInTest;

/**
 * The Get started page covers the window of a new user while she has no contacts; once she has
 * one, the later checks leave the roster (and Settings, Help and Upgrade) within reach, though
 * "Show this page when Peldevik starts" stays ticked.
 */
public class GetStartedTest {

	@Test
	public void aNewUserGetsTheGetStartedPageUntilSheHasAContact() throws Exception {
		XmppServerStandIn server = XmppServerStandInTest.startStandIn();
		startClient( server.getPort() );
		signUp( "ann@example.org", "Ann", "secret1" );
		JLabel getStarted = waitFor( JLabel.class, "Get started" );

		XmppServerStandInTest.signUp( server.getPort(), "bob@example.org", "Bob", "secret2" );
		XMPPConnection bob = XmppServerStandInTest.connect( server.getPort(), "bob@example.org", "secret2" );
		bob.getRoster().createEntry( "ann@localhost", "Ann", null );
		click( waitFor( AbstractButton.class, "Accept" ) );

		waitUntil( () -> !getStarted.isShowing() );
		bob.close();
	}
}
