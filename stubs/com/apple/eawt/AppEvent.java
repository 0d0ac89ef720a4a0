/* Stand-in for Apple's macOS Java application API (com.apple.eawt), which exists only on macOS: only the members the client calls. */
package com.apple.eawt;

import java.util.EventObject;

/** The events that the system hands to the application's handlers and listeners. */
public abstract class AppEvent extends EventObject {

    AppEvent() {
        super(Application.getApplication());
    }

    public static class AboutEvent extends AppEvent {
    }

    public static class PreferencesEvent extends AppEvent {
    }

    public static class QuitEvent extends AppEvent {
    }

    public static class AppReOpenedEvent extends AppEvent {
    }

    public static class AppForegroundEvent extends AppEvent {
    }
}
