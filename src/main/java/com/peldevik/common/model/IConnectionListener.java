package com.peldevik.common.model;

/**
 * The name under which the comms, the proxy manager and the client's listeners know the
 * connection listener; its events and login failure codes are those of
 * com.peldevik.client.model.IConnectionListener.
 */
public interface IConnectionListener extends com.peldevik.client.model.IConnectionListener {
}
