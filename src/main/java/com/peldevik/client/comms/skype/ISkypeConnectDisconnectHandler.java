/*
 * Callbacks for a Skype connection being established and being lost.
 */
package com.peldevik.client.comms.skype;

public interface ISkypeConnectDisconnectHandler {
    public void skypeConnectionMade();
    public void skypeConnectionBroken();
}
