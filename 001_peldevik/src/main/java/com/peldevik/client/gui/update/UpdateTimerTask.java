/*
 * Asks the update server about the current user and starts a download, then reports the finished
 * download to the owning ClientUpdateManager. run skips its work once an update has been found,
 * because itsPendingUpdate is never reset here, and also while the override is enabled. Otherwise
 * it calls checkForUpdates with the user id string, stores any pending update and starts
 * downloadUpdate with itself as the callback. updateReady forwards the stored details to
 * flagUpdatePending, and updateFailed only logs.
 */
package com.peldevik.client.gui.update;

import com.peldevik.client.model.impl.currentuser.CurrentUser;
import com.peldevik.client.update.IUpdateCallback;
import com.peldevik.client.update.UpdateException;
import com.peldevik.client.update.UpdateManager;
import com.peldevik.common.logging.PeldevikLogger;

import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

class UpdateTimerTask extends TimerTask implements IUpdateCallback
{
    private static final Logger kLogger = PeldevikLogger.getLogger();

    private ClientUpdateManager itsOwner;
    private UpdateManager itsUpdateManager;
    private CurrentUser itsCurrentUser;
    private UpdateManager.UpdateDetails itsPendingUpdate;

    UpdateTimerTask(ClientUpdateManager theOwner, UpdateManager theUpdateManager, CurrentUser theCurrentUser)
            throws UpdateException
    {
        itsOwner = theOwner;
        itsCurrentUser = theCurrentUser;
        itsUpdateManager = theUpdateManager;
    }

    public void run()
    {
        if (itsPendingUpdate != null)
        {
            // an update is already pending, so do not attempt to check for or download more
            return;
        }
        if (itsUpdateManager.isUpdateOverrideEnabled())
        {
            // the update override is enabled, so do not attempt to check for or download more
            return;
        }
        try
        {
            kLogger.log(Level.FINE, "Checking for updates");
            // Needs the current user and its id to be set, which the owner supplies before the
            // task is created at login.
            UpdateManager.UpdateDetails theUpdates = itsUpdateManager.checkForUpdates(itsCurrentUser.getUserId().toString());
            if (theUpdates.isUpdatePending())
            {
                itsPendingUpdate = theUpdates;
                if (itsPendingUpdate.isMandatoryUpdatePending())
                {
                    kLogger.log(Level.INFO, "Found mandatory update");
                } 
                else
                {
                    kLogger.log(Level.INFO, "Found normal update");
                }
                // Passing this makes updateReady or updateFailed the completion path for this
                // download.
                itsUpdateManager.downloadUpdate(itsPendingUpdate, this);
            } 
            else
            {
                kLogger.log(Level.FINER, "No updates found");
            }
        } 
        catch (UpdateException e)
        {
            kLogger.log(Level.SEVERE, "Failed to download update details", e);
        }
    }

    public void updateReady()
    {
        kLogger.log(Level.FINER, "Update downloaded");
        itsOwner.flagUpdatePending(itsPendingUpdate);
    }

    public void updateFailed(UpdateException theE)
    {
        // Only logs. itsPendingUpdate stays set, so every later run returns at its first check and
        // no new check is made.
        kLogger.log(Level.SEVERE, "Failed to download update", theE);
    }
}
