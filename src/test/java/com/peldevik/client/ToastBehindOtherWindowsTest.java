package com.peldevik.client;

import static com.peldevik.client.PeldevikStartTest.click;
import static com.peldevik.client.PeldevikStartTest.signUp;
import static com.peldevik.client.PeldevikStartTest.startClient;
import static com.peldevik.client.PeldevikStartTest.visibleComponents;
import static com.peldevik.client.PeldevikStartTest.waitFor;
import static com.peldevik.client.PeldevikStartTest.waitUntil;

import java.awt.Component;
import java.awt.Window;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.RosterPacket;
import org.junit.Test;

import standin.xmpp.XmppServerStandIn;
import standin.xmpp.XmppServerStandInTest;

/**
 * A user has a chat open and another program's window in front of the client's: a message in
 * that chat shows a toast.
 */
public class ToastBehindOtherWindowsTest {

	@Test
	public void aMessageToAChatOpenBehindAnotherWindowShowsAToast() throws Exception {
		XmppServerStandIn server = XmppServerStandInTest.startStandIn();
		startClient( server.getPort() );
		signUp( "ann@example.org", "Ann", "secret1" );
		XmppServerStandInTest.signUp( server.getPort(), "bob@example.org", "Bob", "secret2" );
		XMPPConnection bob = XmppServerStandInTest.connect( server.getPort(), "bob@example.org", "secret2" );
		// Bob takes Ann back as a contact (the client in this JVM made Smack's default manual).
		bob.getRoster().setSubscriptionMode( Roster.SUBSCRIPTION_ACCEPT_ALL );
		bob.getRoster().createEntry( "ann@localhost", "Ann", null );
		click( waitFor( AbstractButton.class, "Accept" ) );
		waitUntil( () -> bob.getRoster().getEntry( "ann@localhost" ) != null && bob.getRoster().getEntry( "ann@localhost" ).getType() == RosterPacket.ItemType.BOTH );

		Chat chat = bob.createChat( "ann@localhost" );
		chat.sendMessage( "hello" );
		click( waitFor( AbstractButton.class, "Open" ) );
		Predicate<Component> open = c -> c instanceof AbstractButton && "Open".equals( ( (AbstractButton)c ).getText() );
		waitUntil( () -> visibleComponents().stream().noneMatch( open ) );
		Window client = SwingUtilities.getWindowAncestor( waitFor( AbstractButton.class, "Start" ) );
		waitUntil( () -> client.isFocused() );

		JFrame other = new JFrame( "Another program" );
		SwingUtilities.invokeAndWait( () -> {
			other.setSize( 300, 200 );
			other.setVisible( true );
			other.toFront();
		} );
		waitUntil( () -> !client.isFocused() );
		chat.sendMessage( "are you there?" );
		waitFor( AbstractButton.class, "Open" );
		bob.close();
	}
}
