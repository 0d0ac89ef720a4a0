/* Stand-in for the Outlook COM connector library (com.moyosoft.connector), which needs Windows, Outlook and its native bridge: only the members the client calls. */
package com.moyosoft.connector.ms.outlook;

import com.moyosoft.connector.com.ComponentObjectModelException;
import com.moyosoft.connector.exception.LibraryNotFoundException;
import com.moyosoft.connector.ms.outlook.addressentry.AddressListsCollection;

/**
 * A connection to a running Outlook. This stand-in has no native bridge to Outlook, so opening a
 * connection fails as it does where the bridge library is missing; the client then treats Outlook
 * as not installed.
 */
public class Outlook {

    private final AddressListsCollection itsAddressLists = new AddressListsCollection();

    public Outlook() throws ComponentObjectModelException, LibraryNotFoundException {
        throw new LibraryNotFoundException("The Outlook connector's native library is not available");
    }

    public AddressListsCollection getAddressLists() {
        return itsAddressLists;
    }

    /** Releases the connection. */
    public void dispose() {
        itsAddressLists.clear();
    }
}
