/*
 * Checks for client updates on a timer after login and applies a downloaded update only while the
 * user is idle. The constructor sets up an UpdateManager and a timer unless the launcher property
 * is absent, in which case both stay null and no checks are started. connectedAndLoggedIn starts
 * one UpdateTimerTask, which checks, downloads and then calls flagUpdatePending; the release is
 * applied at once if the user is idle, or later from userHasGoneIdle. The idle flag and the
 * pending release are the state shared between these paths.
 */
package com.peldevik.client.gui.update;

import com.peldevik.client.gui.idle.IUserIdleListener;
import com.peldevik.client.model.impl.currentuser.CurrentUser;
import com.peldevik.client.update.UpdateException;
import com.peldevik.client.update.UpdateManager;
import com.peldevik.client.update.release.Release;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.model.IConnectionListener;
import com.peldevik.common.properties.PropertiesReader;

import java.util.Random;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ClientUpdateManager implements IConnectionListener, IUserIdleListener
{
    private static final Logger kLogger = PeldevikLogger.getLogger();

    private static final long kUpdateInterval = 1000 * 60 * 60; // 1hr
    /**
     * Together with kDelayRange this puts the first check between 45 and 75 minutes after login.
     */
    private static final long kMinimumDelay = kUpdateInterval - (1000 * 60 * 15); // 45 mins
    private static final int kDelayRange = 1000 * 60 * 30; // 30 mins

    private Timer itsUpdateTimer;
    private UpdateTimerTask itsUpdateTask;
    private CurrentUser itsCurrentUser;

    private boolean itsClientIsIdle;
    private Release itsPendingUpdate;

    private UpdateManager itsUpdateManager;

    public ClientUpdateManager(IResources resources)
    {
        // With no peldevik.run.from.launcher property the constructor returns early, so
        // itsUpdateTimer and itsUpdateManager remain null.
        if (isLaunchedFromIDE())
        {
            return;
        }

        itsUpdateTimer = new Timer(true);
        try
        {
            itsUpdateManager = new UpdateManager();

            String server = PropertiesReader.getInstance().getProperty("peldevik.update.server",
                "update.vendor.example");
            itsUpdateManager.setServerAddress(server);

            itsUpdateManager.setWindowsExeBaseName(resources.getString("exe.name"));
            itsUpdateManager.setLinuxScriptName(resources.getString("linux.script.name").toLowerCase());
        }
        catch (UpdateException e)
        {
            kLogger.log(Level.SEVERE, "Failed to create update manager", e);
        }
    }

    private boolean isLaunchedFromIDE()
    {
        return System.getProperty("peldevik.run.from.launcher") == null;
    }

    public UpdateManager getUpdateManager()
    {
        return itsUpdateManager;
    }

    public void setCurrentUser(CurrentUser currentUser)
    {
        itsCurrentUser = currentUser;
    }

    @Override
    public void userHasGoneActive()
    {
        itsClientIsIdle = false;
    }

    @Override
    public void userHasGoneIdle()
    {
        itsClientIsIdle = true;
        if (itsPendingUpdate != null)
        {
            try
            {
                itsUpdateManager.applyUpdate(itsPendingUpdate);
            }
            catch (UpdateException e)
            {
                kLogger.log(Level.SEVERE, "Error occurred while updating", e);
                // A failed apply drops the pending release, so the next idle transition does not
                // retry it.
                itsPendingUpdate = null;
            }
        }
    }

    @Override
    public void connectedAndLoggedIn()
    {
        startUpdateThread();
    }

    @Override
    public void loginFailed(int errorCode)
    {
    }

    @Override
    public void connectionFailed()
    {
    }

    @Override
    public void forciblyLoggedOut()
    {
    }

    void flagUpdatePending(UpdateManager.UpdateDetails updateDetails)
    {
        // The release is stored first so that, if the user is active now, userHasGoneIdle can
        // apply it later.
        itsPendingUpdate = updateDetails.getRelease();
        if (itsClientIsIdle)
        {
            try
            {
                itsUpdateManager.applyUpdate(itsPendingUpdate);
            }
            catch (UpdateException e)
            {
                kLogger.log(Level.SEVERE, "Error occurred while updating", e);
                itsPendingUpdate = null;
            }
        }
        else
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

        // Only one task is ever created, so repeated logins reuse the schedule already running.
        if (itsUpdateTask != null)
        {
            return;
        }

        try
        {
            itsUpdateTask = new UpdateTimerTask(this, itsUpdateManager, itsCurrentUser);
            Thread t = new Thread(itsUpdateTask);
            t.setDaemon(true);
            // The task runs once straight away on its own daemon thread, then again on the timer.
            t.start();

            // Randomise the first delay so that update checks are staggered
            long firstDelay = kMinimumDelay + new Random().nextInt(kDelayRange);

            kLogger.log(Level.FINE, "Scheduling next update for " + (firstDelay / (1000 * 60)) + " mins");
            // Example: if nextInt gives 600000 (10 minutes), firstDelay is 2700000 + 600000 =
            // 3300000 ms, logged as 55 mins, and later runs follow every 60 minutes.
            itsUpdateTimer.schedule(itsUpdateTask, firstDelay, kUpdateInterval);
        }
        catch (UpdateException t)
        {
            kLogger.log(Level.SEVERE, "Error occurred while setting up update timer thread", t);
        }
    }
}
