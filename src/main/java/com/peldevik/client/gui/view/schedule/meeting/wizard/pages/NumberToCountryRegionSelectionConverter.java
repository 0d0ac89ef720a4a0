package com.peldevik.client.gui.view.schedule.meeting.wizard.pages;

import com.peldevik.client.gui.view.settings.CountryComboBoxEntry;
import com.peldevik.client.gui.view.settings.RegionComboBoxEntry;
import com.peldevik.client.model.impl.meeting.VoiceConferencingNumber;
import com.peldevik.client.util.resources.IResources;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * This class is used to convert a voice conferencing number into the appropriate country & region combo box entry and vice versa.
 * <p/>
 * The data structures are just implemented using hash maps.
 */
public class NumberToCountryRegionSelectionConverter {
    /** List of all numbers from the server. */
    private List<VoiceConferencingNumber> itsAllVoiceConferencingNumbers;

    /** Map of unique selection specs to voice conferencing numbers. */
    private Map<SelectionSpec, VoiceConferencingNumber> itsSelectionSpecToNumberMap = new HashMap<SelectionSpec, VoiceConferencingNumber>();

    /** Map of numbers to selection information. */
    private Map<VoiceConferencingNumber, SelectionSpec> itsNumberToSelectionSpecMap = new HashMap<VoiceConferencingNumber, SelectionSpec>();

    /** The resources. */
    private IResources itsResources;

    /** The special number to denote "auto detect country". */
    private VoiceConferencingNumber itsAutoNumber;

    /** The special number that denotes "international". */
    private VoiceConferencingNumber itsInternationalNumber;

    /**
     * Sets the resources.
     * 
     * @param aResources
     *            the resources.
     */
    public void setResources(IResources aResources) {
        itsResources = aResources;
    }

    /**
     * Sets all the voice conferencing numbers.
     * 
     * @param aAllVoiceConferencingNumbers
     *            the user's allowed voice conferencing numbers.
     */
    public void setAllVoiceConferencingNumbers(List<VoiceConferencingNumber> aAllVoiceConferencingNumbers) {
        // The list is kept as given and searched later by getCountryMatch, getCountryRegionMatch
        // and filter.
        itsAllVoiceConferencingNumbers = aAllVoiceConferencingNumbers;
        // Only this map is cleared; the number-to-spec map keeps entries from earlier calls.
        itsSelectionSpecToNumberMap.clear();
        for (VoiceConferencingNumber number : aAllVoiceConferencingNumbers) {

            CountryComboBoxEntry countryEntry = new CountryComboBoxEntry(number, itsResources);
            RegionComboBoxEntry regionEntry = null;
            // A number with no region code is listed under the resource "national" region label.
            if (number.getRegionCode() == null) {
                // this is the "national" case
                regionEntry = new RegionComboBoxEntry(itsResources.getString("dialog.settings.account.region.national"), //$NON-NLS-1$
                        number.getRegionCode(), number.getTelephoneNumber(), itsResources);
            } else {
                // With a region code, auto-detect and international numbers get a null region
                // entry, so their spec is matched on country and call type alone.
                if (!number.isAutoDetectCountry() && !number.isInternational()) {
                    regionEntry = new RegionComboBoxEntry(number.getRegionName(), number.getRegionCode(), number.getTelephoneNumber(), itsResources);
                }
            }
            // Two numbers with equal specs overwrite each other here; the later number in the list
            // wins in the spec map.
            register(number, countryEntry, regionEntry, number.isTollFree());

            // If several numbers are international, the last one in the list is kept.
            if (number.isInternational())
                itsInternationalNumber = number;
        }

        // now register the auto detect country number
        itsAutoNumber = VoiceConferencingNumber.createAutoDetectNumber();

        // hack in registering "auto detect country"
        CountryComboBoxEntry autoCountry = new CountryComboBoxEntry(itsAutoNumber, itsResources);
        // The auto spec uses toll free false, but SelectionSpec.equals treats any two auto
        // countries as equal regardless of toll free and region.
        SelectionSpec autoSpec = new SelectionSpec(autoCountry, null, false);
        itsSelectionSpecToNumberMap.put(autoSpec, itsAutoNumber);
        itsNumberToSelectionSpecMap.put(itsAutoNumber, autoSpec);
    }

    /**
     * Registers selection spec.
     * 
     * @param aNumber
     *            the number.
     * @param aCountry
     *            the country entry.
     * @param aRegion
     *            the region entry.
     * @param aIsAudioConference
     *            the toll free entry.
     */
    private void register(VoiceConferencingNumber aNumber, CountryComboBoxEntry aCountry, RegionComboBoxEntry aRegion, boolean aIsAudioConference) {
        SelectionSpec spec = new SelectionSpec(aCountry, aRegion, aIsAudioConference);
        itsSelectionSpecToNumberMap.put(spec, aNumber);
        itsNumberToSelectionSpecMap.put(aNumber, spec);
    }

    /**
     * Gets the voice conferencing number associated with the given selection details.
     * 
     * @param aCountry
     *            the country.
     * @param aRegion
     *            the region (may be null).
     * @param aIsAudioConference
     *            whether or not the number should be toll free.
     * @return the voice conferencing number associated with the selection details or null if not found.
     */
    public VoiceConferencingNumber get(CountryComboBoxEntry aCountry, RegionComboBoxEntry aRegion, boolean aIsAudioConference) {

        // Lookup builds a fresh key, so it relies on SelectionSpec equals and hashCode rather than
        // identity.
        SelectionSpec spec = new SelectionSpec(aCountry, aRegion, aIsAudioConference);
        return itsSelectionSpecToNumberMap.get(spec);
    }

    /**
     * Returns a suitable default number which matches the given country/region pairing, using country and region information retrieved from the
     * user preferences.
     * 
     * @param aCountry
     *            the users configured country string
     * @param aRegionCode
     *            the region code
     * @param aTelephoneNumber
     *            the telephone number
     * @param aIsTollFree
     *            whether or not we want toll free.
     * @return the default number to use.
     */
    public VoiceConferencingNumber getFromPrefs(String aCountry, String aRegionCode, String aTelephoneNumber, boolean aIsTollFree) {

        // region will always be null for auto detect or international as their numbers don't have regions set.
        // in these ones the telephone number will also be international
        // in this case, match the number to these and just return

        // auto detect?
        if (VoiceConferencingNumber.isAutoDetectCountry(aCountry))
            return itsAutoNumber;

        // international?
        if (VoiceConferencingNumber.isInternational(aTelephoneNumber))
            return itsInternationalNumber;

        // An empty region code is treated the same as null and goes straight to the country
        // default.
        VoiceConferencingNumber number;
        if (aRegionCode != null && aRegionCode.length() != 0) {
            // country and region give the full match
            number = getCountryRegionMatch(aCountry, aRegionCode, aIsTollFree);

            // return the number if found
            if (number != null)
                return number;

            // if we get down here then we didn't find a number; it might be because
            // the user has changed country; so just going to cheat and return
            // the default number that matches country
        }

        // find the default region for country match
        number = getCountryMatch(aCountry, aIsTollFree);

        // This is null when the country has no default-region number of the wanted call type.
        return number;
    }

    /**
     * Gets the country component of the selection spec for the given number.
     * 
     * @param aNumber
     *            the number.
     * @return the country or null if the number is not valid.
     */
    public CountryComboBoxEntry getCountryFor(VoiceConferencingNumber aNumber) {
        SelectionSpec spec = itsNumberToSelectionSpecMap.get(aNumber);
        // Returns null for numbers never registered.
        return spec == null ? null : spec.itsCountry;
    }

    /**
     * Gets the region component of the selection spec for the given number.
     * 
     * @param aNumber
     *            the number.
     * @return the region or null if the number is not valid.
     */
    public RegionComboBoxEntry getRegionFor(VoiceConferencingNumber aNumber) {
        SelectionSpec spec = itsNumberToSelectionSpecMap.get(aNumber);
        return spec == null ? null : spec.itsRegion;
    }

    /**
     * Returns the list of countries, sorted alphabetically which have numbers of the correct call type in this converter..
     * 
     * @param aIsAudioConference
     *            whether or not the number should be toll free.
     * @param aShowAutoDetect
     *            whether or not the caller wants to see the extra "auto detect" number.
     * @return the sorted, filtered set of countries.
     */
    public Collection<CountryComboBoxEntry> getSortedFilteredCountries(boolean aIsAudioConference, boolean aShowAutoDetect) {
        SortedSet<CountryComboBoxEntry> sorter = new TreeSet<CountryComboBoxEntry>();
        // The filtered list always includes the auto and international numbers whichever call type
        // is asked for.
        for (VoiceConferencingNumber number : filter(aIsAudioConference)) {
            // Auto detect is dropped unless asked for; the international number has no such
            // switch.
            if (number.isAutoDetectCountry() && !aShowAutoDetect)
                continue;

            CountryComboBoxEntry country = getCountryFor(number);
            // The TreeSet relies on CountryComboBoxEntry ordering, and entries comparing equal
            // collapse to one, so several numbers in one country give one entry.
            if (country != null)
                sorter.add(country);
        }
        return sorter;
    }

    /**
     * Returns a list of the regions appropriate for the given country and toll free selection entries.
     * 
     * @param aCountry
     *            the selected country
     * @param aIsTollFree
     *            whether or not the selected call type is toll free.
     * @return all regions for the given country
     */
    public Collection<RegionComboBoxEntry> getSortedRegionsFor(CountryComboBoxEntry aCountry, boolean aIsTollFree) {

        SortedSet<RegionComboBoxEntry> sorter = new TreeSet<RegionComboBoxEntry>();
        for (SelectionSpec sel : itsSelectionSpecToNumberMap.keySet()) {
            // Specs of both call types are scanned here; the call type is applied after the region
            // is patched in.
            if (!sel.itsCountry.equals(aCountry))
                continue;

            // This changes a key already in the HashMap; hashCode then differs from the bucket the
            // spec was stored in, so later lookups of that spec may miss.
            if (sel.itsRegion == null) {
                // a little hacky, but set an empty region so that every
                // spec of the country has a region entry to list.
                sel.itsRegion = new RegionComboBoxEntry("", "", "", itsResources);
            }
            // The number is fetched with the same key just changed, so this can be null and then
            // throw inside filter.
            if (filter(itsSelectionSpecToNumberMap.get(sel), aIsTollFree))
                sorter.add(sel.itsRegion);
        }
        return sorter;
    }

    /**
     * Returns the "default" voice conferencing number matching the given country.
     * 
     * This method searches all the numbers looking for a country + default region match.
     * 
     * @param aCountry
     *            the country
     * @param aIsAudioConference
     *            whether or not the number should be toll free.
     * @return the number.
     */
    private VoiceConferencingNumber getCountryMatch(String aCountry, boolean aIsAudioConference) {
        for (VoiceConferencingNumber number : itsAllVoiceConferencingNumbers) {

            if (!filter(number, aIsAudioConference))
                continue;

            // The first default-region number for the country wins if more than one is flagged.
            if (number.getCountry().equals(aCountry)) {

                // assuming only 1 per-country
                if (number.isDefaultRegionForCountry())
                    return number;
            }
        }

        return null;
    }

    /**
     * Returns the voice conferencing number matching the given country and region.
     * 
     * @param aCountry
     *            the country
     * @param aRegionCode
     *            the region code
     * @param aIsTollFree
     *            whether or not we want toll free.
     * @return the number.
     */
    private VoiceConferencingNumber getCountryRegionMatch(String aCountry, String aRegionCode, boolean aIsTollFree) {
        for (VoiceConferencingNumber number : itsAllVoiceConferencingNumbers) {
            if (!filter(number, aIsTollFree))
                continue;
            // getCountry here is a country code compared with the preferences string, not the
            // display name.
            if (number.getCountry().equals(aCountry) && aRegionCode.equals(number.getRegionCode())) {
                return number;
            }
        }
        return null;

    }

    /**
     * Checks a given number with respect to its type and whether it should be included in results or not.
     * 
     * @param aNumber
     *            the number
     * @param aIsTollFree
     *            whether or not we want toll free.
     * @return if the number passes the filter.
     */
    private boolean filter(VoiceConferencingNumber aNumber, boolean aIsTollFree) {
        // A number that is neither toll free nor local dial-in never passes either way.
        if ((aIsTollFree && aNumber.isTollFree()) || (!aIsTollFree && aNumber.isLocalDialIn())) {
            return true;
        }
        return false;
    }

    /**
     * Filters the list of numbers based on toll free status.
     * 
     * @param aIsTollFree
     *            whether or not we want toll free.
     * @return the list of all numbers matching the given toll free status.
     */
    private List<VoiceConferencingNumber> filter(boolean aIsTollFree) {
        List<VoiceConferencingNumber> filtered = new ArrayList<VoiceConferencingNumber>();
        for (VoiceConferencingNumber number : itsAllVoiceConferencingNumbers) {
            if (filter(number, aIsTollFree))
                filtered.add(number);
        }

        // hack in the auto-detect number and international numbers
        filtered.add(itsAutoNumber);
        // The international number is added only if one was listed.
        if (itsInternationalNumber != null)
            filtered.add(itsInternationalNumber);
        return filtered;
    }

    /**
     * Inner class that specifies selections.
     */
    private class SelectionSpec {

        /** The country. */
        CountryComboBoxEntry itsCountry;

        /** The region. */
        RegionComboBoxEntry itsRegion;

        /** The toll free. */
        boolean itsIsTollFree;

        /**
         * Constructor.
         * 
         * @param aCountry
         *            the country selection.
         * @param aRegion
         *            the region selection.
         * @param aIsTollFree
         *            the toll free selection.
         */
        public SelectionSpec(CountryComboBoxEntry aCountry, RegionComboBoxEntry aRegion, boolean aIsTollFree) {
            itsCountry = aCountry;
            itsRegion = aRegion;
            itsIsTollFree = aIsTollFree;
        }

        @Override
        public boolean equals(Object aObject) {
            // Any object that is not a SelectionSpec throws ClassCastException here instead of
            // returning false.
            SelectionSpec other = (SelectionSpec) aObject;

            // Two auto countries are equal whatever their region or toll free flag, so hashCode
            // hashes an auto spec by its country alone.
            if(itsCountry.isAuto() && other.itsCountry.isAuto())
                return true;
            
            if (itsIsTollFree != other.itsIsTollFree)
                return false;
            if (!itsCountry.equals(other.itsCountry))
                return false;

            // Covers both regions being null, or the same instance.
            if (itsRegion == other.itsRegion)
                return true;

            if (itsRegion != null && itsRegion.equals(other.itsRegion))
                return true;

            return false;
        }

        @Override
        public int hashCode() {
            // Sum of parts, so a spec with a null region hashes like one with its region's hash of
            // zero.
            int hashCode = itsCountry.hashCode();
            if (itsCountry.isAuto())
                return hashCode;
            if (itsRegion != null)
                hashCode += itsRegion.hashCode();
            return hashCode + Boolean.valueOf(itsIsTollFree).hashCode();
        }
    }
}
