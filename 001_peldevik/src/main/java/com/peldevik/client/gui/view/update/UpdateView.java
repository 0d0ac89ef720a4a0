/*
 * Decides at startup whether to install an update before moving on to the licence or login screen.
 * Outside the launcher, or with the override on, it goes straight there; otherwise checkForUpdates
 * asks the UpdateManager for details, keeps them in itsUpdate, and either starts a download,
 * applies an already fetched release, or hands control to the Gui. As the download callback,
 * updateReady and updateFailed carry on from there. Status text reaches UpdateGui through
 * invokeLater so the label changes on the Swing event thread, while the checks themselves run on
 * the calling thread.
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

/**
 * View class that is in charge of checking for updates for an application shown by the UpdateGui.
 * @see UpdateGui
 */
public class UpdateView implements IUpdateCallback {

	private static final Logger kLogger = PeldevikLogger.getLogger();

    private Gui itsGui;

    private UpdateGui itsUpdateGui;

    private UpdateManager itsUpdateManager;

    /**
     * Set by checkForUpdates; updateReady reads the release from it, so it must not run before a
     * check has succeeded.
     */
    private UpdateManager.UpdateDetails itsUpdate;

    public void setGui(Gui theGui) {
        itsGui = theGui;
    }

    public void setUpdateGui(UpdateGui theUpdateGui) {
        itsUpdateGui = theUpdateGui;
    }

    public void setUpdateManager(UpdateManager theUpdateManager) {
        itsUpdateManager = theUpdateManager;
    }

    public void checkForUpdates() {
        //    Skip updates if we're not running from the launcher or the update override is enabled
    	if (System.getProperty("peldevik.run.from.launcher") == null || itsUpdateManager.isUpdateOverrideEnabled()) {
            itsGui.displayLicenseOrLogin();
            return;
        }

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                 itsUpdateGui.setMessage("update.checking");
            }
        });

        try {
            itsUpdate = itsUpdateManager.checkForUpdates();
            // A mandatory update is downloaded now, with this view passed as the callback that
            // later receives updateReady or updateFailed.
            if (itsUpdate.isMandatoryUpdatePending()) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        itsUpdateGui.setMessage("update.downloading");
                    }
                });
                itsUpdateManager.downloadUpdate(itsUpdate, this);
            }
            else if (itsUpdate.isUpdatePending() && itsUpdateManager.isPreviouslyDownloadedUpdateReady(itsUpdate)) {
                updateReady();
            }
            else {
                itsGui.displayLicenseOrLogin();
            }
        }
        catch (UpdateException e) {
            kLogger.log(Level.SEVERE, "Failed to fetch updates", e);
            itsGui.displayLicenseOrLogin();
        }
    }

    public void updateFailed(UpdateException theEx) {
        kLogger.log(Level.SEVERE, "Error downloading updates", theEx);
        itsGui.displayLicenseOrLogin();
    }

    public void updateReady() {
        try {
            // On success nothing more happens here; only a failure falls back to the licence or
            // login screen.
            UpdateManager.applyUpdate(itsUpdate.getRelease());
        }
        catch (UpdateException e) {
            kLogger.log(Level.SEVERE, "Error occurred while applying updates", e);
            itsGui.displayLicenseOrLogin();
        }
    }
}
