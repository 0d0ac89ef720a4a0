/*
 * Holds one account's details as six independent parts covering the user, preferences, voice
 * conferencing, features, team entries and client platform. Each part is a plain reference with a
 * matching getter and setter. Nothing is copied, checked or defaulted, so a part reads as null
 * until it is set, and callers share the stored object.
 */
package com.peldevik.common.model.accountinfo;

public class AccountInfo
{
    private UserAccountInfo itsUser;
    private PreferencesAccountInfo itsPreferences;
    private VoiceConferencingAccountInfo itsVoiceConferencing;
    private FeaturesAccountInfo itsFeatures;
    /**
     * Accessed through setTeamEntriesAccountInfo and getTeamEntriesAccountInfo, which are longer
     * names than the other parts' accessors.
     */
    private TeamEntriesAccountInfo itsTeamEntriesAccountInfo;
    private ClientPlatformAccountInfo itsClientPlatformInfo;

    public UserAccountInfo getUser()
    {
        return itsUser;
    }

    public void setUser(UserAccountInfo user)
    {
        itsUser = user;
    }

    public PreferencesAccountInfo getPreferences()
    {
        return itsPreferences;
    }

    public void setPreferences(PreferencesAccountInfo preferences)
    {
        itsPreferences = preferences;
    }

    public VoiceConferencingAccountInfo getVoiceConferencing()
    {
        return itsVoiceConferencing;
    }

    public void setVoiceConferencing(VoiceConferencingAccountInfo voiceConferencing)
    {
        itsVoiceConferencing = voiceConferencing;
    }

    public FeaturesAccountInfo getFeatures()
    {
        return itsFeatures;
    }

    public void setFeatures(FeaturesAccountInfo features)
    {
        itsFeatures = features;
    }

    public ClientPlatformAccountInfo getClientPlatformInfo()
    {
        return itsClientPlatformInfo;
    }

    public void setClientPlatformInfo(ClientPlatformAccountInfo clientPlatformInfo)
    {
        itsClientPlatformInfo = clientPlatformInfo;
    }

    public void setTeamEntriesAccountInfo(TeamEntriesAccountInfo teamEntriesAccountInfo)
    {
        itsTeamEntriesAccountInfo = teamEntriesAccountInfo;
    }

    public TeamEntriesAccountInfo getTeamEntriesAccountInfo()
    {
        return itsTeamEntriesAccountInfo;
    }
}
