/* Stand-in for the Outlook COM connector library (com.moyosoft.connector), which needs Windows, Outlook and its native bridge: only the members the client calls. */
package com.moyosoft.connector.exception;

/** The connector's native bridge library could not be loaded. */
public class LibraryNotFoundException extends Exception {

    public LibraryNotFoundException(String theMessage) {
        super(theMessage);
    }
}
