/* Stand-in for the Outlook COM connector library (com.moyosoft.connector), which needs Windows, Outlook and its native bridge: only the members the client calls. */
package com.moyosoft.connector.ms.outlook.addressentry;

import java.util.ArrayList;
import java.util.List;

/** The entries of one address book, read by 0-based index. */
public class AddressEntriesCollection {

    private final List<AddressEntry> itsEntries = new ArrayList<AddressEntry>();

    public int getCount() {
        return itsEntries.size();
    }

    public AddressEntry getItem(int theIndex) {
        return itsEntries.get(theIndex);
    }
}
