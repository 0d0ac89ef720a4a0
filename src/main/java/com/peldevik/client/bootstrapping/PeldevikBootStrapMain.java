/*
 * Starts the client. On Windows it first makes sure the JVM has enough heap, relaunching once if
 * not. It then builds an UpdateManager pointed at the configured update server and loads the
 * installed release. The release's native paths are set and, on Windows, a PAC-aware proxy
 * selector is installed before the release is checked. A valid release is started at once through
 * PeldevikReleaseLoader; an invalid one is repaired asynchronously, with this object passed as the
 * IUpdateCallback so that updateReady or updateFailed carries the flow on. Each fatal error shows
 * a confirm splash and exits with status 1.
 */
package com.peldevik.client.bootstrapping;

import com.peldevik.client.platform.PlatformInfo;
import com.peldevik.client.update.IUpdateCallback;
import com.peldevik.client.update.UpdateException;
import com.peldevik.client.update.UpdateManager;
import com.peldevik.client.update.release.Release;
import com.peldevik.client.update.utils.UpdateSplash;
import com.peldevik.client.update.utils.UpdateUtils;
import com.peldevik.client.util.cli.CliArgUtils;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.client.util.resources.Resources;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.properties.PropertiesReader;
import com.peldevik.common.proxy.PacAwareProxySelector;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PeldevikBootStrapMain implements IUpdateCallback
{
    private final static Logger kLogger           = PeldevikLogger.getLogger();
    /**
     * 500,000,000 bytes, compared with the JVM's maximum heap; this is slightly under 500 MiB.
     */
    private static final long   kMinimumHeapSize  = 500 * 1000 * 1000;
    
    /**
     * Created in the constructor and used again by updateReady to apply the repair.
     */
    private UpdateManager       itsUpdateManager;
    private UpdateSplash        itsUpdateSplash;
    /**
     * Set only on the repair path, before downloadUpdate, so that updateReady can get the release
     * to apply.
     */
    private UpdateManager.UpdateDetails itsRepairDetails;
    
    private PeldevikBootStrapMain()
    {
        // On Windows, make sure we have at least 500MB of heap
        if (PlatformInfo.isWindows() &&
                PlatformInfo.getJavaMaxMemory() < kMinimumHeapSize)
        {
            // Turns out we've already relaunched once already & still don't
            // have enough memory allocated.
            if (System.getProperty("peldevik.run.from.java") != null)
            {
                // If a relaunch still lacks heap, the warning is logged and startup goes on with
                // the small heap instead of relaunching again.
                kLogger.log(Level.WARNING, "Already relaunched to increase " +
                        "heap - still only have " +
                        PlatformInfo.getJavaMaxMemory() + " bytes");
            }
            // Try to relaunch with more memory
            else
            {
                try
                {
                    kLogger.log(Level.INFO, "Launched with only " +
                            PlatformInfo.getJavaMaxMemory() + " bytes of heap " +
                            "- relaunching to increase");
                    
                    // Attempt to relaunch client with more memory
                    UpdateUtils.relaunchClient(new Resources("launcher", this));
                    // Ends this small-heap JVM once relaunchClient returns without throwing.
                    System.exit(0);
                }
                catch (UpdateException e)
                {
                    // A failed relaunch is not fatal; startup continues with the current heap.
                    kLogger.log(Level.SEVERE, "Failed to relaunch Peldevik client", e);
                }
            }
        }
        
        System.setProperty("peldevik.run.from.launcher", "true");
        
        try
        {
            this.itsUpdateManager = new UpdateManager();
            // Without a configured peldevik.update.server, the built-in default host is used.
            String address = PropertiesReader.getInstance().getProperty("peldevik.update.server", "update.vendor.example");
            this.itsUpdateManager.setServerAddress(address);
            
            // Set the correct executable name
            IResources resources = new Resources("launcher", this);
            this.itsUpdateManager.setWindowsExeBaseName(resources.getString("exe.name"));
            // The name is lower-cased, so a resource value "Peldevik" becomes "peldevik".
            this.itsUpdateManager.setLinuxScriptName(resources.getString("linux.script.name").toLowerCase());
        }
        catch (UpdateException e)
        {
            kLogger.log(Level.SEVERE, "Error occurred while reading installed release", e);
            
            this.itsUpdateSplash = new UpdateSplash("launcher.error.launch");
            this.itsUpdateSplash.showConfirm("launcher.error.launch", "launcher.button.close", true);
            // Exiting here is required, because itsUpdateManager may be null or unconfigured and
            // getInstalledRelease below would fail.
            System.exit(1);
        }
        
        Release release = this.itsUpdateManager.getInstalledRelease();
        
        PeldevikReleaseLoader releaseLoader = new PeldevikReleaseLoader(release);
        // Native paths are set before any release code runs, so libraries load from the release's
        // directories.
        releaseLoader.setNativePaths();
        
        if (PlatformInfo.isWindows())
        {
            // Override the default Java proxy selector with our custom
            // PAC-aware proxy selector
            PacAwareProxySelector.installAsDefaultProxySelector();
        }
        
        try
        {
            if (! this.itsUpdateManager.isInstalledReleaseValid())
            {
                // The repair is applied as soon as the release has been
                // downloaded.
                this.itsUpdateSplash = new UpdateSplash("launcher.status.repairing");
                // The repair details are kept in a field because updateReady needs them later.
                this.itsRepairDetails = this.itsUpdateManager.fetchRepairDetails();
                // Control does not return to a launch here; the rest of the repair happens through
                // the callbacks.
                this.itsUpdateManager.downloadUpdate(this.itsRepairDetails, this);
            }
            else
            {
                // We only get this far when we ascertain that the installed
                // client is valid, for all other cases we get callbacks
                releaseLoader.launchPeldevik();
            }
        }
        catch (UpdateException e)
        {
            kLogger.log(Level.SEVERE, "Error occurred while checking for updates", e);
            
            // On the repair path the "repairing" splash already exists and is reused for the
            // error; otherwise a new one is made.
            if (this.itsUpdateSplash == null)
            {
                this.itsUpdateSplash = new UpdateSplash("launcher.error.launch");
            }
            
            this.itsUpdateSplash.showConfirm("launcher.error.launch", "launcher.button.close", true);
            System.exit(1);
        }
    }
    
    public static void main(String input[])
    {
        // The arguments are stored rather than passed on; launchPeldevik invokes the client's main
        // with an empty array.
        CliArgUtils.storeCliArgs(input);
        
        new PeldevikBootStrapMain();
    }
    
    @Override
    public void updateFailed(UpdateException e)
    {
        kLogger.log(Level.SEVERE, "Error occurred while applying updates", e);
        
        if (this.itsUpdateSplash == null)
        {
            this.itsUpdateSplash = new UpdateSplash("launcher.error.update");
        }
        
        this.itsUpdateSplash.showConfirm("launcher.error.update", "launcher.button.close", true);
        System.exit(1);
    }

    @Override
    public void updateReady()
    {
        try
        {
            // Apply the repair update
            this.itsUpdateManager.applyUpdate(this.itsRepairDetails.getRelease());
         }
        catch (UpdateException e)
        {
            kLogger.log(Level.SEVERE, "Error occurred while applying updates", e);
            
            if (this.itsUpdateSplash == null)
            {
                this.itsUpdateSplash = new UpdateSplash("launcher.error.update");
            }
            
            this.itsUpdateSplash.showConfirm("launcher.error.update", "launcher.button.close", true);
            System.exit(1);
        }
    }
}
