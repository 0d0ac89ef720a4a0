/* Stand-in for the Outlook COM connector library (com.moyosoft.connector), which needs Windows, Outlook and its native bridge: only the members the client calls. */
package com.moyosoft.connector.ms.outlook.addressentry;

/** One address book. */
public class AddressList {

    private final AddressEntriesCollection itsEntries = new AddressEntriesCollection();

    public AddressEntriesCollection getAddressEntries() {
        return itsEntries;
    }
}
