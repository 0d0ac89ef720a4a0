/* Stand-in for the Outlook COM connector library (com.moyosoft.connector), which needs Windows, Outlook and its native bridge: only the members the client calls. */
package com.moyosoft.connector.ms.outlook.addressentry;

import java.util.ArrayList;
import java.util.List;

/** Outlook's address books, read by 0-based index. */
public class AddressListsCollection {

    private final List<AddressList> itsLists = new ArrayList<AddressList>();

    public int getCount() {
        return itsLists.size();
    }

    public AddressList getItem(int theIndex) {
        return itsLists.get(theIndex);
    }

    public void clear() {
        itsLists.clear();
    }
}
