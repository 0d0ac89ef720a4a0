/* Stand-in for Apple's macOS Java application API (com.apple.eawt), which exists only on macOS: only the members the client calls. */
package com.apple.eawt;

import java.util.EventListener;

/** The older, single listener for the application menu and the Dock. */
@Deprecated
public interface ApplicationListener extends EventListener {

    void handleAbout(ApplicationEvent theEvent);

    void handleOpenApplication(ApplicationEvent theEvent);

    void handleOpenFile(ApplicationEvent theEvent);

    void handlePreferences(ApplicationEvent theEvent);

    void handlePrintFile(ApplicationEvent theEvent);

    void handleQuit(ApplicationEvent theEvent);

    void handleReOpenApplication(ApplicationEvent theEvent);
}
