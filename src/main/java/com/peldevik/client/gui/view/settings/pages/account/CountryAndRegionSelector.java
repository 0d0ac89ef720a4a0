/*
 * Builds and drives a pair of Swing combo boxes for choosing a conference-call country and region,
 * starting from the preferred location in the user profile. The three setters must run before
 * init, which creates the combos, records the profile's current country and region, and asks the
 * meeting info manager for the list of voice conferencing numbers. The result callback fills the
 * country list, then the region list for the recorded country, then notifies the caller. User
 * selections then update the shared original and new fields, rebuild the regions when the country
 * changes, and pass the new location to the profile.
 */
package com.peldevik.client.gui.view.settings.pages.account;

import com.peldevik.client.gui.view.settings.CountryComboBoxEntry;
import com.peldevik.client.gui.view.settings.RegionComboBoxEntry;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.impl.currentuser.PreferedConferenceCallLocation;
import com.peldevik.client.model.impl.meeting.IListAllVoiceConferencingNumbersCallback;
import com.peldevik.client.model.impl.meeting.IMeetingInfoManager;
import com.peldevik.client.model.impl.meeting.VoiceConferencingNumber;
import com.peldevik.client.util.resources.IResources;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

public class CountryAndRegionSelector
{
    /**
     * Outcome of the number request: loaded gets the same list the selector stored, and fail is
     * called after the stored list has been cleared.
     */
    public static interface ILocationsLoadedCallaback
    {
        void loaded(List<VoiceConferencingNumber> aListOfAllVoiceConferencingNumbers);

        void fail();
    }

    private IMeetingInfoManager itsMeetingInfoManager;

    private IUserProfile itsUserProfile;

    private IResources itsResources;

    private JComboBox itsCountryCombo;

    private JComboBox itsRegionCombo;

    /**
     * Country code of the last committed location: it starts as the profile's value and is
     * overwritten on each user country change, so it is both the baseline for change detection and
     * the country whose regions are listed.
     */
    private String itsOriginalCountry;

    private String itsNewCountry;

    private String itsOriginalRegion;

    private String itsNewRegion;

    /**
     * Null until the user changes country or region; a country change resets it to "".
     */
    private String itsNewRegionCode;

    /**
     * Needed alongside the code because a country code can match both a national entry and the
     * international entry, so the code alone does not tell which one was chosen.
     */
    private boolean itsOriginalCountryIsInternational;

    private boolean itsNewCountryIsInternational;

    /**
     * Null before a result arrives and after a failure; both list-building methods then leave the
     * combos unfilled.
     */
    private List<VoiceConferencingNumber> itsListOfAllVoiceConferencingNumbers;

    /**
     * Taken from the selected country entry and set only on a country change, so a region-only
     * change sends the value from the last country change, or null if there has been none.
     */
    private String itsNewVoiceConferencingDefault;

    public void setMeetingInfoManager(IMeetingInfoManager aMeetingInfoManager)
    {
        itsMeetingInfoManager = aMeetingInfoManager;
    }

    public void setUserProfile(IUserProfile aUserProfile)
    {
        itsUserProfile = aUserProfile;
    }

    public void setResources(IResources aResources)
    {
        itsResources = aResources;
    }

    /**
     * Same as init with a callback, but both outcomes are ignored.
     */
    public void init()
    {
        init(new ILocationsLoadedCallaback()
        {
            public void loaded(List<VoiceConferencingNumber> aListOfAllVoiceConferencingNumbers)
            {
            }

            public void fail()
            {
            }
        });
    }

    /**
     * Both combos and their listeners exist before the request is sent, so the result callback
     * always has combos to fill.
     */
    public void init(ILocationsLoadedCallaback aCallback)
    {
        itsCountryCombo = new JComboBox();
        itsCountryCombo.setOpaque(false);
        itsCountryCombo.addActionListener(new CountryAndRegionSelector.ChangeCountryAction());

        itsRegionCombo = new JComboBox();
        itsRegionCombo.setOpaque(false);
        itsRegionCombo.addActionListener(new CountryAndRegionSelector.ChangeRegionAction());

        requestDetailsFromServerInBackground(aCallback);
    }

    public JComboBox getCountryCombo()
    {
        return itsCountryCombo;
    }

    public JComboBox getRegionCombo()
    {
        return itsRegionCombo;
    }

    private void requestDetailsFromServerInBackground(final ILocationsLoadedCallaback aCallback)
    {
        PreferedConferenceCallLocation preferedConferenceCallLocation = itsUserProfile.getPreferedConferenceCallLocation();
        itsOriginalCountry = preferedConferenceCallLocation.getCountryCode();
        itsNewCountry = itsOriginalCountry;
        itsOriginalRegion = preferedConferenceCallLocation.getRegionCode();
        itsNewRegion = itsOriginalRegion;
        // The international flag is derived from the profile's default code, not from the country
        // code.
        itsOriginalCountryIsInternational = VoiceConferencingNumber.isInternational(preferedConferenceCallLocation.getDefaultCode());

        IListAllVoiceConferencingNumbersCallback listAllVoiceConferencingNumbersCallback = new IListAllVoiceConferencingNumbersCallback()
        {
            public void listAllVoiceConferencingNumbersResult(List<VoiceConferencingNumber> aListOfAllVoiceConferencingNumbers)
            {
                itsListOfAllVoiceConferencingNumbers = aListOfAllVoiceConferencingNumbers;

                createCountryListUI();
                updateRegionUI();

                aCallback.loaded(aListOfAllVoiceConferencingNumbers);
            }

            // On failure the loaded callback is never called; fail() is invoked instead.
            public void listAllVoiceConferencingNumbersFailed()
            {
                itsListOfAllVoiceConferencingNumbers = null;
                aCallback.fail();
            }
        };
        itsMeetingInfoManager.listAllVoiceConferencingNumbers(listAllVoiceConferencingNumbersCallback);
    }

    /**
     * Adds the entry and selects it when its code matches the original country. An international
     * entry with that code is selected only if the original location was international. For
     * example, with original code "GB" and the flag false, the national GB entry is selected and a
     * later international entry with code "GB" is added but not selected.
     */
    private void addCountryToDropDown(CountryComboBoxEntry aCountry)
    {
        itsCountryCombo.addItem(aCountry);

        if (itsOriginalCountry.equalsIgnoreCase(aCountry.getCountryCode()))
        {
            if (aCountry.isInternational())
            {
                if (itsOriginalCountryIsInternational)
                {
                    itsCountryCombo.setSelectedItem(aCountry);
                }
            }
            else
            {
                itsCountryCombo.setSelectedItem(aCountry);
            }
        }
    }

    private void addRegionToDropDown(RegionComboBoxEntry aRegion)
    {
        itsRegionCombo.addItem(aRegion);
    }

    /**
     * Selects the new entry when the original region is empty and the entry is the country
     * default, or when its name matches the original region ignoring case. Both callers pass false
     * for the default flag, so only the name match can select.
     */
    private void addRegionToDropDown(String aRegionName, String aRegionCode, String aTelephoneNumber, boolean isDefaultForCountry)
    {
        RegionComboBoxEntry region = new RegionComboBoxEntry(aRegionName, aRegionCode, aTelephoneNumber, itsResources);
        itsRegionCombo.addItem(region);

        if (("").equals(itsOriginalRegion) && isDefaultForCountry)
        {
            itsRegionCombo.setSelectedItem(region);
        }
        else if (aRegionName.equalsIgnoreCase(itsOriginalRegion))
        {
            itsRegionCombo.setSelectedItem(region);
        }
    }

    /**
     * Fills the country combo box: the auto-detect entry first, then the countries sorted by name,
     * then the international entry if there is one.
     */
    private void createCountryListUI()
    {
        if (itsListOfAllVoiceConferencingNumbers != null)
        {
            // iterate through the countries, ignoring the duplicates
            Map<String, CountryComboBoxEntry> countryMap = new HashMap<String, CountryComboBoxEntry>();
            CountryComboBoxEntry internationalMapper = null;
            VoiceConferencingNumber autoDetectNumber = VoiceConferencingNumber.createAutoDetectNumber();
            CountryComboBoxEntry autoDetectMapper = new CountryComboBoxEntry(autoDetectNumber, itsResources);
            for (VoiceConferencingNumber countryInformation : itsListOfAllVoiceConferencingNumbers)
            {
                if (countryInformation.isInternational())
                {
                    // If the list holds several international numbers, the last one is kept.
                    internationalMapper = new CountryComboBoxEntry(countryInformation, itsResources);
                }
                else
                {
                    // add this country to the list
                    CountryComboBoxEntry countryMapper = new CountryComboBoxEntry(countryInformation, itsResources);
                    // Keyed by display text, so numbers whose entries show the same text collapse
                    // into one and the last one put wins.
                    countryMap.put(countryMapper.toString(), countryMapper);
                }
            }

            // add the countries to the dropdown in alphabetical order
            List<String> mappedCountries = new ArrayList<String>();
            mappedCountries.addAll(countryMap.keySet());
            // Natural String order, which is case-sensitive.
            Collections.sort(mappedCountries);

            // Auto-detect always comes first and is selected like any other entry when its code
            // matches the original country.
            addCountryToDropDown(autoDetectMapper);
            for (String mappedCountry : mappedCountries)
            {
                addCountryToDropDown(countryMap.get(mappedCountry));
            }

            if (internationalMapper != null)
            {
                addCountryToDropDown(internationalMapper);
            }
        }
    }

    private void updateRegionUI()
    {
        if (itsListOfAllVoiceConferencingNumbers != null)
        {
            // Removing all items fires combo events, which ChangeRegionAction ignores outside a key
            // or mouse event.
            itsRegionCombo.removeAllItems();

            // there are no regions to display for the international option (a blank entry is shown)
            // or for auto-detect (a single auto entry is shown)
            if (itsOriginalCountryIsInternational)
            {
                // International: one blank entry, which the enable rule below then disables.
                addRegionToDropDown("", "", "", false);
            }
            else if (VoiceConferencingNumber.isAutoDetectCountry(itsOriginalCountry))
            {
                String autodetect = itsResources.getString("dialog.settings.account.region.auto");
                // The auto entry's name is the localized label, so it is selected only if the
                // original region equals that label ignoring case.
                addRegionToDropDown(autodetect, "auto", "", false);
            }
            else
            {
                Map<String, VoiceConferencingNumber> possibleRegions = findRegionsForCountry();

                // The TreeSet orders entries by RegionComboBoxEntry's own ordering and drops any
                // that compare equal.
                SortedSet<RegionComboBoxEntry> regionEntries = new TreeSet<RegionComboBoxEntry>();
                RegionComboBoxEntry foundRegion = sortRegionsAndFindSelected(possibleRegions, regionEntries);

                for (RegionComboBoxEntry regionEntry : regionEntries)
                {
                    addRegionToDropDown(regionEntry);
                }

                // guarantee a region is selected - the previously selected value OR the first value on the list
                if (foundRegion != null)
                {
                    // Set after all adds because adding to an empty combo model selects the first
                    // item, which would otherwise remain selected.
                    itsRegionCombo.setSelectedItem(foundRegion);
                }
                else if (itsRegionCombo.getItemCount() > 0)
                {
                    itsRegionCombo.setSelectedIndex(0);
                }
            }
        }

        // Runs even when the list is null; a combo with zero or one item is disabled, so the
        // international case, the auto case and a country with a single region all end up
        // disabled.
        if (itsRegionCombo.getItemCount() <= 1)
        {
            itsRegionCombo.setEnabled(false);
        }
        else
        {
            itsRegionCombo.setEnabled(true);
        }
    }

    /**
     * Turns each region into an entry, adds it to aResult, and returns the entry for the original
     * region. A name of "" marked as the country default becomes the localized National entry and
     * matches an original region of "", null or that label. Any other name matches by
     * case-insensitive equality, including a non-default "" against an original "". If several
     * match, the last one in map iteration order wins.
     */
    private RegionComboBoxEntry sortRegionsAndFindSelected(Map<String, VoiceConferencingNumber> aPossibleRegions,
                                                           SortedSet<RegionComboBoxEntry> aResult)
    {
        RegionComboBoxEntry foundRegion = null;

        for (Map.Entry<String, VoiceConferencingNumber> regionAndNumber : aPossibleRegions.entrySet())
        {
            String region = regionAndNumber.getKey();
            VoiceConferencingNumber vcn = regionAndNumber.getValue();
            String regionCode = vcn.getRegionCode();
            boolean isDefault = vcn.isDefaultRegionForCountry();

            RegionComboBoxEntry entry = null;

            // one special case - there is one item in the list of voice conferencing numbers called
            // "" - which is the default - this is the "National" entry in the UI speak
            if (region.equals("") && isDefault)
            {
                String nationalRegionLabel = itsResources.getString("dialog.settings.account.region.national");
                entry = new RegionComboBoxEntry(nationalRegionLabel, "", vcn.getTelephoneNumber(), itsResources);
                entry.setDefaultForCountry(true);

                // this leads to the case where the previously selected region OR the first region is highlighted
                // by default when the region list box is refreshed
                if (("").equals(itsOriginalRegion) || nationalRegionLabel.equals(itsOriginalRegion) || itsOriginalRegion == null)
                {
                    foundRegion = entry;
                }
            }
            else
            {
                entry = new RegionComboBoxEntry(region, regionCode, vcn.getTelephoneNumber(), itsResources);

                if (region.equalsIgnoreCase(itsOriginalRegion))
                {
                    foundRegion = entry;
                }
            }

            aResult.add(entry);
        }
        return foundRegion;
    }

    /**
     * @return the regions for the selected country
     */
    private Map<String, VoiceConferencingNumber> findRegionsForCountry()
    {
        // do not sort here - the regions are sorted when they are displayed;
        // only the first number found for each region name is kept
        Map<String, VoiceConferencingNumber> possibleRegions = new HashMap<String, VoiceConferencingNumber>();

        for (VoiceConferencingNumber vcn : itsListOfAllVoiceConferencingNumbers)
        {
            if (itsOriginalCountry.equalsIgnoreCase(vcn.getCountry()) && !vcn.isInternational())
            {
                String regionName = vcn.getRegionName();
                if (regionName == null)
                {
                    // A null region name is treated as "", so it can become the National entry.
                    regionName = "";
                }
                if (!possibleRegions.containsKey(regionName))
                {
                    possibleRegions.put(regionName, vcn);
                }
            }
        }
        return possibleRegions;
    }

    /**
     * Returns false if either code is null. A change of international flag counts even when the
     * codes match: original "US" national and new "US" international returns true, while "us"
     * against "US" with equal flags returns false.
     */
    private boolean hasCountryBeenChanged()
    {
        if (itsOriginalCountry != null && itsNewCountry != null)
        {
            if (itsNewCountryIsInternational != itsOriginalCountryIsInternational)
            {
                return true;
            }
            else
            {
                return !itsOriginalCountry.equalsIgnoreCase(itsNewCountry);
            }
        }
        return false;
    }

    /**
     * Returns false if either value is null; otherwise compares ignoring case.
     */
    private boolean hasRegionBeenChanged()
    {
        if (itsOriginalRegion != null && itsNewRegion != null)
        {
            return !itsOriginalRegion.equalsIgnoreCase(itsNewRegion);
        }
        return false;
    }

    /**
     * Passes the new location to the user profile on the Swing event thread.
     */
    private void fireChangeLocationEvent()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                itsUserProfile.changeLocation(itsNewCountry, itsNewRegion, itsNewRegionCode, itsNewVoiceConferencingDefault);
            }
        });
    }

    private class ChangeCountryAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent e)
        {
            // Programmatic changes such as addItem and setSelectedItem fire outside any key or mouse
            // event; only events fired during one, taken here as user selections, update the location.
            if (!(EventQueue.getCurrentEvent() instanceof InputEvent))
            {
                return;
            }

            CountryComboBoxEntry country = (CountryComboBoxEntry) itsCountryCombo.getSelectedItem();
            itsNewCountry = country.getCountryCode();
            itsNewCountryIsInternational = country.isInternational();
            itsNewVoiceConferencingDefault = country.getDefault();

            // The originals are updated before updateRegionUI because findRegionsForCountry and
            // the international and auto-detect checks read itsOriginalCountry and its flag.
            if (hasCountryBeenChanged())
            {
                // no need to update the UI or fire a change event if the country has not changed
                itsOriginalCountry = itsNewCountry;
                itsOriginalCountryIsInternational = itsNewCountryIsInternational;

                // reset the region
                itsNewRegion = "";
                itsNewRegionCode = "";
                // With the original region set to "", sortRegionsAndFindSelected picks the
                // National entry if the new country has one; otherwise the first region is
                // selected.
                itsOriginalRegion = "";
                updateRegionUI();

                // Fired after the region list is rebuilt and the region fields are reset, so the
                // queued update reads the new country with an empty region.
                fireChangeLocationEvent();
            }
        }
    }

    /**
     * Commits a region chosen by the user and becomes the new baseline for the next comparison.
     */
    private class ChangeRegionAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent e)
        {
            // Repopulating the region list with removeAllItems and addItem for the server's list fires
            // outside any key or mouse event and is ignored here, so that rebuild sends no change
            // event.
            if (!(EventQueue.getCurrentEvent() instanceof InputEvent))
            {
                return;
            }

            RegionComboBoxEntry region = (RegionComboBoxEntry) itsRegionCombo.getSelectedItem();
            // The selection can be null, for example while the combo has no items.
            if (region != null)
            {
                // The region is stored as the entry's display text, while the code comes
                // separately from getRegionCode.
                itsNewRegion = region.toString();
                itsNewRegionCode = region.getRegionCode();

                if (hasRegionBeenChanged())
                {
                    itsOriginalRegion = itsNewRegion;
                    fireChangeLocationEvent();
                }
            }
        }
    }
}
