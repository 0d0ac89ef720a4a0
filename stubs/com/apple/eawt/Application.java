/* Stand-in for Apple's macOS Java application API (com.apple.eawt), which exists only on macOS: only the members the client calls. */
package com.apple.eawt;

import java.awt.Image;
import java.awt.PopupMenu;
import java.util.ArrayList;
import java.util.List;

/** The running application as the Dock and the application menu see it; here it keeps what the client sets. */
public class Application {

    private static final Application kInstance = new Application();

    private AboutHandler itsAboutHandler;
    private PreferencesHandler itsPreferencesHandler;
    private QuitHandler itsQuitHandler;
    private final List<AppEventListener> itsAppEventListeners = new ArrayList<AppEventListener>();
    private final List<ApplicationListener> itsApplicationListeners = new ArrayList<ApplicationListener>();
    private boolean itsPreferencesMenuEnabled = true;
    private boolean itsAttentionRequested;
    private PopupMenu itsDockMenu;
    private Image itsDockIconImage;
    private String itsDockIconBadge;

    public static Application getApplication() {
        return kInstance;
    }

    public void setAboutHandler(AboutHandler theHandler) {
        itsAboutHandler = theHandler;
    }

    public void setPreferencesHandler(PreferencesHandler theHandler) {
        itsPreferencesHandler = theHandler;
    }

    public void setQuitHandler(QuitHandler theHandler) {
        itsQuitHandler = theHandler;
    }

    public void addAppEventListener(AppEventListener theListener) {
        itsAppEventListeners.add(theListener);
    }

    @Deprecated
    public void addApplicationListener(ApplicationListener theListener) {
        itsApplicationListeners.add(theListener);
    }

    public void setEnabledPreferencesMenu(boolean theEnabled) {
        itsPreferencesMenuEnabled = theEnabled;
    }

    public void requestUserAttention(boolean theCritical) {
        itsAttentionRequested = true;
    }

    public void setDockMenu(PopupMenu theMenu) {
        itsDockMenu = theMenu;
    }

    public Image getDockIconImage() {
        return itsDockIconImage;
    }

    public void setDockIconImage(Image theImage) {
        itsDockIconImage = theImage;
    }

    public void setDockIconBadge(String theBadge) {
        itsDockIconBadge = theBadge;
    }
}
