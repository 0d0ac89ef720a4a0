/* Stand-in for Apple's macOS Java application API (com.apple.eawt), which exists only on macOS: only the members the client calls. */
package com.apple.eawt;

public interface QuitHandler {

    void handleQuitRequestWith(AppEvent.QuitEvent theEvent, QuitResponse theResponse);
}
