package com.peldevik.client.gui.view.schedule.meeting.wizard.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Matchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.peldevik.client.gui.view.settings.CountryComboBoxEntry;
import com.peldevik.client.model.impl.meeting.VoiceConferencingNumber;
import com.peldevik.client.util.resources.IResources;

import java.util.Arrays;

import org.junit.Test;

public class NumberToCountryRegionSelectionConverterTest {

    /** A server list with no international number still gives its countries. */
    @Test
    public void countriesAreListedWhenNoNumberIsInternational() {
        NumberToCountryRegionSelectionConverter converter = converter();
        assertEquals(1, converter.getSortedFilteredCountries(false, false).size());
    }

    /** Auto detect is found whichever call type is asked for. */
    @Test
    public void autoDetectIsFoundForTollFree() {
        CountryComboBoxEntry auto = new CountryComboBoxEntry(VoiceConferencingNumber.createAutoDetectNumber(), resources());
        assertTrue(converter().get(auto, null, true).isAutoDetectCountry());
    }

    private static IResources resources() {
        IResources resources = mock(IResources.class);
        when(resources.getString(anyString())).thenReturn("text");
        return resources;
    }

    private static NumberToCountryRegionSelectionConverter converter() {
        VoiceConferencingNumber london = new VoiceConferencingNumber();
        london.setCountry("GB");
        london.setType("local-dial-in");
        london.setDefault("country");
        london.setRegionCode("GB");
        london.setRegionName("London");
        london.setTelephoneNumber("+44 20 7946 0000");
        NumberToCountryRegionSelectionConverter converter = new NumberToCountryRegionSelectionConverter();
        converter.setResources(resources());
        converter.setAllVoiceConferencingNumbers(Arrays.asList(london));
        return converter;
    }
}
