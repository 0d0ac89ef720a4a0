/*
 * Runs one update check and, when an update exists, starts its download with itself as the
 * callback. Once the download finishes, updateReady passes the stored details to the owning
 * ClientUpdateManager, which decides when to apply them.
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
    /**
     * Set when a check finds an update; nothing here clears it, so every later run returns at
     * once.
     */
    private UpdateManager.UpdateDetails itsPendingUpdate;

    UpdateTimerTask(ClientUpdateManager owner, UpdateManager updateManager, CurrentUser currentUser) throws UpdateException
    {
        itsOwner = owner;
        itsCurrentUser = currentUser;
        itsUpdateManager = updateManager;
    }

    @Override
    public void run()
    {
        if (itsPendingUpdate != null)
        {
            return;
        }

        // Checks are skipped entirely while the update manager reports its override enabled.
        if (itsUpdateManager.isUpdateOverrideEnabled())
        {
            return;
        }

        try
        {
            // The update check is made with the current user's id
            kLogger.log(Level.FINE, "Checking for updates");
            UpdateManager.UpdateDetails updateDetails = itsUpdateManager.checkForUpdates(itsCurrentUser.getUserId().toString());
            if (updateDetails.isUpdatePending())
            {
                // Stored before the download starts so updateReady can hand these details to the
                // owner.
                itsPendingUpdate = updateDetails;

                if (itsPendingUpdate.isMandatoryUpdatePending())
                {
                    kLogger.log(Level.INFO, "Found mandatory update");
                }
                else
                {
                    kLogger.log(Level.INFO, "Found normal update");
                }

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

    @Override
    public void updateReady()
    {
        kLogger.log(Level.FINER, "Update downloaded");
        itsOwner.flagUpdatePending(itsPendingUpdate);
    }

    @Override
    public void updateFailed(UpdateException e)
    {
        // A failed download is only logged; itsPendingUpdate stays set, so this task makes no
        // further checks.
        kLogger.log(Level.SEVERE, "Failed to download update", e);
    }
}
