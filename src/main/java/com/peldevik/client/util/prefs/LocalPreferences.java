package com.peldevik.client.util.prefs;

import com.peldevik.client.model.IUserProfile.Branding;
import com.peldevik.client.model.impl.meeting.VoiceConferencingNumber;
import com.peldevik.client.model.screen.ScreenSharingQuality;
import com.peldevik.client.model.screen.ScreenSharingType;
import com.peldevik.common.PeldevikClientBuildNumber;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.properties.PropertiesReader;
import com.peldevik.common.proxy.ILocalProxyPreferences;

import java.awt.Dimension;
import java.awt.Point;
import java.net.Proxy;
import java.util.Arrays;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * The local preferences, kept with java.util.prefs in the user's node named by the key the
 * application gives (the "app.preferences.key" resource), so each brand keeps its own settings.
 * Every change is written through at once. A value never stored reads as its default.
 */
public class LocalPreferences implements ILocalPreferences, ILocalProxyPreferences
{
	private static final String kWindow = "window";
	private static final String kConversationWindow = "conversation.window";
	private static final String kScreenShareWindow = "screenshare.window";
	private static final String kPasswordSuffix = "password";

	private final Preferences itsNode;

	/**
	 * Comes from the platform once it is initialised; it is not stored.
	 */
	private IRunPeldevikOnLogin itsRunOnLoginConfigurer;

	public LocalPreferences( String theKey )
	{
		itsNode = Preferences.userRoot().node( theKey );
	}

	// storage

	private void put( String theName, String theValue )
	{
		if ( theValue == null )
		{
			itsNode.remove( theName );
		}
		else
		{
			itsNode.put( theName, theValue );
		}
		flush();
	}

	private void putBoolean( String theName, boolean theValue )
	{
		put( theName, Boolean.toString( theValue ) );
	}

	private void putInt( String theName, int theValue )
	{
		put( theName, Integer.toString( theValue ) );
	}

	private void putFloat( String theName, float theValue )
	{
		put( theName, Float.toString( theValue ) );
	}

	private void flush()
	{
		try
		{
			itsNode.flush();
		}
		catch ( BackingStoreException e )
		{
			PeldevikLogger.getLogger().warning( "Could not store the local preferences: " + e.getMessage() );
		}
	}

	private void putDimension( String thePrefix, Dimension theSize )
	{
		putInt( thePrefix + ".width", theSize.width );
		putInt( thePrefix + ".height", theSize.height );
	}

	/**
	 * Without a stored size this gives 0 x 0, which the window sizer raises to its minimum.
	 */
	private Dimension getDimension( String thePrefix )
	{
		return new Dimension( itsNode.getInt( thePrefix + ".width", 0 ), itsNode.getInt( thePrefix + ".height", 0 ) );
	}

	private void putPoint( String thePrefix, Point theLocation )
	{
		putInt( thePrefix + ".x", theLocation.x );
		putInt( thePrefix + ".y", theLocation.y );
	}

	/**
	 * Without a stored location this gives (-1, -1), which the window locator reads as "none".
	 */
	private Point getPoint( String thePrefix )
	{
		return new Point( itsNode.getInt( thePrefix + ".x", -1 ), itsNode.getInt( thePrefix + ".y", -1 ) );
	}

	// windows

	public Dimension getWindowSize()
	{
		return getDimension( kWindow );
	}

	public void setWindowSize( Dimension theSize )
	{
		putDimension( kWindow, theSize );
	}

	public Point getWindowLocation()
	{
		return getPoint( kWindow );
	}

	public void setWindowLocation( Point theLocation )
	{
		putPoint( kWindow, theLocation );
	}

	public void setConversationWindowLocation( Point value )
	{
		putPoint( kConversationWindow, value );
	}

	public void setConversationWindowSize( Dimension value )
	{
		putDimension( kConversationWindow, value );
	}

	public Dimension getConversationWindowSize()
	{
		return getDimension( kConversationWindow );
	}

	public Point getConversationWindowLocation()
	{
		return getPoint( kConversationWindow );
	}

	public void setScreenShareWindowLocation( Point value )
	{
		putPoint( kScreenShareWindow, value );
	}

	public void setScreenShareWindowSize( Dimension value )
	{
		putDimension( kScreenShareWindow, value );
	}

	public Dimension getScreenShareWindowSize()
	{
		return getDimension( kScreenShareWindow );
	}

	public Point getScreenShareWindowLocation()
	{
		return getPoint( kScreenShareWindow );
	}

	public int getDefaultDisplay()
	{
		return itsNode.getInt( "default.display", 0 );
	}

	public void setDefaultDisplay( int value )
	{
		putInt( "default.display", value );
	}

	// login

	public boolean isAutomaticallyLoggedIn()
	{
		return itsNode.getBoolean( "automatic.login", false );
	}

	public void setAutomaticallyLoggedIn( boolean theLoggedInValue )
	{
		putBoolean( "automatic.login", theLoggedInValue );
	}

	public String getLoginPassword()
	{
		return itsNode.get( "login." + kPasswordSuffix, "" );
	}

	public void setLoginPassword( String thePassword )
	{
		put( "login." + kPasswordSuffix, thePassword );
	}

	public String getLoginUsername()
	{
		return itsNode.get( "login.username", "" );
	}

	public void setLoginUsername( String theUsername )
	{
		put( "login.username", theUsername );
	}

	public boolean isToRememberLoginDetails()
	{
		return itsNode.getBoolean( "remember.login.details", false );
	}

	public void setToRememberLoginDetails( boolean theValue )
	{
		putBoolean( "remember.login.details", theValue );
	}

	public void setIsJustLoggedOutSoDontAutomaticallyLogin( boolean _value )
	{
		putBoolean( "just.logged.out", _value );
	}

	public boolean isJustLoggedOutSoDontAutomaticallyLogin()
	{
		return itsNode.getBoolean( "just.logged.out", false );
	}

	public boolean isSignedOutManually()
	{
		return itsNode.getBoolean( "signed.out.manually", false );
	}

	public void setSignedOutManually( boolean value )
	{
		putBoolean( "signed.out.manually", value );
	}

	public void setHasEverLoggedIn( boolean loggedIn )
	{
		putBoolean( "has.ever.logged.in", loggedIn );
	}

	public boolean hasEverLoggedIn()
	{
		return itsNode.getBoolean( "has.ever.logged.in", false );
	}

	// version, licence and usage

	/**
	 * The client version these preferences were last given through setBuildNumberString.
	 */
	public String getVersion()
	{
		return getBuildNumberString();
	}

	public String getBuildNumberString()
	{
		return itsNode.get( "build.number", "" );
	}

	public void setBuildNumberString( String buildNumber )
	{
		put( "build.number", buildNumber );
	}

	public boolean hasAcceptedVersion()
	{
		return getAcceptedLicense().length() > 0 && getAcceptedLicense().equals( getVersion() );
	}

	/**
	 * The version for which the licence was last accepted, or "" when it never was.
	 */
	public String getAcceptedLicense()
	{
		return itsNode.get( "accepted.license", "" );
	}

	/**
	 * A version asks for the licence when none was ever accepted, or when it is newer than the
	 * version that accepted it.
	 */
	public boolean versionRequiresLicenseAgreement()
	{
		return getAcceptedLicense().length() == 0
				|| new PeldevikClientBuildNumber( getVersion() ).isMoreRecentThan( getAcceptedLicense() );
	}

	public void setAcceptedLicense()
	{
		put( "accepted.license", getVersion() );
	}

	public boolean isFirstRun()
	{
		return getUsageCounter() == 0;
	}

	public void incrementUsageCounter()
	{
		putInt( "usage.counter", getUsageCounter() + 1 );
	}

	private int getUsageCounter()
	{
		return itsNode.getInt( "usage.counter", 0 );
	}

	public IRunPeldevikOnLogin getRunOnLoginConfigurer()
	{
		return itsRunOnLoginConfigurer;
	}

	public void setRunOnLoginConfigurer( IRunPeldevikOnLogin theConfigurer )
	{
		itsRunOnLoginConfigurer = theConfigurer;
	}

	public boolean isToCheckForExistingClientsRunning()
	{
		return itsNode.getBoolean( "check.for.existing.clients", true );
	}

	public void setToCheckForExistingClientsRunning( boolean value )
	{
		putBoolean( "check.for.existing.clients", value );
	}

	/**
	 * Without a stored level, the level of the properties file ("peldevik.logging.level") holds.
	 */
	public String getLoggingLevel()
	{
		return itsNode.get( "logging.level", PropertiesReader.getInstance().getProperty( "peldevik.logging.level", "OFF" ) );
	}

	public void setLoggingLevel( String _value )
	{
		put( "logging.level", _value );
	}

	// location

	/**
	 * Without a stored country the conference country is detected.
	 */
	public String getCountry()
	{
		return itsNode.get( "country", VoiceConferencingNumber.kAutoDetect );
	}

	public void setCountry( String theCountry )
	{
		put( "country", theCountry );
	}

	public String getRegion()
	{
		return itsNode.get( "region", "" );
	}

	public void setRegion( String region )
	{
		put( "region", region );
	}

	public String getRegionCode()
	{
		return itsNode.get( "region.code", "" );
	}

	public void setRegionCode( String value )
	{
		put( "region.code", value );
	}

	public String getVoiceConfDefault()
	{
		return itsNode.get( "voice.conf.default", "" );
	}

	public void setVoiceConfDefault( String value )
	{
		put( "voice.conf.default", value );
	}

	public String getLastUsedScheduleAMeetingCalendarAction()
	{
		return itsNode.get( "schedule.meeting.calendar.action", "" );
	}

	public void setLastUsedScheduleAMeetingCalendarAction( String option )
	{
		put( "schedule.meeting.calendar.action", option );
	}

	public boolean isLastUsedScheduleAMeetingStartImmediately()
	{
		return itsNode.getBoolean( "schedule.meeting.start.immediately", false );
	}

	public void setLastUsedScheduleAMeetingStartImmediately( boolean _value )
	{
		putBoolean( "schedule.meeting.start.immediately", _value );
	}

	// behaviour

	public void setIsToStartMinimised( boolean isToStartMinimised )
	{
		putBoolean( "start.minimised", isToStartMinimised );
	}

	public boolean isToStartMinimised()
	{
		return itsNode.getBoolean( "start.minimised", false );
	}

	public boolean isSoundEnabled()
	{
		return itsNode.getBoolean( "sound.enabled", true );
	}

	public void setIsSoundEnabled( boolean isSoundEnabled )
	{
		putBoolean( "sound.enabled", isSoundEnabled );
	}

	public boolean isEmoticonsEnabled()
	{
		return itsNode.getBoolean( "emoticons.enabled", true );
	}

	public void setIsEmoticonsEnabled( boolean isEmoticonsEnabled )
	{
		putBoolean( "emoticons.enabled", isEmoticonsEnabled );
	}

	public boolean isExternalStatusIconsEnabled()
	{
		return itsNode.getBoolean( "external.status.icons.enabled", true );
	}

	public void setExternalStatusIconsEnabled( boolean value )
	{
		putBoolean( "external.status.icons.enabled", value );
	}

	public boolean isNotificationsDisabled()
	{
		return itsNode.getBoolean( "notifications.disabled", false );
	}

	public void setIsNotificationsDisabled( boolean value )
	{
		putBoolean( "notifications.disabled", value );
	}

	public boolean isSurveyAtEndOfSessionEnabled()
	{
		return itsNode.getBoolean( "survey.at.end.of.session", true );
	}

	public void setSurveyAtEndOfSessionEnabled( boolean surveyAtEndOfSessionEnabled )
	{
		putBoolean( "survey.at.end.of.session", surveyAtEndOfSessionEnabled );
	}

	public int getNumberOfSurveyRelatedEvents()
	{
		return itsNode.getInt( "survey.related.events", 0 );
	}

	public void incrementNumberOfSurveyRelatedEvents()
	{
		putInt( "survey.related.events", getNumberOfSurveyRelatedEvents() + 1 );
	}

	/**
	 * The stored branding, or theDefaultBranding (a Branding name) when none is stored.
	 */
	public Branding getBranding( String theDefaultBranding )
	{
		return Branding.valueOf( itsNode.get( "branding", theDefaultBranding ) );
	}

	public void setBranding( Branding theBranding )
	{
		put( "branding", theBranding.name() );
	}

	// information and helper panels

	public boolean hasSeenWebShareInformation()
	{
		return itsNode.getBoolean( "seen.webshare.information", false );
	}

	public void setHasSeenWebShareInformation( boolean _hasSeenWebShareInformation )
	{
		putBoolean( "seen.webshare.information", _hasSeenWebShareInformation );
	}

	public boolean hasSeenConfCallInviteInformation()
	{
		return itsNode.getBoolean( "seen.confcall.invite.information", false );
	}

	public void setHasSeenConfCallInviteInformation( boolean theValue )
	{
		putBoolean( "seen.confcall.invite.information", theValue );
	}

	public boolean isToShowScreenShareHelperInformation()
	{
		return itsNode.getBoolean( "show.screenshare.helper", true );
	}

	public void setIsToShowScreenShareHelperInformation( boolean _isToShowScreenShareHelperInformation )
	{
		putBoolean( "show.screenshare.helper", _isToShowScreenShareHelperInformation );
	}

	public void setIsToShowGettingStartedWizard( boolean _isToShowGettingStartedWizard )
	{
		putBoolean( "show.getting.started.wizard", _isToShowGettingStartedWizard );
	}

	public boolean getIsToShowGettingStartedWizard()
	{
		return itsNode.getBoolean( "show.getting.started.wizard", true );
	}

	public boolean isShowInitialHelperEnabled()
	{
		return itsNode.getBoolean( "show.initial.helper", true );
	}

	public void setShowInitialHelper( boolean showInitialHelper )
	{
		putBoolean( "show.initial.helper", showInitialHelper );
	}

	public boolean hasSeenPeldevikCorporateAdvert()
	{
		return itsNode.getBoolean( "seen.corporate.advert", false );
	}

	public void setHasSeenPeldevikCorporateAdvert( boolean value )
	{
		putBoolean( "seen.corporate.advert", value );
	}

	public void setHasSeenSkypeIntegrationAdvert( boolean value )
	{
		putBoolean( "seen.skype.integration.advert", value );
	}

	// skype

	public boolean isLinkedWithSkype()
	{
		return itsNode.getBoolean( "skype.linked", false );
	}

	public void setLinkedWithSkype( boolean value )
	{
		putBoolean( "skype.linked", value );
	}

	public boolean isSkypeAppHidden()
	{
		return itsNode.getBoolean( "skype.hidden", false );
	}

	public void setSkypeAppHidden( boolean value )
	{
		putBoolean( "skype.hidden", value );
	}

	public boolean isSkypeToBeLaunchedOnPeldevikStartupIfLinked()
	{
		return itsNode.getBoolean( "skype.launch.on.startup", true );
	}

	public void setSkypeToBeLaunchedOnPeldevikStartupIfLinked( boolean value )
	{
		putBoolean( "skype.launch.on.startup", value );
	}

	public boolean isSkypeConnectionFailedPanelToBeShownInContactsView()
	{
		return itsNode.getBoolean( "skype.connection.failed.panel", true );
	}

	public void setSkypeConnectionFailedPanelToBeShownInContactsView( boolean value )
	{
		putBoolean( "skype.connection.failed.panel", value );
	}

	public boolean isSkypeMessageNotificationEnabled()
	{
		return itsNode.getBoolean( "skype.message.notification", true );
	}

	public void setSkypeMessageNotificationEnabled( boolean value )
	{
		putBoolean( "skype.message.notification", value );
	}

	public boolean isSkypeShowPeldevikCustomMenuItemEnabled()
	{
		return itsNode.getBoolean( "skype.custom.menu.item", true );
	}

	// screen sharing

	public ScreenSharingType getPreferredWebShareScreenShareType()
	{
		return ScreenSharingType.getEnumFromStorage( itsNode.get( "webshare.screenshare.type", ScreenSharingType.None.getValueForStorage() ) );
	}

	public void setPreferredWebShareScreenShareType( ScreenSharingType preferredScreenSharingType )
	{
		put( "webshare.screenshare.type", preferredScreenSharingType.getValueForStorage() );
	}

	public ScreenSharingQuality getScreenSharingQuality()
	{
		return ScreenSharingQuality.getEnumFromStorage( itsNode.get( "screensharing.quality", ScreenSharingQuality.Default.getValueForStorage() ) );
	}

	public void setScreenSharingQuality( ScreenSharingQuality screenSharingQuality )
	{
		put( "screensharing.quality", screenSharingQuality.getValueForStorage() );
	}

	public boolean isFastestScreenSharingMode()
	{
		return getScreenSharingQuality() == ScreenSharingQuality.Fastest;
	}

	public boolean isToHideClientWhenScreenSharing()
	{
		return itsNode.getBoolean( "hide.client.when.screensharing", false );
	}

	public void setHideClientWhenScreenSharing( boolean hideClientWhenScreenSharing )
	{
		putBoolean( "hide.client.when.screensharing", hideClientWhenScreenSharing );
	}

	// audio

	/**
	 * Device keys are null until a device is chosen.
	 */
	public String getPreferredAudioInputDeviceKey()
	{
		return itsNode.get( "audio.input.device", null );
	}

	public void setPreferredAudioInputDeviceKey( String deviceKey )
	{
		put( "audio.input.device", deviceKey );
	}

	public String getPreferredAudioOutputDeviceKey()
	{
		return itsNode.get( "audio.output.device", null );
	}

	public void setPreferredAudioOutputDeviceKey( String deviceKey )
	{
		put( "audio.output.device", deviceKey );
	}

	public String getPreferredAudioNotificationDeviceKey()
	{
		return itsNode.get( "audio.notification.device", null );
	}

	public void setPreferredAudioNotificationDeviceKey( String deviceKey )
	{
		put( "audio.notification.device", deviceKey );
	}

	/**
	 * Levels run from 0 to 1, as the settings sliders give them; both start half way.
	 */
	public float getAudioInputLevel()
	{
		return itsNode.getFloat( "audio.input.level", 0.5f );
	}

	public void setAudioInputLevel( float audioInputLevel )
	{
		putFloat( "audio.input.level", audioInputLevel );
	}

	public float getAudioOutputLevel()
	{
		return itsNode.getFloat( "audio.output.level", 0.5f );
	}

	public void setAudioOutputLevel( float audioOutputLevel )
	{
		putFloat( "audio.output.level", audioOutputLevel );
	}

	public boolean isAudioAgcEnabled()
	{
		return itsNode.getBoolean( "audio.agc.enabled", true );
	}

	public void setAudioAgcEnabled( boolean audioAgcEnabled )
	{
		putBoolean( "audio.agc.enabled", audioAgcEnabled );
	}

	// network

	public void setNetworkUsername( String networkUsername )
	{
		put( "network.username", networkUsername );
	}

	public void setIsToRememberNetworkDetails( boolean isToRememberNetworkDetails )
	{
		putBoolean( "remember.network.details", isToRememberNetworkDetails );
	}

	public void setNetworkPassword( String password )
	{
		put( "network." + kPasswordSuffix, password );
	}

	public boolean isToRememberNetworkDetails()
	{
		return itsNode.getBoolean( "remember.network.details", false );
	}

	public String getNetworkUsername()
	{
		return itsNode.get( "network.username", "" );
	}

	public String getNetworkPassword()
	{
		return itsNode.get( "network." + kPasswordSuffix, "" );
	}

	public boolean isManualProxyConfigurationEnabled()
	{
		return itsNode.getBoolean( "manual.proxy.enabled", false );
	}

	public void setIsManualProxyConfigurationEnabled( boolean _value )
	{
		putBoolean( "manual.proxy.enabled", _value );
	}

	public String getManualProxyHostname()
	{
		return itsNode.get( "manual.proxy.hostname", "" );
	}

	public String getManualProxyPort()
	{
		return itsNode.get( "manual.proxy.port", "" );
	}

	public void setCurrentProxyDetails( Proxy.Type type, String host, int port )
	{
		put( "proxy.type", type.name() );
		put( "proxy.host", host );
		putInt( "proxy.port", port );
	}

	public Proxy.Type getLastKnownProxyType()
	{
		return Proxy.Type.valueOf( itsNode.get( "proxy.type", Proxy.Type.DIRECT.name() ) );
	}

	public String getLastKnownProxyHost()
	{
		return itsNode.get( "proxy.host", null );
	}

	public int getLastKnownProxyPort()
	{
		return itsNode.getInt( "proxy.port", 0 );
	}

	public boolean hasLastKnownProxy()
	{
		return itsNode.get( "proxy.type", null ) != null;
	}

	/**
	 * Every stored preference as "name=value", one a line in name order, for the log; passwords are
	 * left out.
	 */
	public String getSummary()
	{
		StringBuilder summary = new StringBuilder();
		try
		{
			String[] names = itsNode.keys();
			Arrays.sort( names );
			for ( String name : names )
			{
				if ( !name.endsWith( kPasswordSuffix ) )
				{
					summary.append( name ).append( '=' ).append( itsNode.get( name, "" ) ).append( '\n' );
				}
			}
		}
		catch ( BackingStoreException e )
		{
			summary.append( "unreadable: " ).append( e.getMessage() );
		}
		return summary.toString();
	}
}
