/* Stand-in for the Outlook COM connector library (com.moyosoft.connector), which needs Windows, Outlook and its native bridge: only the members the client calls. */
package com.moyosoft.connector.com;

/** A call through COM to Outlook failed. */
public class ComponentObjectModelException extends Exception {

    public ComponentObjectModelException(String theMessage) {
        super(theMessage);
    }
}
