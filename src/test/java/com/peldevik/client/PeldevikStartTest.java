package com.peldevik.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.peldevik.client.util.prefs.LocalPreferences;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Starts the client as main does (through AppFactory) on a first run, accepts the licence as a
 * user would (signing in from the licence screen) and finds the login window; the accepted
 * licence is kept for the next start.
 */
public class PeldevikStartTest {

	@Test
	public void clientStartsToItsLoginWindow() throws Exception {
		// A first run: stored preferences of its own, and no other client to hand over to.
		System.setProperty( "java.util.prefs.userRoot", Files.createTempDirectory( "prefs" ).toString() );
		System.setProperty( "peldevik.single.instance.application.check", "false" );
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

	static List<Component> visibleComponents() {
		List<Component> components = new ArrayList<Component>();
		for( Frame frame : Frame.getFrames() ) {
			if( frame.isShowing() ) collect( frame, components );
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
