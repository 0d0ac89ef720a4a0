package com.peldevik.client.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Simple helper providing the capability to add listeners and call them.
 * The actual listener instance is kept general and the user can specify a specific behaviour to
 * execute for each listener.
 */
public class Listeners {

    /**
     * The list of listeners to be called
     */
    private List itsListeners;

    /**
     * Constructor
     */
    public Listeners() {
        // Synchronized so add, remove and notify may be called from any thread; iteration must
        // still hold the list's own lock.
        itsListeners = Collections.synchronizedList(new ArrayList());
    }

    /**
     * Adds a listener to this notifier
     * @param aListener The listener to be added
     */
    public void addListener(Object aListener) {
        itsListeners.add(aListener);
    }

    /**
     * Removes a listener from this notifier
     * @param aListener The listener to be removed
     */
    public void removeListener(Object aListener) {
        itsListeners.remove(aListener);
    }

    /**
     * Notifies all listeners with the {@code IListenerCaller} implementation.
     * Each call is completely asynchronous and ensured to be run on the Swing thread
     * @param aCaller The callback instance
     */
    public void notify(final IListenerCaller aCaller) {
        synchronized(itsListeners) {
            // The list lock is held while the runnables are queued, so adds and removes from other
            // threads wait until every listener has been scheduled; the listener calls themselves
            // run later on the EDT, outside the lock.
            for (final Object listener : itsListeners) {
                SwingUtilities.invokeLater(
                    new Runnable() {
                        public void run() {
                            // Each runnable captures its own listener, so a listener removed after
                            // notify() was called is still called once.
                            aCaller.call(listener);
                        }
                    }
                );
            }
        }
    }
}
