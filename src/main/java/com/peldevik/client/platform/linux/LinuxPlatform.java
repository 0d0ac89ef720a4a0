/*
 * Linux platform layer. It creates the Linux-specific helpers (run on login, native idle time,
 * window focus manager, screen grabber) and answers platform queries with fixed Linux values. init
 * must run before getRunOnMachineStartupManger or getWindowIconChanger return anything but null.
 * URLs open through xdg-open when `which` finds it, and otherwise through the first browser found
 * in a fixed list. A single LinuxScreenGrabber is shared by every sharing-support object this
 * class creates. When the grabber is unsupported, application sharing is null and screen sharing
 * falls back to BaseScreenSharingSupport.
 */
package com.peldevik.client.platform.linux;

import com.peldevik.client.gui.components.notifications.NotificationAnimationParameters;
import com.peldevik.client.gui.lookandfeel.NewStyleConstants;
import com.peldevik.client.gui.screen.MousePositionFinder;
import com.peldevik.client.platform.BasePlatform;
import com.peldevik.client.platform.BaseScreenSharingSupport;
import com.peldevik.client.platform.IApplicationSharingSupport;
import com.peldevik.client.platform.IOutlookConnector;
import com.peldevik.client.platform.IScreenSharingSupport;
import com.peldevik.client.platform.IWindowIconChanger;
import com.peldevik.client.platform.PlatformInfo;
import com.peldevik.client.platform.dummy.DummyWindowIconChanger;
import com.peldevik.client.platform.filechooser.AwtFileChooser;
import com.peldevik.client.platform.filechooser.IFileChooser;
import com.peldevik.client.platform.focuslistener.DefaultWindowFocusManager;
import com.peldevik.client.platform.focuslistener.IWindowFocusManager;
import com.peldevik.client.platform.linux.screen.LinuxScreenGrabber;
import com.peldevik.client.util.environment.IDisplayManager;
import com.peldevik.client.util.prefs.IRunPeldevikOnLogin;
import com.peldevik.common.logging.PeldevikLogger;

import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.border.Border;

public class LinuxPlatform
    extends BasePlatform
{
    
    private static final String kOpenCommand   = "xdg-open";
    /**
     * Browsers in order of preference; openUrlInFirstBrowserFound uses the first one that `which`
     * finds.
     */
    private static final String[] kBrowserNames = new String[]
    {
        "firefox", "opera", "konqueror", "epiphany", "mozilla", "netscape"
    };
    
    private static final Logger kLogger = PeldevikLogger.getLogger();
    
    
    private IRunPeldevikOnLogin itsRunPeldevikOnLogin;
    private LinuxNativeOperations itsNativeOperations
        = LinuxNativeOperations.getInstance();
    private IWindowIconChanger itsWindowIconChanger;
    private IWindowFocusManager itsWindowFocusManager
        = new DefaultWindowFocusManager();
    /**
     * This one instance is handed to every LinuxApplicationSharingSupport and
     * LinuxScreenSharingSupport created below.
     */
    private LinuxScreenGrabber itsGrabber = new LinuxScreenGrabber();

    
    public void init()
    {
        // The LinuxRunPeldevikOnLogin constructor reads a string from itsResources, so the
        // resources must be set before init runs.
        itsRunPeldevikOnLogin = new LinuxRunPeldevikOnLogin(itsResources);
        
        try
        {
                // The icon changer is loaded reflectively by name. Any Exception from lookup,
                // instantiation or setResources falls back to DummyWindowIconChanger.
                Class<?> c = Class.forName("com.peldevik.client.platform.Java6WindowIconChanger");
                itsWindowIconChanger = c.asSubclass(IWindowIconChanger.class)
                    .newInstance();
                itsWindowIconChanger.setResources(itsResources);
        }
        catch (Exception ex)
        {
            itsWindowIconChanger = new DummyWindowIconChanger();
        }
    }
    
    
    
    public NotificationAnimationParameters getNotificationAnimationParameters()
    {
        return new NotificationAnimationParameters(false, 0);
    }
    
    
    
    public void initialisePlatformBeforeGuiDisplayed()
    {
        // enable antialiased text
        System.setProperty("swing.aatext", "true");
    }
    
    
    
    public void initialiseGui()
    {
        // isEnhancedDockGuiSupported returns false in this class, so an existing tray is
        // installed. The dock is initialised in every case.
        if (isEnhancedDockGuiSupported())
        {
            itsTray = null;
        }
        else if (itsTray != null)
        {
            itsTray.install();
        }
        itsDock.init();
    }
    
    
    
    public boolean isMinimiseToTrayOrDock()
    {
        if (isEnhancedDockGuiSupported())
            return true;
        
        // Minimising to the tray is offered only if a tray exists and it has actually accessed the
        // system tray.
        return itsTray != null && itsTray.hasAccessedSystemTray();
    }
    
    
    
    public void setPreferencesEnabled(boolean newState)
    {
        if (itsTray == null)
            return;
        itsTray.setPreferencesEnabled(newState);
    }
    
    
    
    public void setScheduleAMeetingEnabled(boolean newState)
    {
        if (itsTray == null)
            return;
        itsTray.setScheduleAMeetingEnabled(newState);
    }
    
    
    
    public int getGrowBoxIntrusionInPx()
    {
        return 0;
    }
    
    
    
    public String getHtmlJLabelPaddingLayoutFudge()
    {
        return ",pad 0 -3 0 0";
    }
    
    
    
    public IRunPeldevikOnLogin getRunOnMachineStartupManger()
    {
        return itsRunPeldevikOnLogin;
    }
    
    
    
    public void openUrlInBrowser(String url)
    {
        // doesCommandExist runs `which` and blocks until it exits, so each URL open first waits on
        // that process.
        if (doesCommandExist(kOpenCommand))
        {
            try
            {
                // Passing an argument array makes the URL reach xdg-open as a single argument,
                // with no shell parsing.
                Runtime.getRuntime().exec(new String[]
                    { kOpenCommand, url});
            }
            catch (IOException e)
            {
                kLogger.log(Level.WARNING, "Error opening URL [" + url + "]", e);
            }
        }
        else
        {
            openUrlInFirstBrowserFound(url);
        }
    }
    
    
    
    public Point getDefaultInitialWindowLocation(JFrame frame)
    {
        return new Point(0, 0);
    }
    
    
    
    public long getUserIdleTimeInMsec()
    {
        // Returns zero when the native library failed to load and the dummy operations are in use.
        return itsNativeOperations.getUserIdleTime();
    }
    
    
    
    public Point getGlobalMouseLocation()
    {
        if (isGetGlobalMouseLocationSupported())
        {
            return MousePositionFinder.getMousePosition();
        }
        return new Point();
    }
    
    
    
    public boolean isGetGlobalMouseLocationSupported()
    {
        return PlatformInfo.isJava5orAbove();
    }
    
    
    
    public void showFrame(JFrame frame)
    {
        frame.setVisible(true);
        // The extended state is set after setVisible so that a frame that was minimised comes back
        // restored.
        frame.setExtendedState(JFrame.NORMAL);
    }
    
    
    
    public void hideFrame(JFrame frame)
    {
        frame.setVisible(false);
    }
    
    
    
    public void launchInDock(JFrame unused_frame)
    {
        // do nothing - no dock in Linux
    }
    
    
    
    public void bringFrameToFront(JFrame unused_frame)
    {
        // do nothing
    }
    
    
    
    public void bringDialogToFront(JDialog unused_dialog)
    {
        // do nothing
    }
    
    
    
    public void setWindowShouldGainFocusWhenClicked(Window unused_window,
                                                    boolean unused_focusable)
    {
        // do nothing
    }
    
    
    
    public void openExistingClientIfInstanceAlreadyRunningAndExit(
        String unused_processName
    )
    {
        // If an existing client answers the ping, this process exits with status 0. Otherwise
        // startup continues.
        if (LinuxSingleInstanceUtils.pingExistingClient(itsGui))
        {
            kLogger
            .log(Level.INFO, "Instance already running - exiting");
            System.exit(0);
        }
    }
    
    
    
    public IFileChooser getFileChooser()
    {
        return new AwtFileChooser();
    }
    
    
    
    public List<String> getEmailClientNames()
    {
        // A new list is built on each call, so callers may modify it.
        List<String> list = new ArrayList<String>();
        list.add("thunderbird");
        list.add("kontact");
        list.add("evolution");
        list.add("otheremail");
        return list;
    }
    
    
    
    public IOutlookConnector getOutlookConnector()
    {
    	return null;
    }
    
    
    
    public IApplicationSharingSupport getApplicationSharingSupport()
    {
    	// Callers must handle null here, which means application sharing is unavailable.
    	if (! LinuxScreenGrabber.isSupported())
    	{
    		return null;
    	}
    	LinuxApplicationSharingSupport support
    		= new LinuxApplicationSharingSupport();
    	support.setGrabber(itsGrabber);
    	return support;
    }
    
    
    
    public IScreenSharingSupport getScreenSharingSupport(IDisplayManager dm)
    {
    	// Without a supported grabber, the generic base implementation is returned with the
    	// display manager set but no grabber.
    	if (! LinuxScreenGrabber.isSupported())
    	{
    		BaseScreenSharingSupport support
    			= new BaseScreenSharingSupport();
    		support.setDisplayManger(dm);
    		return support;
    	}
    	LinuxScreenSharingSupport support
    		= new LinuxScreenSharingSupport();
    	support.setDisplayManger(dm);
    	support.setGrabber(itsGrabber);
    	
    	return support;
    }
    
    
    
    public boolean isApplicationSharingSupport()
    {
        return false;
    }
    
    
    
    public boolean isDesktopWindowManagerSupported()
    {
        return false;
    }
    
    
    
    public String getPersonalWritableDirectory()
    {
        return System.getProperty("user.home");
    }
    
    
    
    public String getSkypeAllowAccessScreenShotName()
    {
        return "";
    }
    
    
    
    public IWindowIconChanger getWindowIconChanger()
    {
        return itsWindowIconChanger;
    }
    
    
    
    public boolean isEnhancedDockGuiSupported()
    {
        return false;
    }
    
    
    
    public IWindowFocusManager getWindowFocusManager()
    {
        return itsWindowFocusManager;
    }
    
    
    
    public String getScreenShareHelperScreenShotName() {
    	return null;
    }
    
    
    
    public String getScreenShareHelperBlurbName() {
    	return null;
    }
    
   
    public File getCacheDirectory() {
    	// A relative path, resolved against the process's working directory.
    	return new File("cache");
    }
    
    
    public Border getUndecoratedDialogBorder() {
    	return BorderFactory.createLineBorder(NewStyleConstants.kToasterBorderColour, 1);
    }
    
    
    
    private void openUrlInFirstBrowserFound(String url)
    {
        String browserFound = null;
        // The first browser found on the PATH wins. For example, if firefox is missing but opera
        // exists, opera is launched.
        for (String browserName : kBrowserNames)
        {
            if (doesCommandExist(browserName))
            {
                browserFound = browserName;
                break;
            }
        }
        // With no browser found, the failure is only logged and the URL is not opened.
        if (browserFound == null)
        {
            kLogger.log(Level.WARNING, "Failed to find a valid browser to "
                        + "open URL [" + url + "]");
            return;
        }
        try
        {
            Runtime.getRuntime().exec(
                new String[]
                      {
                    browserFound, url
                    });
        }
        catch (IOException e)
        {
            kLogger.log(Level.WARNING, "Error opening URL [" + url
                        + "] using [" + browserFound + "]", e);
        }
    }
    
    
    
    private boolean doesCommandExist(String command)
    {
        try
        {
            Runtime rt = Runtime.getRuntime();
            Process p = rt.exec(new String[]
            { "which", command});
            // Blocks until `which` exits. Exit code 0 means the command was found. A non-zero
            // code, an IOException or an interrupt all yield false.
            int result = p.waitFor();
            if (result == 0)
                return true;
        }
        catch (IOException e)
        {
            return false;
        }
        catch (InterruptedException e)
        {
            return false;
        }
        return false;
    }
    
    
    
}
