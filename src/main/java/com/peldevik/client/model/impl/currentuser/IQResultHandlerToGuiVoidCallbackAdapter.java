/*
 * Adapts an IQ reply handler to a void success callback and an error callback. A result calls
 * onResponse, an error IQ becomes an IqErrorException carrying the IQ's error code, and a timeout
 * calls onTimeout.
 */
package com.peldevik.client.model.impl.currentuser;

import com.peldevik.client.comms.xmpp.iq.IIqResultHandler;
import com.peldevik.client.model.async.IErrorCallback;
import com.peldevik.client.model.async.IVoidCallback;
import com.peldevik.client.model.async.IqErrorException;

import org.jivesoftware.smack.packet.IQ;

/* package */class IQResultHandlerToGuiVoidCallbackAdapter implements IIqResultHandler {
  private IErrorCallback itsErrorCallback;
  private IVoidCallback itsVoidCallback;

  public IQResultHandlerToGuiVoidCallbackAdapter(IVoidCallback aVoidCallback,
    IErrorCallback aErrorCallback) {
    itsErrorCallback = aErrorCallback;
    itsVoidCallback = aVoidCallback;
  }

  public void onResult(IQ aIq) {
    itsVoidCallback.onResponse();
  }

  public void onError(IQ aIq) {
    // The error IQ must carry an error element for its code to be read.
    final int code = aIq.getError().getCode();
    itsErrorCallback.onError(new IqErrorException(code));
  }

  public void onTimeout() {
    itsErrorCallback.onTimeout();
  }
  
}
