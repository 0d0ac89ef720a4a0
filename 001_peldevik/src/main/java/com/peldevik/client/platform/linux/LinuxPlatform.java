package com.peldevik.client.platform.linux;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.notifications.NotificationAnimationParameters;
import com.peldevik.client.platform.BaseTray;
import com.peldevik.client.platform.IApplicationSharingSupport;
import com.peldevik.client.platform.IOutlookConnector;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.platform.PlatformInfo;
import com.peldevik.client.platform.filechooser.IFileChooser;
import com.peldevik.client.platform.filechooser.SwingFileChooser;
import com.peldevik.client.util.prefs.IRunPeldevikOnLogin;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.gui.screensharing.MousePositionFinder;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;

/**
 * This class is an implementation of the IPlatform interface for the Linux platform. See IPlatform for details.
 * 
 *              NB this class should not contain any imports from Win32 GUI packages
 */
public class LinuxPlatform implements IPlatform
{
    //
    // Private Static Constants
    //
    private static final String[] kBrowserNames = {"firefox", "opera", "konqueror", "epiphany", "mozilla", "netscape"};

    /**
     * Shared logger for browser-launch and single-instance failures.
     */
    private static final Logger kLogger = PeldevikLogger.getLogger();

    //
    // Private Member Variables
    //

    /** A reference to the Peldevik tray */
    private BaseTray itsTray;

    /** This object manages the global autostart operation for Linux */
    private final IRunPeldevikOnLogin itsRunPeldevikOnLogin = new LinuxRunPeldevikOnLogin();

    /** The X11 idle-querier */
    private final X11IdleQuerier itsIdleQuerier = new X11IdleQuerier();

    /** The GUI shown when another instance pings this one */
    private Gui itsGui;

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.platform.IPlatform#setTray(com.peldevik.client.platform.BaseTray)
     */
    public void setTray(BaseTray aTray)
    {
        itsTray = aTray;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.platform.IPlatform#setGui(com.peldevik.client.gui.Gui)
     */
    public void setGui(Gui aGui)
    {
        itsGui = aGui;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.platform.IPlatform#getNotificationAnimationParameters()
     */
    public NotificationAnimationParameters getNotificationAnimationParameters()
    {
        // Linux notifications are not animated.
        return new NotificationAnimationParameters(false, 0);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.platform.IPlatform#initialisePlatformBeforeGuiDisplayed()
     */
    public void initialisePlatformBeforeGuiDisplayed()
    {
        // enable anti-aliased text for look and feel
        System.setProperty("swing.aatext", "true");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.platform.IPlatform#initialiseGui()
     */
    public void initialiseGui()
    {
        // Without a tray nothing is installed, and isMinimiseToTray then reports false.
        if (itsTray != null)
        {
            itsTray.install();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.platform.IPlatform#isMinimiseToTray()
     */
    public boolean isMinimiseToTray()
    {
        //if the tray exists - then actually look up if it has been installed
        //(if the system tray does not exist - then installation is not possible)
        return (itsTray != null && itsTray.hasAccessedSystemTray());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.platform.IPlatform#setPreferencesEnabled(boolean)
     */
    public void setPreferencesEnabled(boolean aEnabled)
    {
        // Quietly ignored when no tray was set.
        if (itsTray == null)
        {
            return;
        }
        itsTray.setPreferencesEnabled(aEnabled);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.platform.IPlatform#addPopupMenuSeparator(javax.swing.JPopupMenu)
     */
    public void addPopupMenuSeparator(JPopupMenu aPopupMenu)
    {
        aPopupMenu.addSeparator();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.platform.IPlatform#getGrowBoxIntrusionInPx()
     */
    public int getGrowBoxIntrusionInPx()
    {
        // Linux windows have no grow box intruding into the content area.
        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.platform.IPlatform#getHtmlJLabelPaddingLayoutFudge()
     */
    public String getHtmlJLabelPaddingLayoutFudge()
    {
        // layout padding adjustment for HTML labels on Linux
        return ",pad 0 -3 0 0";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.platform.IPlatform#getRunOnMachineStartupManger()
     */
    public IRunPeldevikOnLogin getRunOnMachineStartupManger()
    {
        return itsRunPeldevikOnLogin;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.platform.IPlatform#openUrlInBrowser(java.lang.String)
     */
    public void openUrlInBrowser(String aUrl)
    {
        // We have to open URLs in a browser by looking for a likely available default
        // or user-specified browser.  In attempt to be independent of specific desktop environmeents (KDE/Gnome etc.)
        // and not have to rely on the os.name parameter, we look for likely browser names as above and start an external
        // process that opens the URL 
        // Unfortunately because we don't know of a way to figure out whether or not the browser successfully opened the URL, 
        // we have also just settle merely to avoid failed exceptions

        Runtime runtime = Runtime.getRuntime();
        String likelyCommand = null;
        // Browsers are tried in the order of kBrowserNames, and the first one that which finds is
        // used.
        for (int i = 0; i < kBrowserNames.length; i++)
        {
            try
            {
                Process p = runtime.exec(new String[]{"which", kBrowserNames[i]});
                // which exits with 0 only when the program is on the PATH.
                if (p.waitFor() == 0)
                {
                    //we have found a match
                    likelyCommand = kBrowserNames[i];
                    break;
                }
            }
            catch (IOException e)
            {
                //try looking for the next one
            }
            catch (InterruptedException e)
            {
                //try looking for the next one
            }
        }
        if (likelyCommand == null)
        {
            kLogger.log(Level.WARNING, "Failed to find a valid browser to open URL [" + aUrl + "]");
            return;
        }
        try
        {
            // Launched without waiting, so a browser that starts but fails to load the URL is not
            // detected.
            runtime.exec(new String[]{likelyCommand, aUrl});
        }
        catch (IOException e)
        {
            kLogger.log(Level.WARNING, "Error opening URL [" + aUrl + "] using [" + likelyCommand + "]", e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.platform.IPlatform#getDefaultInitialWindowLocation(javax.swing.JFrame)
     */
    public Point getDefaultInitialWindowLocation(JFrame aPlatformJFrame)
    {
        // New windows default to the top-left corner of the screen.
        return new Point(0, 0);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.platform.IPlatform#getUpgradeFileName()
     */
    public String getUpgradeFileName()
    {
        return "Peldevik.linux.zip";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.platform.IPlatform#getUnreadMessageIconName()
     */
    public String getUnreadMessageIconName()
    {
        // No separate unread-message icon name is used on Linux.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.platform.IPlatform#getUserIdleTimeInMsec()
     */
    public long getUserIdleTimeInMsec()
    {
        return itsIdleQuerier.getIdleTime();
    }

    /*
      * (non-Javadoc)
      * 
      * @see com.peldevik.client.platform.IPlatform#getGlobalMouseLocation()
      */
    public Point getGlobalMouseLocation()
    {
        // Returns the origin (0,0) when global mouse lookup is unsupported, never null.
        if (isGetGlobalMouseLocationSupported())
        {
            return MousePositionFinder.getMousePosition();
        }
        else
        {
            return new Point();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.platform.IPlatform#isGetGlobalMouseLocationSupported()
     */
    public boolean isGetGlobalMouseLocationSupported()
    {
        return PlatformInfo.isJava5orAbove();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.platform.IPlatform#isIndividualSelectionButtonDown(java.awt.event.MouseEvent)
     */
    public boolean isIndividualSelectionButtonDown(MouseEvent aMouseEvent)
    {
        //should be safe to guess that internally on Linux this button will be the CTRL button, but this is not neccessarily a given
        return aMouseEvent.isControlDown();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.platform.IPlatform#getIndividualSelectionButtonName()
     */
    public String getIndividualSelectionButtonName()
    {
        //should be safe to guess that internally on Linux this button will be the CTRL button, but this is not neccessarily a given
        return "Ctrl";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.platform.IPlatform#showFrame(javax.swing.JFrame)
     */
    public void showFrame(JFrame aFrame)
    {
        //show frame in front
        aFrame.setVisible(true);

        //force frame to 'unmaximise'
        aFrame.setExtendedState(JFrame.NORMAL);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.platform.IPlatform#openExistingClientIfInstanceAlreadyRunningAndExit(java.lang.String)
     */
    public void openExistingClientIfInstanceAlreadyRunningAndExit(String aParams)
    {
        // Either finds a running client and shows it, or starts this process's own listener as a
        // side effect.
        boolean runningAlready = LinuxSingleInstanceUtils.pingExistingClient(itsGui);
        if (runningAlready)
        {
            kLogger.log(Level.INFO, "Instance already running - exiting");
            // Ends this second process immediately; the running instance has already been asked to
            // show itself.
            System.exit(0);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.platform.IPlatform#getFileChooser()
     */
    public IFileChooser getFileChooser()
    {
        // A new chooser is created on each call.
        return new SwingFileChooser();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.platform.IPlatform#getEmailClientNames()
     */
    public List getEmailClientNames()
    {
        // A new mutable list is returned on each call, so callers may change it.
        List emailClientNames = new ArrayList();
        emailClientNames.add("thunderbird");
        emailClientNames.add("kontact");
        emailClientNames.add("evolution");
        emailClientNames.add("otheremail");
        return emailClientNames;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.platform.IPlatform#getOutlookConnector()
     */
    public IOutlookConnector getOutlookConnector()
    {
        // Outlook integration and application sharing are unavailable on Linux, so these return
        // null and callers must check for that.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.platform.IPlatform#getApplicationSharingSupport()
     */
    public IApplicationSharingSupport getApplicationSharingSupport()
    {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.platform.IPlatform#isApplicationSharingSupport()
     */
    public boolean isApplicationSharingSupport()
    {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.platform.IPlatform#getPersonalWritableDirectory()
     */
    public String getPersonalWritableDirectory()
    {
        // An empty string is returned rather than a directory path.
        return "";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.platform.IPlatform#getSkypeAllowAccessScreenShotName()
     */
    public String getSkypeAllowAccessScreenShotName()
    {
        return "";
    }

}
