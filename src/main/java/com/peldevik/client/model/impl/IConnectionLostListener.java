package com.peldevik.client.model.impl;

/**
 * Told by the ConnectionLostListenerNotifier when the connection to the server has been lost.
 */
public interface IConnectionLostListener {

	void showConnectionLostMessage();
}
