package com.peldevik.client.bootstrapping;

import com.peldevik.client.platform.PlatformInfo;
import com.peldevik.client.update.IUpdateCallback;
import com.peldevik.client.update.UpdateException;
import com.peldevik.client.update.UpdateManager;
import com.peldevik.client.update.release.Release;
import com.peldevik.client.update.utils.UpdateSplash;
import com.peldevik.client.update.utils.UpdateUtils;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.properties.PropertiesReader;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is the executable class for the PeldevikLauncher.jar launcher application.
 * It checks the installed Peldevik release, repairs it by downloading a new
 * release if it is not valid, and otherwise runs the "real" Peldevik
 * application from the installed release.
 */
public class PeldevikBootStrapMain implements IUpdateCallback {
    private static final Logger kLogger = PeldevikLogger.getLogger();
    /**
     * 500,000,000 bytes, roughly 477 MB; compared against the JVM's max heap only on Windows.
     */
    private static final long kMinimumHeapSize = 500000000;

    private UpdateManager itsUpdater;
    private UpdateSplash itsUpdateSplash;
    private UpdateManager.UpdateDetails itsRepairDetails;

    private PeldevikBootStrapMain() {

        // If running on windows
        // and the JVM heap is less than 500MB
        if (PlatformInfo.isWindows()
            && (PlatformInfo.getJavaMaxMemory() < kMinimumHeapSize)) {

            // first we check if we have already relaunched
            if (System.getProperty("peldevik.run.from.java") != null) {
                // The relaunched process sets peldevik.run.from.java, so a second start with a small
                // heap only logs and carries on instead of relaunching again in a loop.
                kLogger.log(Level.WARNING, "Already relaunched to increase heap - still only have "
                            + PlatformInfo.getJavaMaxMemory() + " bytes");
            } else {
                try {
                    kLogger.log(Level.INFO, "Launched with only "
                                            + PlatformInfo.getJavaMaxMemory()
                                            + " bytes of heap - relaunching to increase");
                    UpdateUtils.relaunchClient();
                    // The relaunched client takes over from here, so this process must stop; if
                    // relaunching throws, we fall through and run with the small heap.
                    System.exit(0);
                } catch (UpdateException e) {
                    kLogger.log(Level.SEVERE, "Failed to relaunch Peldevik client", e);
                }
            }
        }

        // Set before any release code is loaded, so the launched application can see that it was
        // started by this launcher.
        System.setProperty("peldevik.run.from.launcher", "true");

        try {
            // Create the UpdateManager
            itsUpdater = new UpdateManager();

            // get the server
            String server = PropertiesReader.getInstance().getProperty("peldevik.update.server",
                                                                       "updates.vendor.example");

            itsUpdater.setServerAddress(server);

        } catch (UpdateException e) {
            kLogger.log(Level.SEVERE, "Error occurred while reading installed release", e);
            itsUpdateSplash = new UpdateSplash("launcher.error.launch");
            itsUpdateSplash
                    .showConfirm("launcher.error.launch", "launcher.button.close", true);
            // Without an updater nothing else can run, so the launcher quits after the user closes
            // the dialog.
            System.exit(1);
        }

        try {
            // Do we have a valid installed release?
            if (!itsUpdater.isInstalledReleaseValid()) {
                itsUpdateSplash = new UpdateSplash("launcher.status.repairing");
                // Local files do not exist or are corrupt - download a repair release
                itsRepairDetails = itsUpdater.fetchRepairDetails();
                // Downloading hands this object in as the callback; the repair continues in
                // updateReady or stops in updateFailed, and itsRepairDetails must be set first
                // because updateReady reads it.
                itsUpdater.downloadUpdate(itsRepairDetails, this);
            } else {
                // the installed release is valid - use it to run Peldevik
                Release install = itsUpdater.getInstalledRelease();

                PeldevikReleaseLoader peldevik = new PeldevikReleaseLoader(install);

                peldevik.launchPeldevik();
            }

        } catch (UpdateException e) {
            kLogger.log(Level.SEVERE, "Error occurred while checking for updates", e);

            // The repair branch may already have shown a splash; reuse it so only one window shows
            // the error.
            if (itsUpdateSplash == null) {
                itsUpdateSplash = new UpdateSplash("launcher.error.launch");
            }
            itsUpdateSplash
                    .showConfirm("launcher.error.launch", "launcher.button.close", true);
            System.exit(1);
        }
    }

    /**
     * This is the entry point for the launcher; the constructor does all the work.
     */
    public static void main(String[] args) {
        // All work, including any exit, happens inside the constructor.
        new PeldevikBootStrapMain();
    }

    /**
     * If there was an error while trying to update
     */
    public void updateFailed(UpdateException e) {
        kLogger.log(Level.SEVERE, "Error occurred while applying updates", e);
        // This splash is null when the failure happens before the repair splash was built.
        if (itsUpdateSplash == null) {
            itsUpdateSplash = new UpdateSplash("launcher.error.update");
        }
        itsUpdateSplash.showConfirm("launcher.error.update", "launcher.button.close", true);
        System.exit(1);
    }

    /**
     * If the update was completed and there were no errors
     */
    public void updateReady() {
        try {
            // Installs the downloaded repair release; this method does not start the application
            // afterwards.
            UpdateManager.applyUpdate(itsRepairDetails.getRelease());
        } catch (UpdateException e) {
            kLogger.log(Level.SEVERE, "Error occurred while applying updates", e);
            if (itsUpdateSplash == null) {
                itsUpdateSplash = new UpdateSplash("launcher.error.update");
            }
            itsUpdateSplash.showConfirm("launcher.error.update", "launcher.button.close", true);
            System.exit(1);
        }
    }

}
