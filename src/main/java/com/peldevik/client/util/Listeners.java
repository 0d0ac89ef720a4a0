/*
 * Keeps a synchronized list of listeners. On notify, it queues one call of the given caller per
 * listener onto the Swing event dispatch thread.
 */
package com.peldevik.client.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

public class Listeners<T> {
	
	private List<T> itsListeners;
	
	public Listeners() {
		itsListeners = Collections.synchronizedList(new ArrayList<T>());
	}
	
	public void addListener(T o) {
		itsListeners.add(o);
	}
	
	public void removeListener(T o) {
		itsListeners.remove(o);
	}
	
	public void notify(final IListenerCaller<T> aCaller) {
		// Dispatch the calls for all listeners on the EDT
		synchronized (itsListeners) {
			// Iteration must hold the list's lock, or a concurrent add or remove could break the
			// loop; listeners are only queued here and never run under the lock.
			for (final T listener : itsListeners) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						aCaller.call(listener);
					}
				});
				
			}
		}
	}

}
