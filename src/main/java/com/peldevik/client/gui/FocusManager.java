/*
 * Tracks whether any window of the application currently has focus. It does this by putting its
 * own event queue in front of the system event queue, so it sees every AWT event. init must run
 * before isApplicationInFocus can report anything other than false.
 */
package com.peldevik.client.gui;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;

public class FocusManager {

    /**
     * Stays false until the first window gains focus after init.
     */
    private boolean itsIsApplicationInFocus = false;

    public void init() {
        EventQueue queue = new EventQueue() {
            @Override
            protected void dispatchEvent(AWTEvent event) {
                // The event is dispatched before the flag changes. Any handler that runs for this
                // focus event still sees the previous value.
                super.dispatchEvent(event);

                if (event.getID() == WindowEvent.WINDOW_GAINED_FOCUS) {
                    itsIsApplicationInFocus = true;
                }
                else if (event.getID() == WindowEvent.WINDOW_LOST_FOCUS) {
                    itsIsApplicationInFocus = false;
                }

            }
        };

        // Each call pushes another queue onto the system event queue. From here on, events flow
        // through the subclass above.
        Toolkit.getDefaultToolkit().getSystemEventQueue().push(queue);
    }

    public boolean isApplicationInFocus() {
        return itsIsApplicationInFocus;
    }
}
