/* Stand-in for Apple's macOS Java application API (com.apple.eawt), which exists only on macOS: only the members the client calls. */
package com.apple.eawt;

/** The answer to one quit request: the application either lets the quit go on or cancels it. */
public class QuitResponse {

    private boolean itsCancelled;

    public void performQuit() {
        System.exit(0);
    }

    public void cancelQuit() {
        itsCancelled = true;
    }
}
