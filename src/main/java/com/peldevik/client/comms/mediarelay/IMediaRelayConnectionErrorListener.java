/*
 * Callback interface through which an exception is handed to one listener method.
 */
package com.peldevik.client.comms.mediarelay;

public interface IMediaRelayConnectionErrorListener {
    public abstract void  mediaRelayConnectionError(Exception anException);
}
