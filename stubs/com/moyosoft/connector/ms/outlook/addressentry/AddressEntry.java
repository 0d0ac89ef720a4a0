/* Stand-in for the Outlook COM connector library (com.moyosoft.connector), which needs Windows, Outlook and its native bridge: only the members the client calls. */
package com.moyosoft.connector.ms.outlook.addressentry;

/** One address book entry: its address type (e.g. "SMTP"), display name and address. */
public class AddressEntry {

    private final String itsType;
    private final String itsName;
    private final String itsAddress;

    public AddressEntry(String theType, String theName, String theAddress) {
        itsType = theType;
        itsName = theName;
        itsAddress = theAddress;
    }

    public String getType() {
        return itsType;
    }

    public String getName() {
        return itsName;
    }

    public String getAddress() {
        return itsAddress;
    }
}
