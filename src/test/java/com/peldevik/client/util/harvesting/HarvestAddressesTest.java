package com.peldevik.client.util.harvesting;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * An Outlook CSV export gives one entry per address, named from the field before it; a vCard file
 * gives its cards' addresses.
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

    @Test
    public void vcardEmailLinesWithAndWithoutParametersAreOffered() throws Exception {
        File file = File.createTempFile("contacts", ".vcf");
        Files.write(file.toPath(), ("BEGIN:VCARD\nFN:Finn\nEMAIL:finn@example.org\nEND:VCARD\n"
                + "BEGIN:VCARD\nFN:Gail\nEMAIL;TYPE=INTERNET:gail@example.org\nEND:VCARD\n").getBytes());
        List<HarvestedEMailAddress> entries = HarvestAddresses.parseContactsFile(file.getPath());

        assertEquals(2, entries.size());
        assertEquals("Finn", entries.get(0).itsName);
        assertEquals("finn@example.org", entries.get(0).itsAddress);
    }
}
