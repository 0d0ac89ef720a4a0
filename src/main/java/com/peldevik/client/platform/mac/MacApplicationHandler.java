/*
 * Routes macOS application events delivered through com.apple.eawt to the app's shared actions and
 * focus state. The constructor registers this one object as the About, Preferences and Quit
 * handler and as an event listener, so creating an instance is enough to wire it up. Foreground
 * and background events set the focus manager's active flag, while About, Preferences, reopen and
 * quit each fire the matching PlatformDrivenActions action with a null event. Quit requests wrap
 * the system's QuitResponse so the quit action can later confirm or cancel the pending quit.
 */
package com.peldevik.client.platform.mac;

import com.apple.eawt.AboutHandler;
import com.apple.eawt.AppEvent;
import com.apple.eawt.AppForegroundListener;
import com.apple.eawt.AppReOpenedListener;
import com.apple.eawt.Application;
import com.apple.eawt.PreferencesHandler;
import com.apple.eawt.QuitHandler;
import com.apple.eawt.QuitResponse;
import com.peldevik.client.platform.IQuitCallback;
import com.peldevik.client.platform.PlatformDrivenActions;

/**
 * Mac specific implementation of an AppleHandler
 */
public class MacApplicationHandler implements AboutHandler,
                                              AppForegroundListener,
                                              AppReOpenedListener,
                                              PreferencesHandler,
                                              QuitHandler {

    /*
     * Members
     */
    private PlatformDrivenActions  itsPlatformActions;
    private MacWindowFocusManager  itsFocusManager;


    /*
     * Constructor
     */
    public MacApplicationHandler(PlatformDrivenActions platform_actions, MacWindowFocusManager focus_mgr) {
        itsPlatformActions = platform_actions;
        itsFocusManager = focus_mgr;

        // Set up handlers
        Application the_application = Application.getApplication();
        the_application.setAboutHandler(this);
        the_application.setPreferencesHandler(this);
        the_application.setQuitHandler(this);
        // This single registration delivers both the foreground callbacks and the reopen callback,
        // because this object implements both listener interfaces.
        the_application.addAppEventListener(this);

    }


    /*
     * AppForegroundListener
     */
    public void appRaisedToForeground(AppEvent.AppForegroundEvent ev) {
        // The focus manager is told the app is active again; appMovedToBackground clears the same
        // flag.
        itsFocusManager.setApplicationActive(true);

    }

    public void appMovedToBackground(AppEvent.AppForegroundEvent ev) {
        itsFocusManager.setApplicationActive(false);

    }


    /*
     * AboutHandler
     */
    @SuppressWarnings("deprecation")
	public void handleAbout(AppEvent.AboutEvent abt) {
        itsPlatformActions.getAboutAction().actionPerformed(null);

    }


    /*
     * AppReOpenedListener
     */
    public void appReOpened(AppEvent.AppReOpenedEvent ev) {
    	// Reopening the app, such as clicking its Dock icon while it runs, fires the action that
    	// shows the main window.
    	itsPlatformActions.getShowPeldevikAction().actionPerformed(null);
        
    }


    /*
     * PreferenceHandler
     */
    public void handlePreferences(AppEvent.PreferencesEvent prefs) {
        itsPlatformActions.getPreferencesAction().actionPerformed(null);

    }


    /*
     * QuitHandler
     */
    public void handleQuitRequestWith(AppEvent.QuitEvent evnt, QuitResponse resp) {
        // The quit is not decided here: the system quit stays pending until the quit action calls
        // performQuit or abortQuit on the callback built from resp.
        itsPlatformActions.getQuitAction(new MacQuitCallback(resp)).actionPerformed(null);

    }

    
    /**
     * Adapts IQuitCallback onto QuitResponse, with performQuit going to performQuit and abortQuit
     * going to cancelQuit, so the quit action never touches eawt types.
     */
    private class MacQuitCallback implements IQuitCallback {
    	
    	private QuitResponse itsQuitResponse;

    	private MacQuitCallback(QuitResponse response) {
    		itsQuitResponse = response;
    	}
    	
		public void performQuit() {
			itsQuitResponse.performQuit();
		}

		public void abortQuit() {
			itsQuitResponse.cancelQuit();
		}
    }

}
