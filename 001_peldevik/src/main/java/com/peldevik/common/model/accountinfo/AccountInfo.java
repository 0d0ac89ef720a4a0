/*
 * Groups one account's data into four separately held parts: user identity and email,
 * string-valued preferences, voice conferencing PINs, and a feature package with its feature
 * settings. Each part is null until its setter runs. The setter stores the given reference, so a
 * change made through a part returned by a getter is seen by every holder of that part.
 */
package com.peldevik.common.model.accountinfo;

public class AccountInfo
{
    private UserAccountInfo           itsUser;
    private PreferencesAccountInfo    itsPreferences;
    private VoiceConferencingAccountInfo  itsVoiceConferencing;
    private FeaturesAccountInfo       itsFeatures;

    /**
     * 
     * Getters and setters follow
     * 
     */
    public UserAccountInfo getUser() {
        return itsUser;
    }
    public void setUser(UserAccountInfo user) {
        itsUser = user;
    }
    public PreferencesAccountInfo getPreferences() {
        return itsPreferences;
    }
    public void setPreferences(PreferencesAccountInfo preferences) {
        itsPreferences = preferences;
        
    }
    public VoiceConferencingAccountInfo getVoiceConferencing() {
        return itsVoiceConferencing;
    }	
    public void setVoiceConferencing(VoiceConferencingAccountInfo voiceConferencing) {
        itsVoiceConferencing = voiceConferencing;
    }
    public FeaturesAccountInfo getFeatures() {
        return itsFeatures;
    }
    public void setFeatures(FeaturesAccountInfo features) {
        itsFeatures = features;
    }
}
