package com.peldevik.client;

import static com.peldevik.client.PeldevikStartTest.click;
import static com.peldevik.client.PeldevikStartTest.signUp;
import static com.peldevik.client.PeldevikStartTest.startClient;
import static com.peldevik.client.PeldevikStartTest.waitFor;

import javax.swing.AbstractButton;

import org.junit.Test;

import standin.xmpp.XmppServerStandIn;
import standin.xmpp.XmppServerStandInTest;

/**
 * A new web share has nobody in it until viewers join by its link, which they do once the share
 * has started: its own "Share my screen" starts sharing.
 */
public class WebShareScreenShareTest {

	@Test
	public void aNewWebSharesShareMyScreenStartsSharing() throws Exception {
		XmppServerStandIn server = XmppServerStandInTest.startStandIn();
		startClient( server.getPort() );
		signUp( "ann@example.org", "Ann", "secret1" );

		click( waitFor( AbstractButton.class, "Start" ) );
		click( waitFor( AbstractButton.class, "Share my screen" ) );

		waitFor( AbstractButton.class, "Stop sharing" );
	}
}
