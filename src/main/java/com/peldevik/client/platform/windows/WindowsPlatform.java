/*
 * Supplies the Windows behaviour behind the client's platform abstraction. The constructor reads
 * shell folders and the install folder from the registry and builds the run-on-login manager from
 * them, and init picks a window icon changer. The remaining methods answer layout, tray, focus and
 * sharing questions or hand out Windows implementations. Native work goes through the shared
 * WindowsNativeOperations binding and the thumbnail operations singleton. The tray, dock,
 * resources and GUI come from the base platform, so init, initialiseGui and the thumbnail methods
 * read whatever those fields hold when they run.
 */
package com.peldevik.client.platform.windows;

import ca.beq.util.win32.registry.RegistryKey;
import ca.beq.util.win32.registry.RootKey;

import com.peldevik.client.gui.components.notifications.NotificationAnimationParameters;
import com.peldevik.client.gui.lookandfeel.NewStyleConstants;
import com.peldevik.client.platform.BasePlatform;
import com.peldevik.client.platform.BaseScreenSharingSupport;
import com.peldevik.client.platform.BaseTray;
import com.peldevik.client.platform.IApplicationSharingSupport;
import com.peldevik.client.platform.IOutlookConnector;
import com.peldevik.client.platform.IScreenSharingSupport;
import com.peldevik.client.platform.IWindowIconChanger;
import com.peldevik.client.platform.PlatformInfo;
import com.peldevik.client.platform.dummy.DummyWindowIconChanger;
import com.peldevik.client.platform.filechooser.IFileChooser;
import com.peldevik.client.platform.filechooser.SwingFileChooser;
import com.peldevik.client.platform.focuslistener.DefaultWindowFocusManager;
import com.peldevik.client.platform.focuslistener.IWindowFocusManager;
import com.peldevik.client.platform.windows.thumbnail.WindowsThumbnailOperations;
import com.peldevik.client.util.environment.IDisplayManager;
import com.peldevik.client.util.prefs.IRunPeldevikOnLogin;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.platform.IWindowID;
import com.peldevik.gui.screensharing.MousePositionFinder;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;

import org.jdesktop.jdic.systeminfo.SystemInfo;

public class WindowsPlatform extends BasePlatform {

    private IRunPeldevikOnLogin itsRunPeldevikOnLogin = null;
    private IWindowIconChanger itsWindowIconChanger;
    private IWindowFocusManager itsWindowFocusManager = new DefaultWindowFocusManager();
    private final Logger itsLogger = PeldevikLogger.getLogger();
    /**
     * These folder paths stay null when the registry lookup fails or the value is absent;
     * getPersonalWritableDirectory and the startup shortcut then see null.
     */
    private String itsUserShellStartupFolder;
    private String itsInstallFolder;
    private String itsUserShellPersonalFolder;

    /**
     * Reads the registry once; any exception is printed and swallowed, so the run-on-login manager
     * is still built, possibly with null paths.
     */
    public WindowsPlatform() {

        try {
            RegistryKey.initialize();
            RegistryKey installRegistryKey = new RegistryKey (RootKey.HKEY_LOCAL_MACHINE,"SOFTWARE\\Peldevik\\Peldevik");
            // Values under User Shell Folders may hold %NAME% references, so Startup and Personal
            // are expanded before use; the install folder value is taken as stored.
            RegistryKey regkey = new RegistryKey(RootKey.HKEY_CURRENT_USER,"SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\User Shell Folders");

            if (regkey != null) {
                if (regkey.hasValue("Startup")) {
                    itsUserShellStartupFolder = expandEnvironmentVariables(regkey.getValue("Startup").getStringValue());
                }
                // The install path is read from the value stored under the empty name of the
                // install key.
                if (installRegistryKey.hasValue("")) {
                            itsInstallFolder = installRegistryKey.getValue("").getStringValue();
                }
                if (regkey.hasValue("Personal")) {
                    itsUserShellPersonalFolder = expandEnvironmentVariables(regkey.getValue("Personal").getStringValue());
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }            

        itsRunPeldevikOnLogin = new WindowsRunPeldevikOnLogin(itsUserShellStartupFolder, itsInstallFolder);
    }

    /**
     * Replaces each %NAME% with that environment variable's value, scanning left to right. With
     * USERPROFILE set to C:\Users\a, '%USERPROFILE%\Documents' gives open 0 and close 12, appends
     * the value and resumes at 13, yielding C:\Users\a\Documents. An unknown name is copied as
     * written up to its closing percent sign, and that sign is then scanned again as a possible
     * opening one. An unmatched percent sign ends the scan, and the rest is copied unchanged. Null
     * in gives null out.
     */
    private static String expandEnvironmentVariables(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        int start = 0;
        int open;
        while ((open = value.indexOf('%', start)) != -1) {
            int close = value.indexOf('%', open + 1);
            if (close == -1) {
                break;
            }
            // The text between the two percent signs is the variable name, looked up in the
            // process environment.
            String env = System.getenv(value.substring(open + 1, close));
            if (env == null) {
                result.append(value, start, close);
                start = close;
                continue;
            }
            result.append(value, start, open).append(env);
            start = close + 1;
        }
        result.append(value.substring(start));
        return result.toString();
    }

    public void setTray(BaseTray tray) {
        itsTray = tray;
    }

    /**
     * Loads the icon changer by class name, so a missing or incompatible class only costs the
     * feature: any exception in lookup, cast, construction or setResources falls back to the dummy
     * changer.
     */
    public void init() {
        try {
            Class<?> c = Class.forName("com.peldevik.client.platform.Java6WindowIconChanger");
            itsWindowIconChanger = c.asSubclass(IWindowIconChanger.class).newInstance();
            itsWindowIconChanger.setResources(itsResources);
        }
        catch (Exception ex) {
            itsWindowIconChanger = new DummyWindowIconChanger();
        }
    }

    public IRunPeldevikOnLogin getRunOnMachineStartupManger() {
        return itsRunPeldevikOnLogin;
    }

    public NotificationAnimationParameters getNotificationAnimationParameters() {
        return new NotificationAnimationParameters(true, 0);
    }

    public void initialisePlatformBeforeGuiDisplayed() {
        // Enable anti-aliased text
        System.setProperty("swing.aatext", "true");
    }

    public void initialiseGui() {
        if (itsTray != null) {
            itsTray.install();
        }
        // itsDock is used without a null check, unlike the tray, so it must be set before this
        // runs.
        itsDock.init();
    }

    /**
     * Minimising to the tray is reported only when a tray exists and it has reached the system
     * tray.
     */
    public boolean isMinimiseToTrayOrDock() {
        return (itsTray != null && itsTray.hasAccessedSystemTray());
    }

    public void setPreferencesEnabled(boolean b) {
        if (itsTray == null) {
            return;
        }

        itsTray.setPreferencesEnabled(b);
    }

    public void setScheduleAMeetingEnabled(boolean enabled) {
        if (itsTray == null) {
            return;
        }

        itsTray.setScheduleAMeetingEnabled(enabled);
    }

    public void openUrlInBrowser(String url) {
        try {
            // Let the shell open the url with the default browser; quotes in the url
            // are encoded so it cannot break out of its quoted argument
            String quotedUrl = url == null ? null : url.replace("\"", "%22");
            Runtime.getRuntime().exec(new String[] {
                    "cmd", "/c", "start", "\"\"", "\"" + quotedUrl + "\""});
        }
        catch (IOException e) {
            itsLogger.warning("Failed to launch browser: " + e.getMessage());
        }
    }

    public int getGrowBoxIntrusionInPx() {
        return 0;
    }


    public String getHtmlJLabelPaddingLayoutFudge() {
        return ",pad 0 -3 0 0";
    }

    public void addPopupMenuSeparator(JPopupMenu popup) {
        popup.addSeparator();
    }

    /**
     * Places the frame at the top-right of the default screen: a 1920-wide screen and a 400-wide
     * frame give (1520, 0). The frame's size must already be set, since a zero width would put it
     * at the right edge.
     */
    public Point getDefaultInitialWindowLocation(JFrame peldevikMainFrame) {
        Dimension windowSize = peldevikMainFrame.getSize();
        Dimension screenSize = peldevikMainFrame.getToolkit().getScreenSize();
        return new Point(screenSize.width - windowSize.width, 0);
    }

    public String getUpgradeFileName() {
        return "Peldevik.zip";
    }

    public String getUnreadMessageIconName() {
        return "peldevik_pc_tray_unread";
    }

    public long getUserIdleTimeInMsec() {
        return SystemInfo.getSessionIdleTime();
    }

    public Point getGlobalMouseLocation() {
        // Before Java 5 the global pointer position can't be queried, so the origin is returned;
        // isGetGlobalMouseLocationSupported tells callers to ignore it.
        if (!PlatformInfo.isJava5orAbove()) {
            return new Point(0, 0);
        }
        else {
            return MousePositionFinder.getMousePosition();
        }
    }

    public boolean isGetGlobalMouseLocationSupported() {
        return PlatformInfo.isJava5orAbove();
    }

    public boolean isIndividualSelectionButtonDown(MouseEvent e) {
        return e.isControlDown();
    }

    public String getIndividualSelectionButtonName() {
        return "Ctrl";
    }

    /**
     * Restoring the normal state after showing undoes any earlier minimise, so a frame started
     * with launchInDock comes back restored.
     */
    public void showFrame(JFrame frame) {
        frame.setVisible(true);
        // Make sure the frame is not left iconified
        frame.setExtendedState(JFrame.NORMAL);
    }

    public void hideFrame(JFrame frame) {
        frame.setVisible(false);
    }

    /**
     * Starts the frame minimised to the taskbar.
     */
    public void launchInDock(JFrame frame) {
        // Setting the iconified state before showing makes the frame's first appearance already
        // minimised.
        frame.setExtendedState(JFrame.ICONIFIED);
        frame.setVisible(true);
    }

    public void bringFrameToFront(JFrame frame) {
        frame.toFront();
    }

    public void bringDialogToFront(JDialog dialog) {
        dialog.toFront();
    }

    public void setWindowShouldGainFocusWhenClicked(Window window, boolean gainsFocus) {
        // do nothing - windows gain focus when clicked
    }

    /**
     * Logs the native library version, then asks the library to surface a running client whose
     * main frame has the given class name; if it finds one, this process exits with status 0, so
     * nothing after this call runs in that case.
     */
    public void openExistingClientIfInstanceAlreadyRunningAndExit(String mainFrameClassName) {
       WindowsNativeOperations instance = WindowsNativeOperations.Instance;

        PeldevikLogger.getLogger().info("Peldevik DLL Version " + instance.GetVersionNumber());

        if (instance.openExistingClient(mainFrameClassName)) {
            PeldevikLogger.getLogger().info("Exiting and bringing up existing " + mainFrameClassName);
            System.exit(0);
        }
    }

    public IFileChooser getFileChooser() {
        return new SwingFileChooser();
    }
    
    /**
     * Returns a new mutable list on each call, in a fixed order.
     */
    public List getEmailClientNames(){
        ArrayList<String> emailHosts = new ArrayList<String>();
        emailHosts.add("outlookexpress");
        emailHosts.add("thunderbird");
        emailHosts.add("otheremail");
        return emailHosts;
    }

    /**
     * Get OutlookConnector that can be used to fetch Outlook Contacts
     */
    public IOutlookConnector getOutlookConnector() {
        return new WindowsOutlookConnector();
    }
    
    /**
     * Returns true if this platform supports native application sharing, false otherwise
     * @return true (if supported) or false (if not supported)
     */
    public boolean isApplicationSharingSupport() {
        return true;//because we have a windows implementation of this interface
    }

    /**
     * This method returns the WindowsApplicationSharingSupport interface to allow the main platform independent library to
     * access the Windows specific methods.
     * @return IApplicationSharingSupport
     */
    public IApplicationSharingSupport getApplicationSharingSupport(){
        // A new instance per call; all of them share the one native binding.
        return new WindowsApplicationSharingSupport();
    }

    /**
     * Null when the Personal folder couldn't be read in the constructor.
     */
    public String getPersonalWritableDirectory() {
        return itsUserShellPersonalFolder;
    }

    /**
     * @return the name of the screen shot to use
     */
    public String getSkypeAllowAccessScreenShotName() {
        return "skypeallowaccess";
    }

    /**
     * Each call builds a separate screen sharing support bound to the given display manager.
     */
    public IScreenSharingSupport getScreenSharingSupport(IDisplayManager displayManager) {
        BaseScreenSharingSupport screenSharingSupport = new BaseScreenSharingSupport();
        screenSharingSupport.setDisplayManger(displayManager);
        return screenSharingSupport;
    }

    public IWindowIconChanger getWindowIconChanger() {
        return itsWindowIconChanger;
    }

    /**
     * The taskbar jump list is the enhanced dock gui, from Windows 7 on.
     */
    public boolean isEnhancedDockGuiSupported() {
        return itsDock.isDockMenusSupported();
    }

    /**
     * Native window thumbnails need the desktop window manager, from Vista on; below that, or
     * without the thumbnail library, the dummy operations answer -1.
     */
    public boolean isDesktopWindowManagerSupported() {
        return WindowsThumbnailOperations.getInstance().getVersionNumber() != -1;
    }

    public void DisplayThumbnail(IWindowID windowID, Rectangle bounds) {
        // The thumbnail is registered against the main frame, with the bounds split into x, y,
        // width and height; removeThumbnail must pass the same window ID to undo it, and both need
        // the GUI to be set.
        WindowsThumbnailOperations.getInstance().registerThumbnail(itsGui.getMainFrame(), windowID,
                bounds.x, bounds.y, bounds.width, bounds.height);
    }

    public void removeThumbnail(IWindowID windowID) {
        WindowsThumbnailOperations.getInstance().unregisterThumbnail(itsGui.getMainFrame(), windowID);
    }

    public IWindowFocusManager getWindowFocusManager() {
        return itsWindowFocusManager;
    }

    public String getScreenShareHelperScreenShotName() {
        return "screensharehelper_windows";
    }

    public String getScreenShareHelperBlurbName() {
        return "dialog.screen.share.helper.title.windows.blurb";
    }

    /**
     * Relative path, resolved against the install folder the client runs in.
     */
    public File getCacheDirectory() {
        return new File("cache");
    }

    public Border getUndecoratedDialogBorder() {
        return BorderFactory.createLineBorder(NewStyleConstants.kToasterBorderColour, 1);
    }


}
