/*
 * Shared constants: dotted property keys prefixed with "peldevik.", defaults paired with some of
 * them, plain option words, ascending Windows build numbers and jumplist command words. There are
 * no methods or state. Every member except kDefaultPeldevikPropertiesFile is a compile-time
 * constant, so classes compiled against them hold inlined copies and must be rebuilt when a value
 * changes.
 */
package com.peldevik.common.properties;

import java.io.File;

public class Lookup
{
	/**
	 * kDefaultPeldevikPropertiesFile joins this with File.separator, giving
	 * config/peldevik.properties on Unix-like systems and config\peldevik.properties on Windows;
	 * it is a relative path.
	 */
	public static final String kConfigDir = "config";
	/** The Peldevik properties filename property. */
	public static final String kPeldevikPropertiesFilenameProperty = "peldevik.properties.filename";
	/** The default Peldevik properties file. */
	public static final String kDefaultPeldevikPropertiesFile = kConfigDir + File.separator + "peldevik.properties";
	/** The Peldevik base dir property. */
	public static final String kPeldevikBaseDirProperty = "peldevik.base.dir";
	// default node hostname
	public static final String kDepricatedXmppServerHostnameKey = "peldevik.wildfireserver.hostname";
	/**
	 * The two Depricated keys sit beside kXmppServerHostsKey, which names hosts in the plural,
	 * while they name one hostname and one port.
	 */
	public static final String kDepricatedXmppServerPortKey = "peldevik.wildfireserver.port";
	public static final String kXmppServerHostsKey = "peldevik.xmpp.hosts";
	/**
	 * Four host names separated by commas with no spaces, so a split on "," yields them with no
	 * trimming needed.
	 */
	public static final String kDefaultXmppServers = "xmpp.chatservice.example,xmpp2.chatservice.example,xmpp3.chatservice.example,xmpp4.chatservice.example";
	/**
	 * 443 is the standard HTTPS port, as is the data pump's primary port below; the secondary port
	 * 80 is the standard HTTP port.
	 */
	public static final int kDefaultXmppServerPort = 443;
	public static final String kLoginNotificationResponseExpected = "peldevik.client.loginnotification.response.expected";
	// debug properties for connecting to deployed media relay
	public static final String kDebugMediaRelayTestUrl = "peldevik.debug.mediarelay.testurl";
	/**
	 * Unlike its neighbour, whose key sits under peldevik.debug.mediarelay, this key sits under
	 * peldevik.datapump.debug.
	 */
	public static final String kDebugMediaRelayTestGuid = "peldevik.datapump.debug.testguid";
	// Media Relay properties
	public static final String kMediaRelaySpecKey = "peldevik.mediarelay.host";
	// data pump properties
	public static final String kDefaultPeldevikDataPumpHostname = "data1.datapump.example";
	public static final int kDefaultPeldevikDataPumpPort = 443;
	public static final int kDefaultPeldevikDataPumpSecondaryPort = 80;

	public static final String kDebugIgnoreUpgradeSSLCert = "peldevik.debug.ignore.upgrade.ssl.certificate";
	public static final String kDebugUseSSLToUpgrade = "peldevik.debug.use.ssl.to.upgrade";

	public static final String kDebugUseCryptographicallySignedGUID = "peldevik.debug.use.cryptographically.signed.guid";

	public static final String kPeldevikSingleInstanceApplicationCheck = "peldevik.single.instance.application.check";

	public static final String kCurrentBuildDirProperty = "peldevik.current.build.dir";

	public static final String kOverriddenWebShareUrl = "peldevik.client.overridden.web.share.url";
	public static final String kOverrideSkypeLinked = "peldevik.client.skype.linked";
	public static final String kChatProtocolVersion = "peldevik.chat.protocol.version";
	/**
	 * Value words for kChatProtocolVersion rather than keys: mucv1 is the default and esav2 the
	 * alternative.
	 */
	public static final String kChatProtocolVersionDefault = "mucv1";
	public static final String kChatProtocolVersion2 = "esav2";
	public static final String kDockIconCommandsOnAccountTab = "peldevik.debug.dock.icon.commands.on.account.tab";
	public static final String kRunFromLauncher = "peldevik.run.from.launcher";
	public static final String kRunFromJava = "peldevik.run.from.java";
	public static final String kRunFromExe = "peldevik.run.from.exe";
	public static final String kRunFromSkype = "peldevik.run.from.skype";

	public static final String kStartInSysTray = "peldevik.runintray";

	/**
	 * Option words carry no "peldevik." prefix. The federation and watermark "none" values are the
	 * same string, so a value alone cannot show which option it belongs to.
	 */
	public static final String kFeatureNetworkIMFederationAll = "all";
	public static final String kFeatureNetworkIMFederationNone = "none";

	public static final String kFeatureScreenSharingHidden = "hidden";
	public static final String kFeatureScreenSharingBlock = "block";
	public static final String kFeatureScreenSharingUnlimited = "unlimited";

	public static final String kFeatureWatermarkTypeNone = "none";
	public static final String kFeatureWatermarkTypeSmall = "small";
	public static final String kFeatureWatermarkTypeMedium = "medium";
	public static final String kFeatureWatermarkTypeLarge = "large";

	public static final String kScreenShareCpuThrottleFactor = "peldevik.screensharing.throttling.cpufactor";
	/**
	 * Float defaults need the f suffix. Screen sharing defaults to a factor of 0.5 at 1 fps, while
	 * control sharing uses 0.1 at 5 fps.
	 */
	public static final float kScreenShareCpuThrottleFactorDefault = 0.5f;
	public static final String kScreenShareMaxFps = "peldevik.screensharing.throttling.maxfps";
	public static final float kScreenShareMaxFpsDefault = 1.0f;
	public static final String kControlShareCpuThrottleFactor = "peldevik.controlsharing.throttling.cpufactor";
	public static final float kControlShareCpuThrottleFactorDefault = 0.1f;
	public static final String kControlShareMaxFps = "peldevik.controlsharing.throttling.maxfps";
	public static final float kControlShareMaxFpsDefault = 5.0f;

	public static final String kChangeUrlsToPointAtStagingEnabled = "peldevik.change.urls.to.point.at.staging";

	public static final String kTeamMemberResetToPackageId = "peldevik.teams.member.reset.package.id";

	/**
	 * Spelled kParnter as it stands; its key ends in branding.use.peldevik, next to the partner
	 * name key.
	 */
	public static final String kParnterBrandingIgnore = "peldevik.branding.use.peldevik";
	public static final String kPartnerBrandingPartnerName = "peldevik.branding.partner.name";

	public static final String kScreenSharingDebugDialogEnabled = "peldevik.screen.share.debug.enabled";

	/**
	 * Build numbers ascend from 2600 to 6000 to 7600, so ordered comparisons against them stay
	 * meaningful.
	 */
	public static final int kWindowsXPBuildNumber = 2600;
	public static final int kWindowsVistaBuildNumber = 6000;
	public static final int kWindowsW7BuildNumber = 7600;

	public static final String kToIgnoreStoredWindowLocationsAndSizes = "peldevik.ignore.stored.window.locations.and.sizes";

	public static final String kChangeUrlsToPointAtLocalEnabled = "peldevik.change.urls.to.point.at.local";

	public static final String kVerboseScreenShareLoggingEnabled = "peldevik.verbose.screen.share.logging.enabled";

	public static final String kRosterHeadingsHidden = "peldevik.contact.list.headings.hidden";
	public static final String kShowImageInsteadOfLeftHandSide = "peldevik.show.image.instead.of.lhs";

	// jumplist commands
	public static final String kJumplistCommandPause = "pause";
	public static final String kJumplistCommandRestart = "restart";
	public static final String kJumplistCommandSwitch = "switch";
	public static final String kJumplistCommandEnd = "end";
	public static final String kJumplistPresence = "presence";
	public static final String kJumplistCommandSignOut = "signout";
	public static final String kJumplistCommandSchedule = "schedule";
	public static final String kJumplistCommandEndWebsession = "endwebsession";
	public static final String kJumplistCommandQuit = "quit";
	public static final String kJumplistCommandAbout = "about";
	public static final String kJumplistCommandRetakeControl = "retake.control";
	public static final String kJumplistCommandStartVideoRecording = "start.video.recording";
	public static final String kJumplistCommandStopVideoRecording = "stop.video.recording";
}
