/* Stand-in for Apple's macOS Java application API (com.apple.eawt), which exists only on macOS: only the members the client calls. */
package com.apple.eawt;

public interface AppReOpenedListener extends AppEventListener {

    void appReOpened(AppEvent.AppReOpenedEvent theEvent);
}
