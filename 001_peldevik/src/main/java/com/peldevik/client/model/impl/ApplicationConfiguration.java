/*
 * Supplies client settings read from a properties source, each with a built-in default used when
 * the key is absent. Connection and media relay settings are pushed into the objects passed in,
 * while feature flags are returned as values on demand. Server-stored feature preferences are kept
 * in one static instance for the whole process, filled by installServerStoredFeatures and read
 * back through getServerStoredPreferences.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.comms.mediarelay.MediaRelayDetails;
import com.peldevik.client.comms.xmpp.ParallelConnectionChecker;
import com.peldevik.client.model.impl.currentuser.ServerStoredFeatures;
import com.peldevik.common.model.accountinfo.FeaturesAccountInfo;
import com.peldevik.common.properties.PropertiesReader;

public class ApplicationConfiguration
{
	/**
	 * One instance for the whole process; installServerStoredFeatures changes it in place and
	 * getServerStoredPreferences always returns this same object.
	 */
	private static ServerStoredFeatures theirServerStoredPreferences = new ServerStoredFeatures();

	/**
	 * Each read goes through PropertiesReader.getInstance, so every call sees that reader's
	 * current values, with theDefault returned when the key is missing.
	 */
	private static String readString( String theKey, String theDefault )
	{
		PropertiesReader p = PropertiesReader.getInstance();
		return p.getProperty( theKey, theDefault );
	}

	private static int readInt( String theKey, int theDefault )
	{
		PropertiesReader p = PropertiesReader.getInstance();
		return p.getProperty( theKey, theDefault );
	}

	private static boolean readBoolean( String theKey, boolean theDefault )
	{
		PropertiesReader p = PropertiesReader.getInstance();
		return p.getProperty( theKey, theDefault );
	}

	/**
	 * The primary host is always added. The secondary, third and fourth hosts are added only when
	 * their hostname is non-null and non-empty. Their defaults are non-empty, so with no
	 * properties set four hosts are added, each on port 443. Setting the third hostname to an
	 * empty value leaves three hosts.
	 */
	public static void configureConnectionChecker(
		ParallelConnectionChecker checker )
	{
		String primaryHost = readString( "peldevik.wildfireserver.hostname",
			"xmpp.chatservice.example" );
		int primaryPort = readInt( "peldevik.wildfireserver.port", 443 );
		checker.addHost( primaryHost, primaryPort );

		String secondaryHost = readString(
			"peldevik.secondary.wildfireserver.hostname", "xmpp2.chatservice.example" );
		int secondaryPort = readInt( "peldevik.secondary.wildfireserver.port",
			443 );
		// An empty hostname is how a configuration switches off this fallback host.
		if ( secondaryHost != null && !"".equals( secondaryHost ) )
		{
			checker.addHost( secondaryHost, secondaryPort );
		}

		String thirdHost = readString(
			"peldevik.third.wildfireserver.hostname", "xmpp3.chatservice.example" );
		int thirdPort = readInt( "peldevik.third.wildfireserver.port", 443 );
		if ( thirdHost != null && !"".equals( thirdHost ) )
		{
			checker.addHost( thirdHost, thirdPort );
		}
		
		String fourthHost = readString(
			"peldevik.fourth.wildfireserver.hostname", "xmpp4.chatservice.example" );
		int fourthPort = readInt( "peldevik.fourth.wildfireserver.port", 443 );
		if ( fourthHost != null && !"".equals( fourthHost ) )
		{
			checker.addHost( fourthHost, fourthPort );
		}
	}

	/**
	 * Each value overrides the details only when it differs from its unset marker, an empty string
	 * or port 0, so unset keys leave whatever the details already held.
	 */
	public static void configureMediaRelayDetails( MediaRelayDetails details )
	{
		String host = readString( "peldevik.datapump.hostname", "" );
		int port = readInt( "peldevik.datapump.port", 0 );
		int port2 = readInt( "peldevik.datapump.secondaryport", 0 );
		String guidForTesting = readString( "peldevik.datapump.debug.testguid", "" );
		String testUrl = readString("peldevik.debug.mediarelay.testurl", "" );
		if ( !host.equals( "" ) )
		{
			details.setHost( host );
		}
		if ( port != 0 )
		{
			details.setPort( port );
		}
		if( port2 != 0 )
		{
			details.setSecondaryPort( port2 );
		}
		if ( !guidForTesting.equals( "" ) )
		{
			details.setGuidForTesting( guidForTesting );
		}
		if ( !testUrl.equals( "" ) )
		{
			details.setUrl( testUrl );
		}
	}

	public static String getOverriddenWebShareUrl()
	{
		return readString( "peldevik.client.overridden.web.share.url", "" );
	}

	public static boolean isStartButtonEnabled()
	{
		return ApplicationConfiguration.readBoolean(
			"peldevik.client.gui.start.button.enabled", false );
	}

	/**
	 * Defaults to true, unlike the other flags here, which default to false.
	 */
	public static boolean isLoginNotificationResponseExpected()
	{
		return ApplicationConfiguration.readBoolean(
			"peldevik.client.loginnotification.response.expected", true );
	}

	/**
	 * Parses the received account info into the shared static preferences object.
	 */
	public static void installServerStoredFeatures( FeaturesAccountInfo theInfo)
	{
		theirServerStoredPreferences.parseReceivedFeatures( theInfo );
	}

	public static ServerStoredFeatures getServerStoredPreferences()
	{
		return theirServerStoredPreferences;
	}

	public static boolean isChangeUrlsToPointAtStagingEnabled()
	{
		return ApplicationConfiguration.readBoolean(
			"peldevik.change.urls.to.point.at.staging", false );
	}
}
