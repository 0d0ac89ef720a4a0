/*
 * Tracks whether any window of the application holds focus by pushing a custom event queue that
 * watches window focus events as they are dispatched. init must run once before
 * isApplicationInFocus can report anything but false.
 */
package com.peldevik.client.gui;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;

public class FocusManager {
    private boolean itsIsApplicationInFocus = false;

    public FocusManager() {
    }


    public void init() {
        EventQueue queue = new EventQueue() {
            protected void dispatchEvent(AWTEvent e) {
                super.dispatchEvent(e);
                if (e.getID() == WindowEvent.WINDOW_GAINED_FOCUS)
                {
                    itsIsApplicationInFocus = true;
                }
                else if (e.getID() == WindowEvent.WINDOW_LOST_FOCUS)
                {
                    itsIsApplicationInFocus = false;
                }
            }
        };
        // Pushing makes this queue take over dispatch of all later events from the system queue.
        Toolkit.getDefaultToolkit().getSystemEventQueue().push(queue);
    }

    public boolean isApplicationInFocus()
    {
        return itsIsApplicationInFocus;
    }
}
