/*
 * Schedules periodic update checks after login and applies a downloaded release only while the
 * user is idle. Without the launcher system property, the constructor returns early and
 * startUpdateThread also returns, so no timer, manager or checks exist. On login, one
 * UpdateTimerTask runs once at once on a daemon thread and is then scheduled on the daemon Timer.
 * The task calls flagUpdatePending when a download completes. The idle flag and the pending
 * release then decide whether the update is applied straight away or at the next userHasGoneIdle.
 */
package com.peldevik.client.gui.update;

import com.peldevik.client.gui.idle.IUserIdleListener;
import com.peldevik.client.model.IConnectionListener;
import com.peldevik.client.model.impl.currentuser.CurrentUser;
import com.peldevik.client.update.UpdateException;
import com.peldevik.client.update.UpdateManager;
import com.peldevik.client.update.release.Release;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.properties.PropertiesReader;

import java.util.Random;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Controller class which manages the checking and applying of client updates
 * 
 */

public class ClientUpdateManager implements IConnectionListener, IUserIdleListener
{
    private static final Logger kLogger = PeldevikLogger.getLogger();
    
    /**
     * One hour in milliseconds between repeated checks.
     */
    private static final long kUpdateInterval = 3600000L;
    /**
     * 45 minutes. Together with kDelayRange (up to 30 more minutes), the first scheduled check
     * lands between 45 and 75 minutes after login.
     */
    private static final long kMinimumDelay = 2700000L;
    private static final int kDelayRange = 1800000;

    private Timer itsUpdateTimer;
    private UpdateTimerTask itsUpdateTask;
    private CurrentUser itsCurrentUser;
    private boolean itsClientIsIdle;
    private Release itsPendingUpdate;
    private UpdateManager itsUpdateManager;

    public ClientUpdateManager()
    {
        if (isLaunchedFromIDE())
        {
            return;
        }

        // Daemon timer, so pending checks never keep the JVM alive on exit.
        itsUpdateTimer = new Timer(true);
        try
        {
            // If creation fails, the error is only logged and construction continues with
            // itsUpdateManager left null.
            itsUpdateManager = new UpdateManager();
            PropertiesReader theProps = PropertiesReader.getInstance();
            // Server address comes from properties, with a built-in default when the key is
            // absent.
            String theUpdateAddr = theProps.getProperty("peldevik.update.server", "update.vendor.example");
            itsUpdateManager.setServerAddress(theUpdateAddr);
        } 
        catch (UpdateException e)
        {
            kLogger.log(Level.SEVERE, "Failed to create update manager", e);
        }
    }
    
    private boolean isLaunchedFromIDE()
    {
        // A missing launcher property counts as an IDE run; both the constructor and
        // startUpdateThread test it.
        return System.getProperty("peldevik.run.from.launcher") == null;
    }
    
    public UpdateManager getUpdateManager()
    {
        return itsUpdateManager;
    }

    public void setCurrentUser(CurrentUser theCurrentUser)
    {
        itsCurrentUser = theCurrentUser;
    }

    public void userHasGoneActive()
    {
        itsClientIsIdle = false;
    }

    /**
     * Going idle applies any release already downloaded. On failure the pending release is
     * cleared, so later idle transitions do not retry it.
     */
    public void userHasGoneIdle()
    {
        itsClientIsIdle = true;
        if (itsPendingUpdate != null)
        {
            try
            {
                UpdateManager.applyUpdate(itsPendingUpdate);
            } catch (UpdateException e)
            {
                kLogger.log(Level.SEVERE, "Error occurred while updating", e);
                itsPendingUpdate = null;
            }
        }
    }

    public void connectedAndLoggedIn()
    {
        startUpdateThread();
    }

    public void connectionFailed()
    {
        // do nothing
    }

    public void forciblyLoggedOut()
    {
        
        // do nothing
    }

    public void loginFailed(int theErrorCode)
    {
        // do nothing        
    }
    
    /**
     * Called from UpdateTimerTask.updateReady once a download finishes. It applies the release at
     * once if the user is idle, otherwise it leaves it for userHasGoneIdle.
     */
    void flagUpdatePending(UpdateManager.UpdateDetails theUpdate)
    {
        itsPendingUpdate = theUpdate.getRelease();
        if (itsClientIsIdle)
        {
            try
            {
                UpdateManager.applyUpdate(itsPendingUpdate);
            } catch (UpdateException e)
            {
                kLogger.log(Level.SEVERE, "Error occurred while updating", e);
                itsPendingUpdate = null;
            }
        } else
        {
            kLogger.log(Level.FINE, "Waiting until client goes idle before applying update");
        }
    }

    private void startUpdateThread()
    {
        if (isLaunchedFromIDE())
        {
            return;
        }
        kLogger.log(Level.INFO, "Starting update timer thread");
        // Guards against a second login creating another task; Timer.schedule would throw
        // IllegalStateException if the same TimerTask were scheduled twice.
        if (itsUpdateTask != null)
        {
            // thread has already been started
            return;
        }
        try
        {
            itsUpdateTask = new UpdateTimerTask(this, itsUpdateManager, itsCurrentUser);
            
            // Runs the task once right away on its own daemon thread, so a check happens at login
            // rather than only after the delay.
            Thread theUpdateThread = new Thread(itsUpdateTask);
            theUpdateThread.setDaemon(true);
            theUpdateThread.start();

            // Start the periodic checks after a randomly-distributed initial delay
            long theDelay = kMinimumDelay + new Random().nextInt(kDelayRange);
            // For example, nextInt returning 900000 gives 2700000 + 900000 = 3600000 ms, logged as
            // 60 mins.
            kLogger.log(Level.FINE, "Scheduling next update for " + (theDelay / 60000) + " mins");
            // Timer.schedule with a period uses fixed-delay execution: each later run starts about
            // an hour after the previous one actually ran.
            itsUpdateTimer.schedule(itsUpdateTask, theDelay, kUpdateInterval);
        } 
        catch (UpdateException e)
        {
            // If the task constructor throws, itsUpdateTask stays null, so a later login attempts
            // the setup again.
            kLogger.log(Level.SEVERE, "Error occurred while setting up update timer thread", e);
        }
    }
}
