/*
 * Decides at startup whether to install an update before showing login. checkForUpdates skips
 * checking when the launcher property is absent or the override is on. Otherwise it asks
 * UpdateManager and then downloads a mandatory update, applies an already downloaded optional one,
 * or shows login. As the IUpdateCallback passed to downloadUpdate, it receives updateFailed or
 * updateReady afterwards. itsUpdate, assigned in checkForUpdates, must be set before updateReady
 * runs.
 */
package com.peldevik.client.gui.view.update;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.update.IUpdateCallback;
import com.peldevik.client.update.UpdateException;
import com.peldevik.client.update.UpdateManager;
import com.peldevik.common.logging.PeldevikLogger;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public class UpdateView implements IUpdateCallback {

    private static final Logger kLogger = PeldevikLogger.getLogger();

    private Gui itsGui;
    private UpdateGui itsUpdateGui;
    private UpdateManager itsUpdateManager;
    private UpdateManager.UpdateDetails itsUpdate;

    public void setGui(Gui gui) {
        itsGui = gui;
    }

    public void setUpdateGui(UpdateGui gui) {
        itsUpdateGui = gui;
    }

    public void setUpdateManager(UpdateManager manager) {
        itsUpdateManager = manager;
    }

    public void checkForUpdates() {
        // If the launcher property is unset, or the override is enabled, the user goes straight to
        // login with no network check.
        if (System.getProperty("peldevik.run.from.launcher") == null || itsUpdateManager.isUpdateOverrideEnabled()) {
            itsGui.displayLogin();
            return;
        }

        // Label changes are queued onto the Swing event thread, while the update checks and
        // download calls below run on the calling thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                itsUpdateGui.setMessage("update.checking");
            }
        });

        try {
            itsUpdate = itsUpdateManager.checkForUpdates();

            if (itsUpdate.isMandatoryUpdatePending()) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        itsUpdateGui.setMessage("update.downloading");
                    }
                });

                // Passing this as the callback means the download's outcome arrives later in
                // updateFailed or updateReady.
                itsUpdateManager.downloadUpdate(itsUpdate, this);
            } else if (itsUpdate.isUpdatePending() ) {
                // An optional update is applied only if it was downloaded earlier. Nothing is
                // downloaded for it here, so login follows instead.
                if (itsUpdateManager.isPreviouslyDownloadedUpdateReady(itsUpdate)) {
                    updateReady();
                } else {
                    itsGui.displayLogin();
                }
            } else {
                itsGui.displayLogin();
            }

        } catch (UpdateException e) {
            // A failed check is logged and falls back to login, so problems fetching updates do
            // not block sign-in.
            kLogger.log(Level.SEVERE, "Failed to fetch updates", e);
            itsGui.displayLogin();
        }
    }

    public void updateFailed(final UpdateException exception) {
        kLogger.log(Level.SEVERE, "Error downloading updates", exception);
        itsGui.displayLogin();
    }

    /**
     * On success this method shows nothing further. Login appears only when applying the update
     * throws an UpdateException.
     */
    public void updateReady() {
        try {
            itsUpdateManager.applyUpdate(itsUpdate.getRelease());
        } catch (UpdateException e) {
            kLogger.log(Level.SEVERE, "Error occurred while applying updates", e);
            itsGui.displayLogin();
        }
    }

}
