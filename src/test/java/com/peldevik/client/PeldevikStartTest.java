package com.peldevik.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.peldevik.client.util.prefs.LocalPreferences;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * Starts the client as main does (through AppFactory) on a first run, accepts the licence as a
 * user would (signing in from the licence screen) and finds the login window; the accepted
 * licence is kept for the next start, and a sign-in that no server answers leaves the form usable.
 */
public class PeldevikStartTest {

	@Test
	public void clientStartsToItsLoginWindow() throws Exception {
		// A first run: stored preferences of its own, and no other client to hand over to.
		System.setProperty( "java.util.prefs.userRoot", Files.createTempDirectory( "prefs" ).toString() );
		System.setProperty( "peldevik.single.instance.application.check", "false" );
		// A port on this machine that no server answers on, not even a stand-in started by hand.
		try( ServerSocket unanswered = new ServerSocket( 0 ) ) {
			System.setProperty( "peldevik.xmpp.hosts", "localhost:" + unanswered.getLocalPort() );
			System.setProperty( "peldevik.wildfireserver.port", "" + unanswered.getLocalPort() );
		}
		Peldevik.main( new String[0] );

		AbstractButton signIn = waitFor( AbstractButton.class, "Sign in" );
		SwingUtilities.invokeAndWait( () -> signIn.doClick() );

		assertNotNull( waitFor( JLabel.class, "Email address" ) );
		assertNotNull( waitFor( JPasswordField.class, null ) );
		for( Component component : visibleComponents() ) {
			if( component instanceof JLabel ) {
				String text = ( (JLabel)component ).getText();
				assertFalse( text, text != null && text.contains( "MISSING" ) );
			}
		}
		assertTrue( new LocalPreferences( "peldevik" ).hasAcceptedVersion() );

		// No server answers: the sign-in fails and the form is usable again.
		SwingUtilities.invokeAndWait( () -> {
			for( Component component : visibleComponents() ) {
				if( component instanceof JTextField ) ( (JTextField)component ).setText( component instanceof JPasswordField ? "secret1" : "ann@example.org" );
			}
		} );
		AbstractButton signInNow = waitFor( AbstractButton.class, "Sign in" );
		click( signInNow );
		click( waitFor( AbstractButton.class, "OK" ) );
		waitUntil( () -> signInNow.isEnabled() );
	}

	/** Starts the client as main does on a first run, signing in to the XMPP server on this port. */
	static void startClient( int anXmppPort ) throws Exception {
		System.setProperty( "peldevik.wildfireserver.hostname", "localhost" );
		System.setProperty( "peldevik.wildfireserver.port", "" + anXmppPort );
		System.setProperty( "peldevik.xmpp.hosts", "localhost:" + anXmppPort );
		System.setProperty( "javax.net.ssl.trustStore", "stubs/standin/standin.jks" );
		System.setProperty( "javax.net.ssl.trustStorePassword", "standin" );
		System.setProperty( "java.util.prefs.userRoot", Files.createTempDirectory( "prefs" ).toString() );
		System.setProperty( "peldevik.single.instance.application.check", "false" );
		Peldevik.main( new String[0] );
	}

	/** A new user signs up from the licence screen of a first run, and is signed in. */
	static void signUp( String anEmail, String aName, String aPassword ) throws Exception {
		click( waitFor( AbstractButton.class, "Sign up" ) );
		waitFor( JLabel.class, "Create your Peldevik account" );
		String[] entries = { anEmail, anEmail, aName, aPassword, aPassword };
		SwingUtilities.invokeAndWait( () -> {
			int i = 0;
			for( Component component : visibleComponents() ) {
				if( component instanceof JTextComponent && i < entries.length ) ( (JTextComponent)component ).setText( entries[i++] );
			}
		} );
		click( waitFor( AbstractButton.class, "I accept the licence agreement" ) );
		click( waitFor( AbstractButton.class, "Sign up" ) );
		AbstractButton start = waitFor( AbstractButton.class, "Start" );
		waitUntil( () -> start.isEnabled() );
	}

	/** Clicks later on the event thread, so that a modal popup the click opens does not hold the test. */
	static void click( AbstractButton aButton ) {
		SwingUtilities.invokeLater( () -> aButton.doClick() );
	}

	static void waitUntil( BooleanSupplier aCondition ) throws Exception {
		for( int i = 0; i < 400 && !aCondition.getAsBoolean(); i++ ) {
			Thread.sleep( 100 );
		}
		assertTrue( "not reached in 40 s", aCondition.getAsBoolean() );
	}

	static <T extends Component> T waitFor( Class<T> aType, String aText ) throws Exception {
		for( int i = 0; i < 300; i++ ) {
			for( Component component : visibleComponents() ) {
				if( aType.isInstance( component ) && ( aText == null || aText.equals( textOf( component ) ) ) ) {
					return aType.cast( component );
				}
			}
			Thread.sleep( 100 );
		}
		throw new AssertionError( "no " + aType.getSimpleName() + " " + aText + " shown" );
	}

	private static String textOf( Component aComponent ) {
		if( aComponent instanceof AbstractButton ) return ( (AbstractButton)aComponent ).getText();
		if( aComponent instanceof JLabel ) return ( (JLabel)aComponent ).getText();
		return null;
	}

	/** What the client's windows show: its frame, popups and notifications. */
	static List<Component> visibleComponents() {
		List<Component> components = new ArrayList<Component>();
		for( Window window : Window.getWindows() ) {
			if( window.isShowing() ) collect( window, components );
		}
		return components;
	}

	private static void collect( Container aContainer, List<Component> aComponents ) {
		for( Component component : aContainer.getComponents() ) {
			if( component.isShowing() ) {
				aComponents.add( component );
				if( component instanceof Container ) collect( (Container)component, aComponents );
			}
		}
	}
}
