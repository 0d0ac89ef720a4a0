/*
 * Declares the contract for reading and writing the client's persistent local settings: main,
 * conversation and screen-share window geometry, login and network credentials, proxy options,
 * licence acceptance, country and region, integration flags, screen-sharing choices, audio devices
 * and levels, and flags for information already shown once. Most values come as getter and setter
 * pairs, but a few are declared in one direction only. Whether the application runs at system
 * login is not stored through a getter here; it is reached through a separate helper object that
 * works with asynchronous callbacks.
 */
package com.peldevik.client.util.prefs;

import com.peldevik.client.model.screen.ScreenSharingQuality;
import com.peldevik.client.model.screen.ScreenSharingType;

import java.awt.Dimension;
import java.awt.Point;

/**
 * The interface to the local persistent preferences storage.
 *
 */
public interface ILocalPreferences
{
	// main accessors
	Dimension getWindowSize();

	/**
	 * Window geometry is carried as AWT Dimension and Point values, and the interface sets no
	 * bounds or null rule on them, so any range checks rest with implementations and callers.
	 */
	void setWindowSize( Dimension theSize );

	Point getWindowLocation();

	void setWindowLocation( Point theLocation );


	/**
	 * Automatic login sits beside the just-logged-out flag and the manual sign-out flag below; the
	 * interface does not say how they combine, so read the implementation before changing start-up
	 * login logic.
	 */
	boolean isAutomaticallyLoggedIn();

	void setAutomaticallyLoggedIn( boolean theLoggedInValue );

	String getLoginPassword();

	void setLoginPassword( String thePassword );

	String getLoginUsername();

	void setLoginUsername( String theUsername );

	boolean hasAcceptedVersion();

	String getAcceptedLicense();

	boolean versionRequiresLicenseAgreement();

	/**
	 * Licence acceptance has three queries but a no-argument setter, so the implementation itself
	 * decides which version or licence it records as accepted.
	 */
	void setAcceptedLicense();

	boolean isFirstRun();

	void incrementUsageCounter();

	/**
	 * Returns the helper whose queryIsEnabled and setIsEnabled report results through callbacks,
	 * and whose isChangable says whether the run-at-login setting can be altered at all.
	 */
	IRunPeldevikOnLogin getRunOnLoginConfigurer();

	String getVersion();

	boolean isToRememberLoginDetails();

	void setToRememberLoginDetails( boolean theValue );

	/**
	 * Paired with the getter below; the setter uses the set-prefix form while the getter uses the
	 * is-prefix form of the same long name.
	 */
	void setIsJustLoggedOutSoDontAutomaticallyLogin( boolean _value );

	boolean isJustLoggedOutSoDontAutomaticallyLogin();

	String getBuildNumberString();

	void setBuildNumberString( String buildNumber );

	String getCountry();

	void setCountry( String theCountry );

	void setIsToStartMinimised( boolean isToStartMinimised );

	boolean isToStartMinimised();

	boolean isSoundEnabled();

	boolean isEmoticonsEnabled();

	void setIsSoundEnabled( boolean isSoundEnabled );

	void setIsEmoticonsEnabled( boolean isEmoticonsEnabled );

	boolean hasSeenWebShareInformation();

	void setHasSeenWebShareInformation( boolean _hasSeenWebShareInformation );

	void setNetworkUsername( String networkUsername );

	void setIsToRememberNetworkDetails( boolean isToRememberNetworkDetails );

	void setNetworkPassword( String password );


	boolean isToRememberNetworkDetails();

	String getNetworkUsername();

	String getNetworkPassword();

	boolean isManualProxyConfigurationEnabled();

	void setIsManualProxyConfigurationEnabled( boolean _value );

	/**
	 * Proxy host and port are read-only in this interface, with no matching setters, and the port
	 * is a String, so callers must parse it and handle empty or non-numeric text.
	 */
	String getManualProxyHostname();

	String getManualProxyPort();

	void setHasEverLoggedIn( boolean loggedIn );

	boolean isExternalStatusIconsEnabled();

	void setExternalStatusIconsEnabled( boolean value );

	/**
	 * Write-only in this interface: no matching getter is declared.
	 */
	void setToCheckForExistingClientsRunning( boolean value );

	boolean hasEverLoggedIn();

	String getLoggingLevel();

	void setLoggingLevel( String _value );

	boolean hasSeenConfCallInviteInformation();

	void setHasSeenConfCallInviteInformation( boolean theValue );

	boolean isToShowScreenShareHelperInformation();

	void setIsToShowScreenShareHelperInformation( boolean _isToShowScreenShareHelperInformation );

	void setIsToShowGettingStartedWizard( boolean _isToShowGettingStartedWizard );

	boolean getIsToShowGettingStartedWizard();

	boolean isLinkedWithSkype();

	void setLinkedWithSkype( boolean value );

	boolean isSkypeAppHidden();

	void setSkypeAppHidden( boolean value );

	boolean isSkypeToBeLaunchedOnPeldevikStartupIfLinked();

	void setSkypeToBeLaunchedOnPeldevikStartupIfLinked( boolean value );

	boolean isSkypeConnectionFailedPanelToBeShownInContactsView();

	void setSkypeConnectionFailedPanelToBeShownInContactsView( boolean value );

	boolean hasSeenPeldevikCorporateAdvert();

	void setHasSeenPeldevikCorporateAdvert( boolean value );

	/**
	 * Write-only in this interface: no matching getter is declared.
	 */
	void setHasSeenSkypeIntegrationAdvert( boolean value );

	boolean isSkypeMessageNotificationEnabled();

	void setSkypeMessageNotificationEnabled( boolean value );

	/**
	 * Read-only in this interface: no setter is declared for this flag.
	 */
	boolean isSkypeShowPeldevikCustomMenuItemEnabled();

	void setConversationWindowLocation( Point value );

	void setConversationWindowSize( Dimension value );

	public Dimension getConversationWindowSize();

	public Point getConversationWindowLocation();

	void setScreenShareWindowLocation( Point value );

	void setScreenShareWindowSize( Dimension value );

	Dimension getScreenShareWindowSize();

	Point getScreenShareWindowLocation();

	String getRegion();

	void setRegion( String region );

	String getRegionCode();

	void setRegionCode( String value );

	String getVoiceConfDefault();

	void setVoiceConfDefault( String value );

	String getLastUsedScheduleAMeetingCalendarAction();

	void setLastUsedScheduleAMeetingCalendarAction( String option );

	boolean isLastUsedScheduleAMeetingStartImmediately();

	void setLastUsedScheduleAMeetingStartImmediately( boolean _value );

	boolean isSignedOutManually();

	void setSignedOutManually( boolean value );

	/**
	 * Screen-sharing choices are held as the model's ScreenSharingType and ScreenSharingQuality
	 * values rather than as strings.
	 */
	ScreenSharingType getPreferredWebShareScreenShareType();

	void setPreferredWebShareScreenShareType( ScreenSharingType preferredScreenSharingType );

	ScreenSharingQuality getScreenSharingQuality();

	void setScreenSharingQuality( ScreenSharingQuality screenSharingQuality );

	/**
	 * True when the screen sharing quality is Fastest.
	 */
	boolean isFastestScreenSharingMode();

	boolean isShowInitialHelperEnabled();

	void setShowInitialHelper( boolean showInitialHelper );

	/**
	 * Audio devices are chosen separately for input, output and notifications, each identified by
	 * a string key.
	 */
	String getPreferredAudioInputDeviceKey();

	void setPreferredAudioInputDeviceKey( String deviceKey );

	String getPreferredAudioOutputDeviceKey();

	void setPreferredAudioOutputDeviceKey( String deviceKey );

	String getPreferredAudioNotificationDeviceKey();

	void setPreferredAudioNotificationDeviceKey( String deviceKey );

	/**
	 * Audio levels are floats with no range declared here, so implementations and callers must
	 * agree on the scale.
	 */
	float getAudioInputLevel();

	void setAudioInputLevel( float audioInputLevel );

	float getAudioOutputLevel();

	void setAudioOutputLevel( float audioOutputLevel );

	boolean isAudioAgcEnabled();

	void setAudioAgcEnabled( boolean audioAgcEnabled );

	/**
	 * Has no setter; it returns a single String whose content the interface does not define.
	 */
	String getSummary();

	boolean isSurveyAtEndOfSessionEnabled();

	void setSurveyAtEndOfSessionEnabled( boolean surveyAtEndOfSessionEnabled );

	boolean isToHideClientWhenScreenSharing();

	void setHideClientWhenScreenSharing( boolean hideClientWhenScreenSharing );

	/**
	 * The default display is held as an int; the interface gives no range or meaning for it.
	 */
	int getDefaultDisplay();

	void setDefaultDisplay( int value );

	boolean isNotificationsDisabled();

	void setIsNotificationsDisabled( boolean value );

}
