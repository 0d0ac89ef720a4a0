/*
 * Writes one log line per connection event: successful login, connection failure, login failure
 * with its numeric code, and a forced logout, which is logged as a conflict.
 */
package com.peldevik.client.gui.debug;

import com.peldevik.common.model.IConnectionListener;

public class LoggingConnectionListener extends LoggingListenerBase implements IConnectionListener {

    @Override
    public void connectedAndLoggedIn() {
        log("connected and logged in");
    }

    @Override
    public void connectionFailed() {
        log("connection failed");
    }

    @Override
    public void loginFailed(int code) {
        log("login failed " + code);
    }

    @Override
    public void forciblyLoggedOut() {
        log("logged out due to conflict");
    }
}
