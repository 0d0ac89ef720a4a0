/*
 * Holds the country, region and default codes of a preferred conference call location, with no
 * setters after construction. kAutoDetect uses the country code "auto" with null region and
 * default codes.
 */
package com.peldevik.client.model.impl.currentuser;

public class PreferedConferenceCallLocation {

    public static PreferedConferenceCallLocation kAutoDetect 
        = new PreferedConferenceCallLocation("auto", null, null);
    
    private String itsCountryCode;
    private String itsRegionCode;
    private String itsDefaultCode;
    
    public PreferedConferenceCallLocation(
            String aCountryCode, String aRegionCode, String aDefaultCode) {
        itsCountryCode = aCountryCode;
        itsRegionCode = aRegionCode;
        itsDefaultCode = aDefaultCode;
    }
    
    public String getCountryCode() {
        return itsCountryCode;
    }
    
    public String getRegionCode() {
        return itsRegionCode;
    }
    
    public String getDefaultCode() {
        return itsDefaultCode;
    }
}
