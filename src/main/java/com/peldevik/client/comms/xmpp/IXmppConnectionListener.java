/*
 * Receives the result of a connection attempt: either a connection or the error.
 */
package com.peldevik.client.comms.xmpp;

import org.jivesoftware.smack.XMPPConnection;

public interface IXmppConnectionListener 
{
	void onConnected(XMPPConnection connection);
	void onConnectionError(Throwable error);
}
