/*
 * Forwards IQ failures to an IErrorCallback: an error reply becomes an IqErrorException carrying
 * the reply's error code, and a timeout goes straight to onTimeout.
 */
package com.peldevik.client.model.async;

import com.peldevik.client.comms.xmpp.iq.IIqResultHandler;

import org.jivesoftware.smack.packet.IQ;

public abstract class IqResultHandlerToGuiCallbackAdapter implements IIqResultHandler {
	private IErrorCallback itsErrorCallback;
	
	public IqResultHandlerToGuiCallbackAdapter(IErrorCallback theErrorCallback) {
		this.itsErrorCallback = theErrorCallback;
	}

	public void onError(IQ theIq) {
		final int code = theIq.getError().getCode();
		itsErrorCallback.onError(new IqErrorException(code));
	}

	public void onTimeout() {
		itsErrorCallback.onTimeout();
	}
}
