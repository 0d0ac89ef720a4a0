/*
 * Turns each connection and login event into a FINE log line; every callback only logs and changes
 * no state.
 */
package com.peldevik.client.gui.debug;

import com.peldevik.client.model.IConnectionListener;

public class LoggingConnectionListener
    extends LoggingListenerBase
    implements IConnectionListener
{
    public void connectedAndLoggedIn()
    {
        log("connected and logged in");
    }

    public void connectionFailed()
    {
        log("connection failed");
    }

    public void loginFailed(int theReason)
    {
        // The numeric reason is logged as it is, without being mapped to text.
        log("login failed " + theReason);
    }

    public void forciblyLoggedOut()
    {
        log("logged out due to conflict");
    }
}
