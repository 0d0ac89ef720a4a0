/*
 * Reads application settings through the properties reader, falling back to built-in defaults, and
 * applies them to the XMPP connection checker and the media relay details. Each getter reads its
 * property afresh on every call; nothing is cached in this class. The server-stored features
 * object is the one piece of shared state, a single static instance created with the class.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.comms.mediarelay.MediaRelayDetails;
import com.peldevik.client.comms.xmpp.ParallelConnectionChecker;
import com.peldevik.client.model.impl.currentuser.ServerStoredFeatures;
import com.peldevik.common.properties.PropertiesReader;
import com.peldevik.common.util.ColonSeparatedSetting;

/**
 * Constants for the Java version of Peldevik that affect the functionality of the application
 * 
 */
public class ApplicationConfiguration {
	
	/**
	 * Server stored preferences - provide some feedback from the server to the
	 * client for which preferences it should use 
	 */
	private static ServerStoredFeatures theirServerStoredPreferences = new ServerStoredFeatures();

	/**
	 * Returns aDefault when the property is absent; the int and boolean readers below work the
	 * same way.
	 */
	private static String readString(String aWhat, String aDefault) {
		return PropertiesReader.getInstance().getProperty(aWhat, aDefault);
	}

    private static int readInt(String aWhat, int aDefault) {
        return PropertiesReader.getInstance().getProperty(aWhat, aDefault);
    }
    
    private static boolean readBoolean(String aWhat, boolean aDefault) {
        return PropertiesReader.getInstance().getProperty(aWhat, aDefault);
    }
	/**
	 * Read the configuration from the properties file and apply it to the supplied connection checker.
	 */
	public static void configureConnectionChecker(ParallelConnectionChecker aChecker) {
		String lOverride = readString("peldevik.wildfireserver.hostname", "");
		// A non-empty hostname override wins outright: only that host is added, on port 443 unless
		// its port property is set, and the host list is never read.
		if (lOverride.length() > 0) {
			aChecker.addHost(lOverride, readInt("peldevik.wildfireserver.port", 443));
			return;
		}

		String lList = readString("peldevik.xmpp.hosts", "xmpp.chatservice.example,xmpp2.chatservice.example,xmpp3.chatservice.example,xmpp4.chatservice.example");
		String[] lEndpoints = lList.split(",");

		// Each comma-separated entry is taken as host then port; a missing port falls back to 443
		// and entries that are not set are skipped.
		for (String lEndpoint : lEndpoints) {
			ColonSeparatedSetting lSetting = new ColonSeparatedSetting(lEndpoint);

			if (lSetting.isSet()) {
				aChecker.addHost(lSetting.get(0, "localhost"), lSetting.get(1, 443));
			}
		}
	}
	/**
	 * Configure the media relay details object based on the properties.
	 */
	public static void configureMediaRelayDetails(MediaRelayDetails aDetails) {
		String lProperty = readString("peldevik.mediarelay.host", "");

		ColonSeparatedSetting lSetting = new ColonSeparatedSetting(lProperty);

		// Host, port and session version are applied only when the property is set; missing later
		// fields default to port 5443 and version 3.
		if (lSetting.isSet()) {
			String lHost = lSetting.get(0, "localhost");
			int lPort = lSetting.get(1, 5443);
			int lAppVersion = lSetting.get(2, 3);
			aDetails.setHost(lHost);
			aDetails.setPort(lPort);
			aDetails.setSessionVersion(lAppVersion);
		}
		
		//Intentionally overriding the details based on the properties file.
		String lProperty2 = readString("peldevik.datapump.debug.testguid", "");
		String lProperty3 = readString("peldevik.debug.mediarelay.testurl", "");
		// These two debug overrides run after, and independently of, the host setting; each
		// applies only when its property is non-empty.
		if(!lProperty2.equals("")) {//Check if the GUID has been changed from the default state
			aDetails.setGuidForTesting(lProperty2);
		}
		if(!lProperty3.equals("")) {
			aDetails.setUrl(lProperty3);
		}
	}

	public static String getOverriddenWebShareUrl() {
		// Empty when the property is absent.
		return readString("peldevik.client.overridden.web.share.url", "");
	}

	public static boolean isLoginNotificationResponseExpected() {
		return readBoolean("peldevik.client.loginnotification.response.expected", true);
	}

	public static ServerStoredFeatures getServerStoredPreferences() {
		// Every caller gets the same static instance, so changes made through it are seen across
		// the application.
		return theirServerStoredPreferences;
	}
	
	public static boolean isChangeUrlsToPointAtStagingEnabled() {
		return readBoolean("peldevik.change.urls.to.point.at.staging", false);
	}
	
	public static boolean isChangeUrlsToPointAtLocalEnabled() {
		return readBoolean("peldevik.change.urls.to.point.at.local", false);
	}
	
	public static boolean isScreenSharingDebugDialogEnabled() {
		return readBoolean("peldevik.screen.share.debug.enabled", false);
	}

	public static boolean isToIgnoreStoredWindowsLocationsAndSizes() {
		// Unlike most flags here this defaults to true, as does the login-notification flag.
		return readBoolean("peldevik.ignore.stored.window.locations.and.sizes", true);
	}

	public static boolean isRosterHeadingsHidden() {
		return readBoolean("peldevik.contact.list.headings.hidden", false);
	}

	public static boolean isAddDockIconCommandsToAccountTab() {
		return readBoolean("peldevik.debug.dock.icon.commands.on.account.tab", false);
	}

	public static boolean isUseCryptographicallySignedGuid() {
		return readBoolean("peldevik.debug.use.cryptographically.signed.guid", false);
	}
}
