package com.peldevik.common.properties;

import java.io.File;

/**
 * This class lists the properties looked up in the Peldevik properties file,
 * together with their default values.
 */
public class Lookup {

    /**
     * Relative directory, so the default properties file is resolved against the process working
     * directory.
     */
    public static final String kConfigDir = "config";

    /**
     * The name of the system property which contains the name of the file from
     * which to read the Peldevik properties.
     */
    public static final String kPeldevikPropertiesFilenameProperty = "peldevik.properties.filename";

    /**
     * The default file from which to read the Peldevik properties.
     */
    public static final String kDefaultPeldevikPropertiesFile = kConfigDir + File.separator + "peldevik.properties";

    /**
     * The property name for the Wildfire Server's hostname.
     */
    public static final String kWildFireServerHostnameKey = "peldevik.wildfireserver.hostname";
    /**
     * The default Wildfire Server hostname.
     */
    public static final String kDefaultWildFireServerHostname = "xmpp.im-service.example";
    /**
     * The property name for the Secondary Wildfire Server's hostname.
     */
    public static final String kSecondaryWildFireServerHostnameKey = "peldevik.secondary.wildfireserver.hostname";
    /**
     * The default Secondary Wildfire Server hostname.
     */
    public static final String kDefaultSecondaryWildFireServerHostname = "xmpp2.im-service.example";
    /**
     * The property name for the Wildfire Server's port.
     */
    public static final String kWildFireServerPortKey = "peldevik.wildfireserver.port";
    /**
     * The default Wildfire Server port.
     */
    public static final int kDefaultWildFireServerPort = 443;
    /**
     * The property name for the Secondary Wildfire Server's port.
     */
    public static final String kSecondaryWildFireServerPortKey = "peldevik.secondary.wildfireserver.port";
    /**
     * The default Secondary Wildfire Server port.
     */
    public static final int kDefaultSecondaryWildFireServerPort = 443;

    /**
     * The property name for the third Wildfire Server's hostname.
     */
    public static final String kThirdWildFireServerHostnameKey = "peldevik.third.wildfireserver.hostname";
    /**
     * The default third Wildfire Server hostname.
     */
    public static final String kDefaultThirdWildFireServerHostname = "xmpp3.im-service.example";
    /**
     * The property name for the third Wildfire Server's port.
     */
    public static final String kThirdWildFireServerPortKey = "peldevik.third.wildfireserver.port";
    /**
     * The default third Wildfire Server port.
     */
    public static final int kDefaultThirdWildFireServerPort = 443;


    /**
     * The property name for the fourth Wildfire Server's hostname.
     */
    public static final String kFourthWildFireServerHostnameKey = "peldevik.fourth.wildfireserver.hostname";
    /**
     * The default fourth Wildfire Server hostname.
     */
    public static final String kDefaultFourthWildFireServerHostname = "xmpp4.im-service.example";
    /**
     * The property name for the fourth Wildfire Server's port.
     */
    public static final String kFourthWildFireServerPortKey = "peldevik.fourth.wildfireserver.port";
    /**
     * The default fourth Wildfire Server port.
     */
    public static final int kDefaultFourthWildFireServerPort = 443;
    
    /**
     * The following constants are property keys with no default declared in this class, so each
     * caller supplies its own fallback.
     */
    public static final String kLoginNotificationResponseExpected = "peldevik.client.loginnotification.response.expected";

    public static final String kStartButtonEnabled = "peldevik.client.gui.start.button.enabled";

    public static final String kDebugMediaRelayTestUrl = "peldevik.debug.mediarelay.testurl";

    public static final String kDebugMediaRelayTestGuid = "peldevik.datapump.debug.testguid";

    /**
     * The property name for the DataPump's hostname.
     */
    public static final String kPeldevikDataPumpHostnameKey = "peldevik.datapump.hostname";
    /**
     * The default DataPump hostname.
     */
    public static final String kDefaultPeldevikDataPumpHostname = "data1.datapump-test.example";
    /**
     * The property name for the DataPump's port.
     */
    public static final String kPeldevikDataPumpPortKey = "peldevik.datapump.port";
    
    /**
     * The default DataPump port.
     */
    public static final int kDefaultPeldevikDataPumpPort = 443;
    
    /**
     * The property name for the DataPump's ssl enabled status.
     */
    public static final String kPeldevikDataPumpSslEnabledKey = "peldevik.datapump.ssl.enabled";
    
    /**
     * The default SSL status for the DataPump.
     */
    public static final boolean kDefaultPeldevikDataPumpSslEnabled = true;    
    
    /**
     * The XMPP Search Service.
     */    
    public static final String kXmppSearchService = "search";
    
    /**
     * This xmpp service allows us to create and join multi user chat rooms to do chat conferences.
     */
    public static final String kXmppMultiUserChatService = "conference";
    
    /**
     * Set to true to enable image feedback mode on screen sharing client.
     */
    public static final String kImageFeedbackModeKey = "peldevik.screensharing.imagefeedbackmode";
    
    /**
     * Set to true to load the datapump hostname from the server. False will
     * loadthe hostname from properties.
     */
    public static final String kIsDataPumpLocationFromServer = "peldevik.datapump.locationfromserver";
    
    /**
     * The property name for the DataPump's secondary port.
     */
    public static final String kPeldevikDataPumpSecondaryPortKey = "peldevik.datapump.secondaryport";
    
    /**
     * The default DataPump secondary port.
     */
    public static final int kDefaultPeldevikDataPumpSecondaryPort = 80;
    
    /**
     * To turn on checking multiple instances of a client run on the same computer
     */
    public static final String kPeldevikSingleInstanceApplicationCheck = "peldevik.single.instance.application.check";    

    /**
     * The keys from here down likewise declare no default in this class.
     */
    public static final String kCurrentBuildDirProperty = "peldevik.current.build.dir";
    
    public static final String kOverriddenWebShareUrl = "peldevik.client.overridden.web.share.url";
    
    public static final String kOverrideSkypeLinked = "peldevik.client.skype.linked";
    
    public static final String kChatProtocolVersion = "peldevik.chat.protocol.version";
    /**
     * With kChatProtocolVersion2 this gives the two known values for kChatProtocolVersion; this
     * one is the default.
     */
    public static final String kChatProtocolVersionDefault = "mucv1";
    public static final String kChatProtocolVersion2 = "esav2";

    /**
     * Identifies that the properties are configured by the launcher.
     */
    public static final String kRunFromLauncher = "peldevik.run.from.launcher";

    /**
     * Identifies that the properties are configured by running java directly.
     */
    public static final String kRunFromJava = "peldevik.run.from.java";

    /**
     * Web session status values.
     */
    public static final String kWebsessionStatusWarning = "warning";
    /**
     * These two are property values, not property keys.
     */
    public static final String kWebsessionStatusBlock = "block";

    /**
     * The CPU throttling parameter. 
     */
    public static final String kScreenShareCpuThrottleFactor = "peldevik.screensharing.throttling.cpufactor";
    /**
     * Must be written so Float.parseFloat accepts it, since that is how PropertiesReader reads it.
     */
    public static final float kScreenShareCpuThrottleFactorDefault = 0.5F;
    
    /**
     * The maximum frames per second parameter.
     */
    public static final String kScreenShareMaxFps = "peldevik.screensharing.throttling.maxfps";
    /**
     * With the default of 1, at most one frame per second is sent.
     */
    public static final float kScreenShareMaxFpsDefault = 1F;
    
    /**
     * Change all the urls to where it will point to staging. 
     */
    public static final String kChangeUrlsToPointAtStagingEnabled = "peldevik.change.urls.to.point.at.staging";
}
