package com.peldevik.client;

import static com.peldevik.client.PeldevikStartTest.click;
import static com.peldevik.client.PeldevikStartTest.signUp;
import static com.peldevik.client.PeldevikStartTest.startClient;
import static com.peldevik.client.PeldevikStartTest.visibleComponents;
import static com.peldevik.client.PeldevikStartTest.waitFor;
import static com.peldevik.client.PeldevikStartTest.waitUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import org.junit.Test;

import standin.xmpp.XmppServerStandIn;
import standin.xmpp.XmppServerStandInTest;

/**
 * A new user signs up from the licence screen on a first start and is signed in, and takes a
 * contact, after which the Get started page no longer covers her window; the connection to the XMPP stand-in is then cut, in a relay between them, and the
 * client shows at once that it is trying again until the relay lets it through, when it is back
 * online with its roster in view.
 */
public class SignUpAndReconnectTest {

	private ServerSocket itsRelay;
	private final List<Socket> itsRelayed = new ArrayList<Socket>();

	@Test
	public void newUserSignsUpAndIsBackOnlineAfterALostConnection() throws Exception {
		XmppServerStandIn server = XmppServerStandInTest.startStandIn();
		openRelay( 0, server.getPort() );
		startClient( itsRelay.getLocalPort() );

		signUp( "ann@example.org", "Ann", "secret1" );
		AbstractButton start = waitFor( AbstractButton.class, "Start" );
		assertTrue( server.getAccount( "ann" ) != null );
		JLabel getStarted = waitFor( JLabel.class, "Get started" );
		XmppServerStandInTest.signUp( server.getPort(), "bob@example.org", "Bob", "secret2" );
		XmppServerStandInTest.connect( server.getPort(), "bob@example.org", "secret2" ).getRoster().createEntry( "ann@localhost", "Ann", null );
		click( waitFor( AbstractButton.class, "Accept" ) );
		waitUntil( () -> !getStarted.isShowing() );

		// the pane is laid out at once, before its message first changes (25 s)
		Predicate<Component> retrying = c -> c instanceof JLabel && String.valueOf( ( (JLabel)c ).getText() ).contains( "Connecting, please wait" ) && c.getWidth() > 0;
		closeRelay();
		waitUntil( () -> !start.isEnabled() && visibleComponents().stream().anyMatch( retrying ) );
		openRelay( itsRelay.getLocalPort(), server.getPort() );
		waitUntil( () -> start.isEnabled() && visibleComponents().stream().noneMatch( retrying ) );
		assertFalse( "Get started covers the roster after a reconnect", getStarted.isShowing() );
	}

	private void openRelay( int aPort, int aServerPort ) throws Exception {
		itsRelay = new ServerSocket();
		itsRelay.setReuseAddress( true );
		itsRelay.bind( new InetSocketAddress( "localhost", aPort ) );
		ServerSocket relay = itsRelay;
		new Thread( () -> {
			try {
				while( true ) {
					Socket client = relay.accept();
					Socket server = new Socket( "localhost", aServerPort );
					synchronized( itsRelayed ) {
						itsRelayed.add( client );
						itsRelayed.add( server );
					}
					pump( client, server );
					pump( server, client );
				}
			} catch( Exception closed ) {
			}
		} ).start();
	}

	private static void pump( Socket aFrom, Socket aTo ) {
		new Thread( () -> {
			try {
				aFrom.getInputStream().transferTo( aTo.getOutputStream() );
			} catch( Exception closed ) {
			}
			try {
				aTo.close();
			} catch( Exception ignored ) {
			}
		} ).start();
	}

	private void closeRelay() throws Exception {
		itsRelay.close();
		synchronized( itsRelayed ) {
			for( Socket socket : itsRelayed ) socket.close();
			itsRelayed.clear();
		}
	}
}
