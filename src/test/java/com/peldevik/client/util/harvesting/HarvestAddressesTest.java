package com.peldevik.client.util.harvesting;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;

/**
 * An Outlook CSV export gives one entry per address, named from the field before it.
 */
public class HarvestAddressesTest {

    @Test
    public void outlookCsvGivesNamedAddresses() {
        List<HarvestedEMailAddress> entries = HarvestAddresses.parseOutlookWinCSVFromReader(new StringReader(
                "\"Name\",\"E-mail Address\",\"Notes\"\n"
                + "\"Tom &amp; Jerry\",\"tom@example.com\",\"x\"\n"
                + "\"Nobody\",\"not an address\",\"y\"\n"));

        assertEquals(1, entries.size());
        assertEquals("Tom & Jerry", entries.get(0).itsName);
        assertEquals("tom@example.com", entries.get(0).itsAddress);
    }
}
