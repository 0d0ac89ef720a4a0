/*
 * Test listener that counts, in public fields, how often a connection closes normally and how
 * often it closes on error.
 */
package com.peldevik.client.comms.xmpp.test;

import org.jivesoftware.smack.ConnectionListener;

class TestConnectionListener implements ConnectionListener {
    public int itsClosedCount = 0;
    public int itsClosedOnErrorCount = 0;

    public void connectionClosed() {
        itsClosedCount++;
    }

    public void connectionClosedOnError(Exception exception) {
        itsClosedOnErrorCount++;
    }

}
