package com.peldevik.client.gui.view.schedule.meeting.wizard;

import com.peldevik.client.model.impl.meeting.VoiceConferencingNumber;
import com.peldevik.client.util.resources.IResources;

/**
 * Class that handles how we should show Voice Conferencing numbers to the user.
 */
public class VoiceConferencingNumberDisplayer {
    /** The number. */
    private VoiceConferencingNumber itsNumber;
    /** True if the user wants us to include the number on the display string. */
    private boolean itsIsDisplayNumber;
    /** The resources. */
    private IResources itsResources;

    /**
     * Constructor.
     * 
     * @param aNumber
     *            the number
     * @param aIsDisplayNumber
     *            whether or not the number should be shown.
     * @param aResources
     *            the resources.
     */
    public VoiceConferencingNumberDisplayer(VoiceConferencingNumber aNumber, boolean aIsDisplayNumber, IResources aResources) {
        itsNumber = aNumber;
        itsIsDisplayNumber = aIsDisplayNumber;
        itsResources = aResources;

    }

    @Override
    public String toString() {
        // toString is what a combo box or list shows for this object, so the flag set at
        // construction decides whether entries show the dialling number.
        if (itsIsDisplayNumber)
            return locationAndNumberAsString(itsNumber, itsResources);
        else
            return locationAsString(itsNumber, itsResources);
    }

    /**
     * Returns a string suitable for display in places such as a drop down list that describes the number in terms of a location.
     * 
     * Uses region data if available, or country data if not, and in the case of
     * {@link VoiceConferencingNumber#isInternational() international} numbers a string from its resources is used.
     * 
     * For example, the on the number "444-0987123" with a country of Australia and region of Victoria would return:
     * "Victoria, Australia"
     * 
     * @param aNumber
     *            the number.
     * @param aResources
     *            the resources.
     * @return the appropriate string.
     */
    public static String locationAsString(VoiceConferencingNumber aNumber, IResources aResources) {
        // A null number yields an empty string rather than an exception, so a list can hold an
        // empty entry.
        if (aNumber == null)
            return "";

        // International numbers skip country and region and show a single resource string instead.
        if (aNumber.isInternational()) {
            return aResources.getString("view.schedule.a.meeting.locations.international");
        }
        // shorten the United Kingdom country name
        String country = aNumber.getCountryName();
        // Only the exact name "United Kingdom" is shortened; every other country name is shown as
        // returned.
        if ("United Kingdom".equals(country))
            country = "UK";

        String region = aNumber.getRegionName();
        // A null region gives just the country, e.g. "UK", while a region of Victoria in Australia
        // gives "Victoria, Australia".
        if (region != null)
            return region + ", " + country;
        else
            return country;
    }

    /**
     * Returns a string suitable for display in places such as a drop down list that describes the number in terms of a location and the number itself.
     * 
     * Uses region data if available, or country data if not, and in the case of
     * {@link VoiceConferencingNumber#isInternational() international} numbers a string from its resources is used. Also appends the actual number
     * that will be used when dialling in.
     * 
     * For example, the on the number "444-0987123" with a country of Australia and region of Victoria would return:
     * "Victoria, Australia: 444-0987123"
     * 
     * @param aNumber
     *            the number.
     * @param aResources
     *            the resources.
     * @return the appropriate string.
     */
    public static String locationAndNumberAsString(VoiceConferencingNumber aNumber, IResources aResources) {

        // This null-checks nothing itself, so a null number throws here even though
        // locationAsString would return "".
        return locationAsString(aNumber, aResources) + ": " + aNumber.getTelephoneNumber();
    }

    /**
     * Gets the voice conferencing number
     * 
     * @return the number.
     */
    public VoiceConferencingNumber getNumber() {
        return itsNumber;
    }
}
