/*
 * Keeps a list of connection-lost listeners and, whenever notifyOfConnectionLost is called, asks
 * each one to show its connection-lost message.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;

public class ConnectionLostListenerNotifier {

	private final Listeners<IConnectionLostListener> itsListeners = new Listeners<IConnectionLostListener>();

	public void addConnectionLostListener(IConnectionLostListener aListener) {
		itsListeners.addListener(aListener);
	}

	public void notifyOfConnectionLost() {
		itsListeners.notify(new IListenerCaller<IConnectionLostListener>() {
			@Override
			public void call(IConnectionLostListener aListener) {
				aListener.showConnectionLostMessage();
			}

		});
	}
}
