package com.peldevik.client.model.impl.currentuser;

import com.peldevik.client.model.IUserProfile.Branding;
import com.peldevik.client.model.IUserProfile.UseCase;
import com.peldevik.client.model.IUserScreenSharingProfile;
import com.peldevik.client.util.watermark.WatermarkDisplayMode;
import com.peldevik.client.util.watermark.WatermarkSettings;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.model.accountinfo.AccountInfo;
import com.peldevik.common.model.accountinfo.FeaturesAccountInfo;
import com.peldevik.common.model.accountinfo.TeamEntriesAccountInfo;
import com.peldevik.common.model.accountinfo.TeamEntryAccountInfo;
import com.peldevik.common.model.accountinfo.VoiceConferencingAccountInfo;
import com.peldevik.common.properties.PropertiesReader;

import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

/**
 * Objects of this class hold the user's feature settings received from the
 * server.
 */

public class ServerStoredFeatures
{
    /**
     * By default the provider is assumed to be Peldevik, hence this flag defaults to TRUE.
     */
    private boolean itsIsPeldevikProvider;

    /**
     * By default we assume the caller can call into the conference (if the server doesn't update us).
     */
    private boolean itsHasConferenceCalling;

    /**
     * By default we assume webshare passwords are disabled until told otherwise.
     */
    private boolean itsHasWebsharePasswordEnabled;

    /**
     * By default we assume screenshare participant limits are disabled until told otherwise.
     */
    private boolean itsHasScreenShareParticipantLimit;

    /**
     * By default we assume the max screenshare participants is zero.
     */
    private int itsScreenShareParticipantLimitMax;

    /**
     * By default we assume the package is not upgradable.
     */
    private boolean itsIsPackageUpgradable;

    /**
     * Whether client shall add the 'Find contacts' menu item
     */
    private boolean itsIsFindContactsEnabled;

    /**
     * Whether client shall add the Skype contact items to Find Contacts menu
     */
    private boolean itsIsSkypeEnabled;

    /**
     * Whether the IM federation features should be enabled.
     */
    private boolean itsIsIMFederationEnabled;

    /**
     * Contains the partner account link. Default to empty string.
     */
    private String itsPartnerAccountLink;

    /**
     * Whether the present mode is displayed
     */
    private boolean itsIsPresentModeEnabled;

    /**
     * Whether the voip mode is displayed.
     */
    private boolean itsIsVoipEnabled;

    /**
     * Whether the voip bridge mode is displayed - this is true by default.
     */
    private boolean itsIsVoipBridgeEnabled;

    /**
     * Whether Vidyo feature is enabled.
     */
    private boolean itsIsVidyoEnabled;

    /**
     * Whether Vidyo recording feature is enabled.
     */
    private boolean itsIsVidyoRecordingEnabled;

    /**
     * Whether the user can see the application sharing button
     */
    private String itsScreenShareApplicationSharing;

    /**
     * The current status of show me user setting
     */
    private String itsScreenShareShowMe;

    /**
     * Container for several membersets of voice conferencing type
     */
    private VoiceConferencingAccountInfo itsReceivedVoiceConferencingAccountInfo;

    /**
     * Whether the user is a meeting organiser and can manage inbound bridge numbers.
     */
    private boolean itsIsMeetingOrganiser;

    /**
     * Whether the user can see the conference call button
     */
    private boolean itsHasConferenceCallButton = false;

    /**
     * Whether the webshare window shall display the full webshare chat window, or just the view screen
     */
    private boolean itsWebShareScreenViewOnly;

    /**
     * Whether the chat is disabled on the webshare window
     */
    private boolean itsChatDisabled;

    /**
     * The default sv2.5 approximation value for a full screen update given previous screen.
     */
    private int itsScreenVideo157DefaultApproximationValue;

    /**
     * The fastest sv2.5 approximation value for a full screen update given previous screen.
     */
    private int itsScreenVideo157FastestApproximationValue;

    /**
     * Whether to use the YG3 protocol
     */
    private boolean itsIsScreenShareProtocolYG3Enabled;

    /**
     * The target CPU usage when screen or control sharing.
     */
    private float itsScreenSharingTargetCpuUsage;

    /**
     * The maximum screen sharing capture per second.
     */
    private float itsScreenShareMaxCaptureRate;

    /**
     * The target CPU usage when control sharing is requested.
     */
    private float itsControlSharingTargetCpuUsage;

    /**
     * The maximum control sharing capture per second.
     */
    private float itsControlShareMaxCaptureRate;

    /**
     * The desired zero-participant behaviour
     */
    private IUserScreenSharingProfile.ZeroParticipantBehaviour
        itsZeroParticipantBehaviour;

    /**
     * The desired use-case - does not necessarily reflect the presence or
     * absence of any individual feature.
     */
    private UseCase itsUseCase = UseCase.WebConferencing;

    /**
     * The desired branding - does not necessarily reflect the presence or absence of any individual feature.
     */
    private Branding itsBranding = Branding.PeldevikDefault;

    /**
     * Whether the client should show the admin object, and body for managing a team
     */
    private boolean itsIsTeamAdmin = false;

    /**
     * The settings for whether watermarks should be shown or not.
     */
    private WatermarkSettings itsWatermarkSettings;

    /**
     * The number of sessions to wait for before displaying the server survey.
     */
    private int itsSurveySessionsToDisplayAfter;

    /**
     * Indicates if this customer is allowed to see the Optimize screen sharing feature
     */
    private boolean itsIsMonitorConfigurationDisplayEnabled;

    /**
     * The current status of multiple monitors user setting
     */
    private String itsScreenShareMultipleMonitors;

    /**
     * If we should show the image in the left hand side or not
     */
    private boolean itsIsToShowImageInsteadOfLeftHandSide;

    /**
     * Whether the client's help base URL is to be overridden.
     */
    private String itsHelpBaseUrlOverride;

    /**
     * Exactly one of the two chat protocols is in use: "esav2" selects ESA v2, any other value of
     * "xmppProtocolVersion" MUC v1.
     */
    private boolean itsXmppProtocolMucV1 = true;
    private boolean itsXmppProtocolEsaV2 = false;

    /**
     * Initialises the default feature settings
     */
    public ServerStoredFeatures()
    {
        // Default feature settings.
        itsIsPeldevikProvider = true;
        // These defaults apply until parseReceivedFeatures runs and mirror the defaults it passes
        // for missing keys, so a change here should be matched there.
        itsHasConferenceCalling = true;
        itsHasWebsharePasswordEnabled = false;
        itsHasScreenShareParticipantLimit = false;
        itsScreenShareParticipantLimitMax = 0;
        itsIsPackageUpgradable = false;
        itsIsFindContactsEnabled = true;
        itsIsSkypeEnabled = false;
        itsIsIMFederationEnabled = true;
        // Null here, but parseReceivedFeatures sets "" when the key is absent, so callers may see
        // either null or an empty string.
        itsPartnerAccountLink = null;
        itsIsPresentModeEnabled = false;
        itsIsVoipEnabled = false;
        itsIsVoipBridgeEnabled = true;
        itsIsVidyoEnabled = false;
        itsIsVidyoRecordingEnabled = false;
        itsScreenShareShowMe = "hidden";
        itsHasConferenceCallButton   = false;
        itsWebShareScreenViewOnly = false;
        itsChatDisabled = false;
        // Default
        itsScreenVideo157DefaultApproximationValue = 4;
        itsScreenVideo157FastestApproximationValue = 60;

        // By default disable the YG3 protocol
        itsIsScreenShareProtocolYG3Enabled = false;

    }

    /**
     * Static helper method to convert client properties back to "features" format
     * @param theClientProperties the client properties to convert
     * @return an AccountInfo containing the same properties
     */
    public static AccountInfo convertClientPropertiesToFeatures(Properties theClientProperties)
    {
        // Every property is copied as a string, with no key filtering, into the features section
        // of a fresh AccountInfo.
        AccountInfo theAccountInfo = new AccountInfo();
        FeaturesAccountInfo theFeaturesAccountInfo = new FeaturesAccountInfo(null);
        theAccountInfo.setFeatures(theFeaturesAccountInfo);

        for (Map.Entry<Object, Object> mapEntry : theClientProperties.entrySet())
        {
            // The casts assume every key and value in the Properties is a String; a non-String
            // entry put in directly would throw ClassCastException.
            String theKey = (String)mapEntry.getKey();
            String theValue = (String)mapEntry.getValue();
            theFeaturesAccountInfo.set(theKey, theValue);
        }
        return theAccountInfo;
    }

    /**
     * Populates the class with data concerning voice conferencing from the given VoiceConferencingAccountInfo
     */
    public void parseReceivedVoiceConferencing(VoiceConferencingAccountInfo theVoiceConferencingAccountInfo)
    {
        // The reference is stored as given; null is accepted and the voice conferencing getters
        // then report "" or false.
        itsReceivedVoiceConferencingAccountInfo = theVoiceConferencingAccountInfo;
    }

    /**
     * Sets the team admin flag if any team entry is an admin; a null argument leaves the current
     * flag unchanged.
     */
    public void parseReceivedTeams(TeamEntriesAccountInfo theTeamEntryAccountInfo)
    {
        if (theTeamEntryAccountInfo == null)
        {
            return;
        }
        // check if we are an administrator?
        for (TeamEntryAccountInfo theTeamEntry : theTeamEntryAccountInfo.getEntries())
        {
            if (theTeamEntry.isAdmin())
            {
                // The flag is only ever raised here, never cleared, so a later call with no admin
                // entries keeps an earlier true.
                itsIsTeamAdmin = true;
                return;
            }
        }
    }

    /**
     * Populates the class with data from the given FeaturesAccountInfo
     */
    public void parseReceivedFeatures(FeaturesAccountInfo theFeatures)
    {
        // With no features every field keeps its constructor default, and the string and watermark
        // fields used by the getters stay null.
        if (theFeatures == null)
        {
            PeldevikLogger.getLogger().warning("No Server properties received");
            return;
        }

        // Use case and branding are parsed first; unknown values fall back to the given defaults
        // rather than failing.
        itsUseCase = getUseCaseOrUseDefault(theFeatures, UseCase.WebConferencing);
        itsBranding = getBrandingOrUseDefault(theFeatures, Branding.PeldevikDefault);

        String theChangePasswordProvider =
                getValueOrUseDefault(theFeatures, "changePasswordProvider", "peldevik");

        itsHasConferenceCalling = getValueOrUseDefault(theFeatures, "hasConferenceCalling", true);

        // Any provider other than exactly "peldevik" makes isChangePasswordByUrlLink return true;
        // the absent key counts as "peldevik".
        itsIsPeldevikProvider = "peldevik".equals(theChangePasswordProvider);

        itsHasWebsharePasswordEnabled = getValueOrUseDefault(theFeatures, "webshare.password.test", false);

        itsHasScreenShareParticipantLimit = getValueOrUseDefault(theFeatures, "limit.screenshare.participants", false);

        itsScreenShareParticipantLimitMax =
                getValueOrUseDefault(theFeatures, "limit.screenshare.participants.max", 0);

        itsIsPackageUpgradable = getValueOrUseDefault(theFeatures, "package.upgradeable", false);

        itsIsFindContactsEnabled = getValueOrUseDefault(theFeatures, "network.findcontacts", true);

        itsIsSkypeEnabled = getValueOrUseDefault(theFeatures, "network.skype", false);

        String theIMFederationEnabled = getValueOrUseDefault(theFeatures, "network.imfederation", "all");
        // Only "none" and "all" change the flag; any other value is logged and the previous value
        // is kept.
        if ( theIMFederationEnabled.compareTo("none") == 0 )
        {
            itsIsIMFederationEnabled = false;
        }
        else if ( theIMFederationEnabled.compareTo("all") == 0 )
        {
            itsIsIMFederationEnabled = true;
        }
        else
        {
            PeldevikLogger.getLogger().log(Level.WARNING, "Unsupported IM setting : "+theIMFederationEnabled);
        }

        // Absent key gives an empty string, unlike the null the constructor sets.
        itsPartnerAccountLink = getValueOrUseDefault(theFeatures, "partner.account.link", "");

        itsIsPresentModeEnabled = getValueOrUseDefault(theFeatures, "present", false);

        itsIsVoipEnabled = getValueOrUseDefault(theFeatures, "voip", false);

        itsIsVoipBridgeEnabled = getValueOrUseDefault(theFeatures, "voip.pstnbridge", true);

        itsIsVidyoEnabled = getValueOrUseDefault(theFeatures, "vidyo", false);

        itsIsVidyoRecordingEnabled = getValueOrUseDefault(theFeatures, "vidyo.recording", false);

        // These three keep raw strings; "hidden" hides the button and "unlimited" enables the
        // feature, any other value shows the button but leaves the feature disabled.
        itsScreenShareApplicationSharing = getValueOrUseDefault(theFeatures, "screenshare.application", "hidden");

        itsScreenShareMultipleMonitors = getValueOrUseDefault(theFeatures, "screenshare.multidisplay", "hidden");

        itsScreenShareShowMe = getValueOrUseDefault(theFeatures, "screenshare.showme", "hidden");

        itsIsMeetingOrganiser = getValueOrUseDefault(theFeatures, "meeting.organiser", false);

        String theXmppProtocol = getValueOrUseDefault(theFeatures, "xmppProtocolVersion", "mucv1");
        itsXmppProtocolEsaV2 = "esav2".equals(theXmppProtocol);
        itsXmppProtocolMucV1 = !itsXmppProtocolEsaV2;

        itsHasConferenceCallButton = getValueOrUseDefault(theFeatures, "conference.call.button", false);

        itsWebShareScreenViewOnly = getValueOrUseDefault(theFeatures, "webshare.screenviewonly", false);

        itsChatDisabled = getValueOrUseDefault(theFeatures, "chat.disabled", false);

        // The local properties reader supplies defaults that server values override.
        PropertiesReader thePropertiesReader = PropertiesReader.getInstance();

        // The server key takes precedence; the local debug property, itself defaulting to 4, is
        // used only when the key is missing or not an integer.
        itsScreenVideo157DefaultApproximationValue =
                getValueOrUseDefault(theFeatures, "screenshare.screenvideo.157.default.approximation",
                        thePropertiesReader.getProperty("peldevik.debug.sv2.approx", 4));

        itsScreenVideo157FastestApproximationValue =
                getValueOrUseDefault(theFeatures, "screenshare.screenvideo.157.fastest.approximation", 60);

        // Local defaults for screen sharing throttling: 0.5 CPU factor and 1.0 captures per second
        // unless the properties say otherwise.
        float theTecdefaultScreenShareCpuFactor =
                thePropertiesReader.getProperty("peldevik.screensharing.throttling.cpufactor", 0.5F);

        float theTecdefaultScreenShareMaxFpsSetting =
                thePropertiesReader.getProperty("peldevik.screensharing.throttling.maxfps", 1.0F);

        itsScreenSharingTargetCpuUsage =
                getValueOrUseDefault(theFeatures, "screenshare.target.cpu", theTecdefaultScreenShareCpuFactor);

        itsScreenShareMaxCaptureRate =
                getValueOrUseDefault(theFeatures, "screenshare.max.capture.rate",
                        theTecdefaultScreenShareMaxFpsSetting);

        // Control sharing uses a lower CPU factor of 0.1 but a higher rate of 5.0 captures per
        // second by default.
        float theTecdefaultControlShareCpuFactor =
                thePropertiesReader.getProperty("peldevik.controlsharing.throttling.cpufactor", 0.1F);

        float theTecdefaultControlShareMaxFpsSetting =
                thePropertiesReader.getProperty("peldevik.controlsharing.throttling.maxfps", 5.0F);

        itsControlSharingTargetCpuUsage =
            getValueOrUseDefault(theFeatures, "controlshare.target.cpu",
                    theTecdefaultControlShareCpuFactor);

        itsControlShareMaxCaptureRate =
            getValueOrUseDefault(theFeatures, "controlshare.max.capture.rate",
                    theTecdefaultControlShareMaxFpsSetting);

        // A new object is built on every parse, so callers holding an earlier instance do not see
        // updates.
        itsZeroParticipantBehaviour = new IUserScreenSharingProfile.ZeroParticipantBehaviour();
        itsZeroParticipantBehaviour.itsMaxCaptureFps =
                getValueOrUseDefault(theFeatures, "screenshare.zeroparticipant.max.capture.rate", 0.2F);

        // Defaults give 0.2 captures per second, one frame every 5 seconds, after a 30000 ms (30
        // second) delay.
        itsZeroParticipantBehaviour.itsMsecBeforeSlowingDown =
                getValueOrUseDefault(theFeatures, "screenshare.zeroparticipant.slowdown.delay", 30000);

        // to enable the use of the upgraded YG3 protocol.
        itsIsScreenShareProtocolYG3Enabled =
                getValueOrUseDefault(theFeatures, "screenshare.protocol.yg3", false);

        // Text and type are read directly, so either may be null and is passed on as is.
        String theWatermarkText = theFeatures.get("watermark.text");
        String theWatermarkType = theFeatures.get("watermark.type");

        WatermarkDisplayMode theWatermarkDisplayMode =
                WatermarkDisplayMode.getModeByFeatureText(theWatermarkType);
        itsWatermarkSettings = new WatermarkSettings(theWatermarkText, theWatermarkDisplayMode);

        itsSurveySessionsToDisplayAfter =
                getValueOrUseDefault(theFeatures, "survey.sessionstodisplayafter", 0);

        itsIsToShowImageInsteadOfLeftHandSide =
                getValueOrUseDefault(theFeatures, "show.lhs.image", false);

        // Null default, so a missing key means no override.
        itsHelpBaseUrlOverride = getValueOrUseDefault(theFeatures, "client.help.base.url.override", null);
    }

    /**
     * Get a value set from the FeaturesAccountInfo or use the default value
     */
    private String getValueOrUseDefault(FeaturesAccountInfo theFeatures, String theFeaturesKey,
            String theDefaultValue)
    {
        // Present values are returned unchanged, including an empty string.
        String theValue = theFeatures.get(theFeaturesKey);
        if (theValue != null)
        {
            return theValue;
        }
        else
        {
            return theDefaultValue;
        }
    }

    /**
     * Get an integer value from the FeaturesAccountInfo or use the default value
     */
    private int getValueOrUseDefault(FeaturesAccountInfo theFeatures, String theFeaturesKey, int theDefaultValue)
    {
        // A missing key gives null, which Integer.parseInt rejects with NumberFormatException, so
        // absent and malformed values both fall back to the default.
        String theStringValue = theFeatures.get(theFeaturesKey);
        try
        {
            int theIntValue = Integer.parseInt(theStringValue);
            return theIntValue;
        }
        catch (NumberFormatException theNumberException)
        {
                // if we have a garbled value - just return the default
        }
        return theDefaultValue;
    }

    /**
     * Get a float value from the FeaturesAccountInfo or use the default value
     */
    private float getValueOrUseDefault(FeaturesAccountInfo theFeatures,
                                                  String      theFeatureKey,
                                                  float       theDefaultValue)
    {
        float           theValue;
        final String    theStringValue = theFeatures.get(theFeatureKey);

        // Null is checked before parsing, so a missing value and a value like "abc" both yield the
        // default.
        if(theStringValue == null)
        {
            theValue = theDefaultValue;
        }
        else
        {
            try
            {
                theValue = Float.parseFloat(theStringValue);
            }
            catch (NumberFormatException theNumberFormatException)
            {
                theValue = theDefaultValue;
            }
        }

        return theValue;
    }

    /**
     * Get a boolean value from the FeaturesAccountInfo or use the default value
     */
    private boolean getValueOrUseDefault(FeaturesAccountInfo theFeatures, String theFeaturesKey, boolean theDefaultValue)
    {
        // Only the exact lowercase strings "true" and "false" are recognised; "TRUE", "yes" or "1"
        // fall through to the default.
        String theStringValue = theFeatures.get(theFeaturesKey);
        boolean theBooleanValue = theDefaultValue;
        if (theStringValue == null)
        {
            return theDefaultValue;
        }
        else if ("true".equals(theStringValue))
        {
            return true;
        }
        else if ("false".equals(theStringValue))
        {
            return false;
        }

        return theBooleanValue;
    }

    private UseCase getUseCaseOrUseDefault(FeaturesAccountInfo theFeatures,
                                           UseCase theDefault)
    {
        // Values must match exactly and are case sensitive; anything unrecognised returns the
        // default.
        String theValue = theFeatures.get("package.usecase");

        if (theValue == null)
        {
            return theDefault;
        }
        else if ("web-conferencing".equals(theValue))
        {
            return UseCase.WebConferencing;
        }
        else if ("team-collaboration".equals(theValue))
        {
            return UseCase.TeamCollaboration;
        }
        else if ("video-conferencing".equals(theValue))
        {
            return UseCase.VideoConferencing;
        }
        else if ("all".equals(theValue))
        {
            return UseCase.All;
        }
        else
        {
            return theDefault;
        }
    }

    /**
     * Get a branding from the FeaturesAccountInfo or use the default value
     */
    private Branding getBrandingOrUseDefault(FeaturesAccountInfo theFeatures,
                                             Branding theDefault)
    {
        // Only the two Powwownow strings are recognised; any other value, including an unknown
        // brand, yields the default.
        String theValue = theFeatures.get("branding");

        if (theValue == null)
        {
            return theDefault;
        }
        else if ("powwownow.plus".equals(theValue))
        {
            return Branding.PowwownowPlus;
        }
        else if ("powwownow.default".equals(theValue))
        {
            return Branding.PowwownowDefault;
        }
        else
        {
            return theDefault;
        }
    }

    public boolean isXmppProtocolMucV1()
    {
        return itsXmppProtocolMucV1;
    }

    public boolean isXmppProtocolEsaV2()
    {
        return itsXmppProtocolEsaV2;
    }

    /**
     * Returns true if changing of password of this user is done by an Url link
     */
    public boolean isChangePasswordByUrlLink()
    {
        return !itsIsPeldevikProvider;
    }

    /**
     * Returns true if the caller has conference call permissions.
     */
    public boolean hasConferenceCalling()
    {
        return itsHasConferenceCalling;
    }

    /**
     * Returns true if the webshare has password enabled.
     */
    public boolean hasWebsharePasswordEnabled()
    {
        return itsHasWebsharePasswordEnabled;
    }

    /**
     * Returns true if the application sharing is enabled
     */
    public boolean isApplicationSharingEnabled()
    {
        // Throws NullPointerException if called before features were parsed, since the field is
        // then still null.
        if (itsScreenShareApplicationSharing.equalsIgnoreCase("unlimited"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Returns true if the screenshare has a participant limit.
     */
    public boolean hasScreenShareParticipantLimit()
    {
        return itsHasScreenShareParticipantLimit;
    }

    /**
     * Returns the maximum number of screenshare participants if a limit is in place.
     */
    public int getScreenShareParticipantLimitMax()
    {
        return itsScreenShareParticipantLimitMax;
    }

    /**
     * Returns true if the package can be upgraded
     */
    public boolean isPackageUpgradable()
    {
        return itsIsPackageUpgradable;
    }

    /**
     * Returns whether the client shall add Find contacts menu item
     */
    public boolean isFindContactsEnabled()
    {
        return itsIsFindContactsEnabled;
    }

    /**
     * Returns whether the client shall add Skype items to Find Contacts menu
     */
    public boolean isSkypeEnabled()
    {
        return itsIsSkypeEnabled;
    }

    /**
     * Returns whether the client is to enable the IM federation features.
     */
    public boolean isIMFederationEnabled()
    {
        return itsIsIMFederationEnabled;
    }

    /**
     * Returns the partner account link. For most users it is an empty string
     */
    public String getPartnerAccountLink()
    {
        return itsPartnerAccountLink;
    }

    /**
     * To find out whether this customer is allowed to see the display Optimize screen sharing feature
     */
    public boolean isMonitorConfigurationDisplayEnabled()
    {
        // This flag is not set anywhere in this class, so it stays false.
        return itsIsMonitorConfigurationDisplayEnabled;
    }

    /**
     * Returns true if the show me is enabled
     */
    public boolean isShowMeEnabled()
    {
        // Same null precondition as isApplicationSharingEnabled.
        if (itsScreenShareShowMe.equalsIgnoreCase("unlimited"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Returns whether the present mode is to be displayed
     */
    public boolean isPresentModeEnabled()
    {
        return itsIsPresentModeEnabled;
    }

    /**
     * Returns whether the voip mode is to be displayed
     */
    public boolean isVoipEnabled()
    {
        return itsIsVoipEnabled;
    }

    /**
     * Returns whether the voip bridge mode is to be displayed
     */
    public boolean isVoipBridgeEnabled()
    {
        return itsIsVoipBridgeEnabled;
    }

    /**
     * Returns whether Vidyo is enabled or not
     */
    public boolean isVidyoEnabled()
    {
        return itsIsVidyoEnabled;
    }

    /**
     * Returns whether to see the application sharing button
     */
    public boolean isToSeeApplicationSharing()
    {
        // Any value other than "hidden" shows the button, even if the feature itself is not
        // "unlimited".
        if (itsScreenShareApplicationSharing.equalsIgnoreCase("hidden"))
        {
            return false;
        }
        else return true;
    }

    /**
     * Returns whether to see the show me button
     */
    public boolean isToSeeShowMe()
    {
        if (itsScreenShareShowMe.equalsIgnoreCase("hidden"))
        {
            return false;
        }
        else return true;
    }

    /**
     * Returns the package settings for the current member set
     */
    public String getVoiceConferencingPackage()
    {
        // An empty string is returned when no voice conferencing info has been received.
        String thePackageType = "";
        if (itsReceivedVoiceConferencingAccountInfo != null)
        {
            thePackageType = itsReceivedVoiceConferencingAccountInfo.getPackageName();
        }
        return thePackageType;
    }

    /**
     * Returns whether local dial in is enables for the current member set
     */
    public boolean isVoiceConferencingTypeLocalDialInEnabled()
    {
        boolean theVoiceConferencingLocalDialInStatus = false;
        if (itsReceivedVoiceConferencingAccountInfo != null)
        {
            theVoiceConferencingLocalDialInStatus = itsReceivedVoiceConferencingAccountInfo.isLocalDialInEnabled();
        }
        return theVoiceConferencingLocalDialInStatus;
    }

    /**
     * Returns whether toll free dial in is enables for the current member set
     */
    public boolean isVoiceConferencingTypeTollFreeEnabled()
    {
        boolean theVoiceConferencingTollFreeStatus = false;
        if (itsReceivedVoiceConferencingAccountInfo != null)
        {
            theVoiceConferencingTollFreeStatus = itsReceivedVoiceConferencingAccountInfo.isTollFreeEnabled();
        }
        return theVoiceConferencingTollFreeStatus;
    }

    /**
     * Returns whether enhanced pin security is enabled for the current member set
     */
    public boolean isEnhancedPinSecurityEnabled()
    {
        boolean theEnhancedPinSecurityStatus = false;
        if (itsReceivedVoiceConferencingAccountInfo != null)
        {
            theEnhancedPinSecurityStatus = itsReceivedVoiceConferencingAccountInfo.isEnhancedPinSecurityEnabled();
        }
        return theEnhancedPinSecurityStatus;
    }

    /**
     * Returns whether the user is a meeting organiser and can manage inbound bridge numbers.
     */
    public boolean isMeetingOrganiser()
    {
        return itsIsMeetingOrganiser;
    }

    /**
     * Returns whether the user has the conference call button
     */
    public boolean hasConferenceCallButton()
    {
        return itsHasConferenceCallButton;
    }

    /**
     * Returns whether the webshare window has chat input window
     * @return true if not view only
     */
    public boolean hasWebShareChatInputWindow()
    {
        // Inverted: view only mode means no chat input window.
        return (!itsWebShareScreenViewOnly);
    }

    /**
     * Returns whether the webshare window has chat disabled.
     * @return true if webshare chat is disabled
     */
    public boolean hasChatDisabled()
    {
        return itsChatDisabled;
    }

    /**
     * To get the default full screen update approximation value
     * @return the default approximation value
     */
    public int getScreenVideo157DefaultApproximationValue()
    {
        return itsScreenVideo157DefaultApproximationValue ;
    }

    /**
     * To get the SV2.5 wire protocol approximation value that makes the screenshare use the least possible
     * network traffic
     * @return default fastest approximation value
     */
    public int getScreenVideo157FastestApproximationValue()
    {
        return itsScreenVideo157FastestApproximationValue;
    }

    /**
     * Gets the maximum number of screen frames to capture per second.
     * @return the number of times a screen frame should be captured per second.
     */
    public float getScreenShareMaxCaptureRate()
    {
        return itsScreenShareMaxCaptureRate;
    }

    /**
     *  Gets the target CPU usage when screen or control sharing.
     *  @return the CPU target.
     */
    public float getScreenSharingTargetCpuUsage()
    {
        return itsScreenSharingTargetCpuUsage;
    }

    /**
     * Gets the maximum number of control frames to capture per second.
     * @return the number of times a control frame should be captured per second.
     */
    public float getControlShareMaxCaptureRate()
    {
        return itsControlShareMaxCaptureRate;
    }

    /**
     *  Gets the target CPU usage when control sharing is requested.
     *  @return the CPU target.
     */
    public float getControlSharingTargetCpuUsage()
    {
        return itsControlSharingTargetCpuUsage;
    }

    /**
     * To get the default zero-participant behaviour
     * @return the default zero-participant behaviour
     */
    public IUserScreenSharingProfile.ZeroParticipantBehaviour getZeroParticipantBehaviour()
    {
        // Null until parseReceivedFeatures succeeds.
        return itsZeroParticipantBehaviour;
    }

    /**
     * Returns the use-case.
     * @return the use-case - never null
     */
    public UseCase getUseCase()
    {
        // Never null, because both the field initialiser and the parser return a default.
        return itsUseCase;
    }

    /**
     * Returns whether the user has the team admin features
     */
    public boolean isTeamAdmin()
    {
        return itsIsTeamAdmin;
    }

    /**
     * Returns whether the client will use the next generation screen sharing protocol YG3
     * @return true / false
     */
    public boolean isScreenShareProtocolYG3Enabled()
    {
        return this.itsIsScreenShareProtocolYG3Enabled;
    }

    /**
     * Returns the watermark settings.
     */
    public WatermarkSettings getWatermarkSettings()
    {
        return this.itsWatermarkSettings;
    }

    /**
     * The number of sessions to wait for before displaying the server survey.
     * none is a valid value.
     */
    public int getSurveySessionsToDisplayAfter()
    {
        return itsSurveySessionsToDisplayAfter;
    }

    /**
     * Gets the branding that the user has been assigned.
     * @return the branding that the user has been assigned.
     */
    public Branding getBranding()
    {
        return itsBranding;
    }

    /**
     * Returns if the client should show an image in the left hand side or not
     */
    public boolean isToShowImageInsteadOfLeftHandSide()
    {
        return this.itsIsToShowImageInsteadOfLeftHandSide;
    }

    /**
     * Returns true if multi display screen sharing is enabled
     */
    public boolean isMultiMonitorSharingEnabled()
    {
        // Throws NullPointerException before features are parsed, since the field is then still
        // null.
        return this.itsScreenShareMultipleMonitors.
            equalsIgnoreCase("unlimited");
    }

    /**
     * Returns whether to see the multiple monitors button
     */
    public boolean isToSeeMultipleMonitors()
    {
        return !this.itsScreenShareMultipleMonitors.
            equalsIgnoreCase("hidden");
    }

    /**
     * Returns true if the Vidyo recording feature is enabled
     */
    public boolean isVidyoRecordingEnabled()
    {
        return this.itsIsVidyoRecordingEnabled;
    }

    /**
     * Returns help base URL that is to be overridden.
     */
    public String getHelpBaseUrlOverride()
    {
        return itsHelpBaseUrlOverride;
    }
}
