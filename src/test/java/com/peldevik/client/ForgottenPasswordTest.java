package com.peldevik.client;

import static com.peldevik.client.PeldevikStartTest.click;
import static com.peldevik.client.PeldevikStartTest.startClient;
import static com.peldevik.client.PeldevikStartTest.visibleComponents;
import static com.peldevik.client.PeldevikStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import standin.xmpp.XmppServerStandIn;
import standin.xmpp.XmppServerStandInTest;

/**
 * A user who has forgotten her password asks for a new one from the login window; after "We have
 * sent you an email" she is back at the login form with her address, and no sign-in is tried
 * without a password.
 */
public class ForgottenPasswordTest {

	@Test
	public void aResetForAKnownAddressEndsOnTheLoginFormWithTheAddress() throws Exception {
		XmppServerStandIn server = XmppServerStandInTest.startStandIn();
		XmppServerStandInTest.signUp( server.getPort(), "ann@example.org", "Ann", "secret1" );
		startClient( server.getPort() );

		click( waitFor( AbstractButton.class, "Sign in" ) );
		click( waitFor( AbstractButton.class, "Forgotten your password?" ) );
		waitFor( JLabel.class, "Enter your email address and we will send you a link to reset your password." );
		JTextField address = waitFor( JTextField.class, null );
		SwingUtilities.invokeAndWait( () -> address.setText( "ann@example.org" ) );
		click( waitFor( AbstractButton.class, "Reset password" ) );
		click( waitFor( AbstractButton.class, "OK" ) );

		waitFor( JPasswordField.class, null );
		// A sign-in with the empty password would have been refused by now, in a popup.
		Thread.sleep( 2000 );
		assertTrue( visibleComponents().stream().noneMatch( c -> c instanceof JOptionPane ) );
		assertEquals( "", waitFor( JPasswordField.class, null ).getText() );
		assertEquals( "ann@example.org", waitFor( JTextField.class, null ).getText() );
	}
}
