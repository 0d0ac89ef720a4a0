/*
 * Older ApplicationListener bridge that forwards About, Preferences, Quit and reopen events to the
 * shared PlatformDrivenActions. It marks About, Preferences and Quit as handled after running the
 * action, and ignores open-application, open-file and print-file events.
 */
package com.peldevik.client.platform.mac;

import com.apple.eawt.ApplicationEvent;
import com.apple.eawt.ApplicationListener;
import com.peldevik.client.platform.PlatformDrivenActions;

/**
 * Mac specific implementation of an AppleListener
 */
@Deprecated
public class MacApplicationListener implements ApplicationListener {

    /*
     * Members
     */
    private PlatformDrivenActions  itsPlatformActions;


    /*
     * Constructor
     */
    public MacApplicationListener(PlatformDrivenActions platform_actions) {
        itsPlatformActions = platform_actions;

    }


    /*
     * ApplicationListener implementation
     */
    public void handleAbout(ApplicationEvent ev) {
        itsPlatformActions.getAboutAction().actionPerformed(null);
        ev.setHandled(true);

    }

    public void handleOpenApplication(ApplicationEvent ev) {}

    public void handleOpenFile(ApplicationEvent ev) {}

    public void handlePreferences(ApplicationEvent ev) {
        itsPlatformActions.getPreferencesAction().actionPerformed(null);
        ev.setHandled(true);

    }

    public void handlePrintFile(ApplicationEvent ev) {}

    public void handleQuit(ApplicationEvent ev) {
        // Unlike MacApplicationHandler, no quit callback is passed, so this path cannot cancel a
        // system quit through a QuitResponse.
        itsPlatformActions.getQuitAction().actionPerformed(null);
        ev.setHandled(true);

    }

    public void handleReOpenApplication(ApplicationEvent ev) {
    	// Reopen is the only forwarded event that is not marked handled.
    	itsPlatformActions.getShowPeldevikAction().actionPerformed(null);
    }

}
