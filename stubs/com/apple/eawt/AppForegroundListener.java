/* Stand-in for Apple's macOS Java application API (com.apple.eawt), which exists only on macOS: only the members the client calls. */
package com.apple.eawt;

public interface AppForegroundListener extends AppEventListener {

    void appRaisedToForeground(AppEvent.AppForegroundEvent theEvent);

    void appMovedToBackground(AppEvent.AppForegroundEvent theEvent);
}
