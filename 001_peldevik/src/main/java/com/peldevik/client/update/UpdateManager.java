package com.peldevik.client.update;

import com.peldevik.client.platform.PlatformInfo;
import com.peldevik.client.update.release.Release;
import com.peldevik.client.update.release.ReleaseFile;
import com.peldevik.client.update.release.ReleaseParseException;
import com.peldevik.client.update.release.ReleaseParser;
import com.peldevik.client.update.utils.FileChecksum;
import com.peldevik.client.update.utils.UpdateConstants;
import com.peldevik.client.update.utils.UpdateUtils;
import com.peldevik.common.logging.PeldevikLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The main class for use by external applications to access update functionality.
 */
public class UpdateManager
{    
    /** A common peldevik logger. */
    private static final Logger kLogger = PeldevikLogger.getLogger();
    /**
     * The loop sleeps after failures 1 to 19 only, so it waits 19 × 500 ms = 9.5 s before throwing
     * FileLockedException on the 20th failure.
     */
    private static final int kDeleteAttempts = 20;
    private static final long kDeleteRetryWait = 500;

    /** The address of the server we're checking/updating from. */
    private String itsServerAddress;
    /** The installed release file */
    private Release itsInstalledRelease;

    /**
     * Creates an UpdateManager and parses the installed release information.
     * 
     * @throws UpdateException
     *             If the installed release information could not be
     *             parsed for some reason.
     */
    public UpdateManager()
        throws UpdateException
    {
        // On Linux the per-user install directory is tried first. The peldevik.install.dir
        // property, defaulting to /usr/lib/peldevik, is tried only if that file is missing. Other
        // platforms read from the working directory.
        File installedRelease = null;
        if (PlatformInfo.isLinux())
        {
            // We could be running from an RPM installation
            installedRelease =
                new File(UpdateConstants.kLinuxUserInstallDir +
                        File.separator + "peldevik-release.xml");

            if (!installedRelease.exists())
            {
                String installDir =
                    System.getProperty("peldevik.install.dir",
                            "/usr/lib/peldevik");
                installedRelease =
                    new File(installDir +
                        File.separator + "peldevik-release.xml");
            }
        }
        else
        {
            installedRelease = new File("peldevik-release.xml");
        }
        
        InputStream releaseReader = null;
        try
        {
            releaseReader = new FileInputStream(installedRelease);
            itsInstalledRelease = ReleaseParser.parseRelease(releaseReader);
        }
        catch (FileNotFoundException e)
        {
            // The exception is rethrown without its cause, which is recorded only in this log
            // entry.
            kLogger.log(Level.SEVERE,
                "Could not find release file [peldevik-release.xml]", e);
            throw new UpdateException(
                "Could not find release file [peldevik-release.xml]");
        }
        catch (ReleaseParseException e)
        {
            kLogger.log(Level.SEVERE,
                "Error occurred while parsing installed release", e);
            throw new UpdateException(
                "Error occurred while parsing installed release", e);
        }
        finally
        {
            if (releaseReader != null)
            {
                try
                {
                    releaseReader.close();
                }
                catch (IOException e)
                {
                    kLogger.log(Level.WARNING,
                        "Error occurred while closing the installed release reader", e);
                }
            }
        }
    }

    /**
     * Sets the update server address which is used to retrieve the pending
     * update information.
     */
    public void setServerAddress(String address)
    {
        itsServerAddress = address;
    }

    /**
     * Retrieves the release as described by the peldevik-release.xml file as
     * read at construction of the update manager. 
     */
    public Release getInstalledRelease()
    {
        return itsInstalledRelease;
    }

    /**
     * Checks if an update is pending for this client. The update is only
     * 'pending' meaning it may already be downloaded and ready or it may
     * be a download using this update manager.
     * 
     * <p>This method will contact the update server to perform the check
     * for the latest update.</p>
     */
    public UpdateDetails checkForUpdates()
        throws UpdateException
    {
        // Public overloads never force; only fetchRepairDetails passes force=true.
        return this.checkForUpdates(null, false);
    }

    public UpdateDetails checkForUpdates(String username)
        throws UpdateException
    {
        return this.checkForUpdates(username, false);
    }
    
    /**
     * Starts downloading the update to a staging directory. This is a
     * non-blocking call and the callback will be notified of completion.
     */
    public void downloadUpdate(UpdateDetails details, IUpdateCallback callback)
        throws UpdateException
    {
        // When the update is already in place, the callback runs synchronously on the caller's
        // thread. Otherwise it runs later on the fetcher thread.
        if (this.isPreviouslyDownloadedUpdateReady(details))
        {
            callback.updateReady();
            return;
        }

        UpdateFetcher fetcher =
            new UpdateFetcher(itsServerAddress, details.getRelease(), callback);
        fetcher.start();
    }

    /**
     * Checks whether the update is already downloaded and ready to go.
     */
    public boolean isPreviouslyDownloadedUpdateReady(UpdateDetails details)
        throws UpdateException
    {
        // When returning true this writes the release descriptor into staging, leaving it as a
        // completed download would.
        if (isUpdateDownloaded(details))
        {
            // Write the release file to the staging area
            UpdateFetcher.writeReleaseXml(details.getRelease());
            return true;
        }

        return false;
    }

    /** Checks whether the update exists */
    public boolean isUpdateDownloaded(UpdateDetails details)
        throws UpdateException
    {
        // A file counts as present if either its installed copy or its staged copy matches the
        // release checksum. Type 4 entries are not checked, and an empty file list returns true.
        List<ReleaseFile> files =
            details.getRelease().getFiles();

        for (int i = 0; i < files.size(); i++)
        {
            ReleaseFile currentFile = files.get(i);
            // The staging area won't contain a JRE so don't try to get it
            if (currentFile.getType() != 4)
            {
                // Check the current installed file
                FileChecksum checksum = new FileChecksum(new File(currentFile.getDestination()));
                if (!checksum.fileExists() || !checksum.getChecksum().equals(currentFile.getChecksum()))
                {
                    // No valid file in original location,
                    // so check download location
                    checksum = new FileChecksum(UpdateUtils.getStagingFile(currentFile));
                    if (!checksum.fileExists() || !checksum.getChecksum().equals(currentFile.getChecksum()))
                    {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Fetches the details required to repair a corrupt client. This is an
     * override of the normal version checking mechanism because the repairer
     * needs to be able to get a new copy of the client no matter what version
     * it is or which OS it is running on.
     */
    public UpdateDetails fetchRepairDetails()
        throws UpdateException
    {
        UpdateDetails details = this.checkForUpdates(null, true);

        if (!details.isUpdatePending())
        {
            throw new UpdateException(
                "Attempted to force update to repair client but update server responded with no update");
        }

        return details;
    }

    /** Checks whether the currently installed release is valid. */
    public boolean isInstalledReleaseValid()
    {
        kLogger.log(Level.FINE, "Checking installed release for validity");
        
        // Checksum validation can be disabled in the release
        if (itsInstalledRelease.isIgnoreChecksums())
        {
            kLogger.log(Level.WARNING, "Ignoring checksums - overriden in release");
            return true;
        }

        List<ReleaseFile> files = itsInstalledRelease.getFiles();
        Set<String> ignoreFiles = itsInstalledRelease.getIgnoreFiles();

        for (int i = 0; i < files.size(); i++)
        {
            ReleaseFile currentFile = files.get(i);
            // Type 4 entries are valid only when their destination string equals
            // UpdateUtils.getJREVersion(). The ignore set is not consulted for them.
            if (currentFile.getType() == 4)
            {
                // Valid only if the installed JRE version matches
                if (!currentFile.getDestination().equals(
                    UpdateUtils.getJREVersion()))
                {
                    return false;
                }
            }
            else
            {
                // Files listed as ignored in the release are not checked
                if (ignoreFiles.contains(currentFile.getDestination()))
                {
                    kLogger.log(Level.FINE, "Skipping file [" + currentFile.getDestination() + "]");
                    continue;
                }
                else
                {
                    try
                    {
                        // Resolved through getInstalledFile, so on Linux a file missing at its
                        // relative destination is looked up under the install directory.
                        FileChecksum checksum = new FileChecksum(getInstalledFile(currentFile));
                        if (!checksum.fileExists() || !checksum.getChecksum().equals(currentFile.getChecksum()))
                        {
                            if (checksum.fileExists())
                            {
                                kLogger.log(Level.WARNING, "Invalid file [" + currentFile.getDestination() + "] expected [" + currentFile.getChecksum() + "] but found [" + checksum.getChecksum() + "]");
                            }
                            else
                            {
                                kLogger.log(Level.WARNING, "Missing file [" + currentFile.getDestination() + "]");
                            }
                            return false;
                        }
                    }
                    catch (UpdateException e)
                    {
                        // A file whose checksum cannot be read is treated as invalid
                        return false;
                    }
                }
            }
        }

        kLogger.log(Level.FINE, "Installed release is valid");
        return true;
    }

    /** Applys a file copy from the local update staging area to the installed location */
    public static void updateFile(ReleaseFile file)
        throws FileLockedException, UpdateException
    {
        // Check to see that we don't already have a good copy
        try
        {
            // A repeat call is a no-op once the installed copy matches, so an interrupted update
            // can be reapplied.
            FileChecksum checksum = new FileChecksum(getInstalledFile(file));
            if (file.getChecksum().equals(checksum.getChecksum()))
            {
                return;
            }

            File newFile = UpdateUtils.getStagingFile(file);
            if (!newFile.exists())
            {
                throw new UpdateException("Could not find file in staging area " + newFile.getName());
            }

            File oldFile = new File(file.getDestination());
            // FileLockedException carries the file so the caller can retry later. When the file is
            // absent, its parent directories are created instead so that the copy below can open
            // it.
            if (oldFile.exists())
            {
                // We don't know how the file got corrupt so we want to delete it, but
                // if we cannot then we should throw the FileLockedException so we know how to try again.
                deleteOldFile(oldFile);
            }
            else if (oldFile.getParent() != null && !oldFile.getParentFile().exists())
            {
                oldFile.getParentFile().mkdirs();
            }

            if (newFile.exists())
            {
                // New file is ready and the old has been deleted so we should be OK
                FileChannel srcChannel = new FileInputStream(newFile).getChannel();
                FileChannel dstChannel = new FileOutputStream(oldFile).getChannel();
                srcChannel.transferTo(0, srcChannel.size(), dstChannel);
                srcChannel.close();
                dstChannel.close();
            }
            else
            {
                throw new UpdateException("Could not find file in staging area " + newFile.getName());
            }

            // Tidy up
            newFile.delete();
        }
        catch (IOException e)
        {
            throw new UpdateException("Failed to update file [" + file.getDestination() + "]", e);
        }
    }

    /** Applies updates to a release */
    public static void applyUpdate(Release release)
        throws UpdateException
    {
        // Replaces only the first entry whose destination is exactly "PeldevikUpdater.jar" and
        // leaves the rest to the updater. Never returns normally: after launching the updater the
        // JVM exits with status 0.
        kLogger.log(Level.INFO, "Applying pre-updater updates");
        List<ReleaseFile> files = release.getFiles();
        for (int i = 0; i < files.size(); i++)
        {
            ReleaseFile currentFile = files.get(i);
            if (currentFile.getDestination().equals("PeldevikUpdater.jar"))
            {
                try
                {
                    kLogger.log(Level.FINE, "Updating [PeldevikUpdater.jar]");
                    updateFile(currentFile);
                }
                catch (UpdateException e)
                {
                    throw new UpdateException(
                        "Error occurred while updating PeldevikUpdater.jar", e);
                }
                break;
            }
        }

        // Jump to the updater
        kLogger.log(Level.INFO, "Launching updater to apply remainder of updates");
        UpdateUtils.execUpdater();
        System.exit(0); 
    }

    /** Checks whether updates are disabled via the update override system */
    public boolean isUpdateOverrideEnabled()
    {
        return itsInstalledRelease.isDoNotUpdate();
    }

    /** Returns a reference to the installed release file. */
    public static File getInstalledFile(ReleaseFile file)
    {
        File actualFile = new File(file.getDestination());
        // The install-directory fallback applies only on Linux and only when the relative file is
        // missing. It is returned even if it does not exist either.
        if (PlatformInfo.isLinux() && !actualFile.exists())
        {
            String installDir =
                System.getProperty("peldevik.install.dir",
                        "/usr/lib/peldevik");
            actualFile = new File(installDir +
                File.separator + file.getDestination());
        }
        return actualFile;
    }

    private URI buildUpdateQuery(
        String distributionName,
        String releaseName,
        String emailAddress,
        boolean forceUpdate) throws UpdateException
    {
        try
        {
            // Builds a query such as
            // "distribution=d&version=1.0&os=linux64&username=u&force=true". Values are appended
            // as given. Any platform other than Linux or Mac reports "windows".
            StringBuffer queryStr = new StringBuffer();
            queryStr.append("distribution=");
            queryStr.append(distributionName);
            queryStr.append("&version=");
            queryStr.append(releaseName);
            queryStr.append("&os=");
            
            if (PlatformInfo.isLinux())
            {
                if (PlatformInfo.is64bit())
                {
                    queryStr.append("linux64");
                }
                else
                {
                    queryStr.append("linux");
                }
            }
            else if (PlatformInfo.isMac())
            {
                queryStr.append("mac");
            }
            else
            {
                // Default to windows
                queryStr.append("windows");
            }
            
            // A null or empty username is left out of the query entirely.
            if (emailAddress != null && !emailAddress.equals(""))
            {
                queryStr.append("&username=");
                queryStr.append(emailAddress);
            }
            
            if (forceUpdate)
            {
                queryStr.append("&force=true");
            }
            
            URI truncatedServerUri =
                new URI(
                    "http", itsServerAddress, "/update", queryStr.toString(), null);
            return truncatedServerUri;
        }
        catch (URISyntaxException e)
        {
            throw new UpdateException("Failed to create update query", e);
        }
    }

    /** Performs the actual check to see if an update is pending */
    private UpdateDetails checkForUpdates(String emailAddress, boolean force)
        throws UpdateException
    {
        URI serverAddress =
            this.buildUpdateQuery(
                itsInstalledRelease.getDistribution(),
                itsInstalledRelease.getReleaseName(),
                emailAddress,
                force);

        try
        {
            URL url = serverAddress.toURL();
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.connect();
            int responseCode = connection.getResponseCode();
            
            // 204 means the installed release is current. Any status other than 200 or 204 is an
            // error.
            if (responseCode == 204)
            {
                // We have the latest version
                return new UpdateDetails(null, false, false);
            }
            else if (responseCode != 200)
            {
                // We have an error
                throw new UpdateException("ERROR: " + responseCode);
            }

            // An update is pending
            Release updateRelease =
                ReleaseParser.parseRelease(connection.getInputStream());
            // The mandatory flag comes from the fetched release, not the installed one.
            return new UpdateDetails(
                updateRelease, true, updateRelease.isMandatoryUpdate());
        }
        catch (ConnectException e) 
        {
            // An unreachable or unresolvable server is reported as "no update" rather than as an
            // error. These catches must stay ahead of IOException, which both extend.
            kLogger.log(Level.WARNING, "Failed to connect to the update server - could be down", e);
            return new UpdateDetails(null, false, false);
        }
        catch (UnknownHostException e) 
        {
            kLogger.log(Level.WARNING, "Failed to resolve the update server address - could be down", e);
            return new UpdateDetails(null, false, false);
        }
        catch (MalformedURLException e)
        {
            throw new UpdateException("Error connecting to update server", e);
        }
        catch (IOException e)
        {
            throw new UpdateException("Error connecting to update server", e);
        }
        catch (ReleaseParseException e)
        {
            throw new UpdateException("Error parsing update from update server", e);
        }
    }

    /**
     * Private method to attempt deletion of a file and ultimately fail after a certain number of retries.
     */
    private static void deleteOldFile(File oldFile) throws FileLockedException {
        // Fails with FileLockedException after 20 unsuccessful delete attempts.
        int count = 0;
        while(!oldFile.delete()){
            count++;
            kLogger.log(Level.WARNING, "Failed to delete old copy of [" + oldFile + "] attempt " + count + "/" + kDeleteAttempts);
            if (count < kDeleteAttempts) {
                try {
                    Thread.sleep(kDeleteRetryWait);
                } catch(InterruptedException e){
                    // Ignore
                }
            } else {
                throw new FileLockedException("Could not delete old copy of [" + oldFile + "] - cannot continue", oldFile);
            }
        }
    }
    
    /**
     * Helper class to store details about a pending update.
     */
    public class UpdateDetails
    {
        /**
         * A non-static inner class, so each instance holds its creating UpdateManager. Within
         * UpdateManager the release is null exactly when no update is pending.
         */
        private Release itsRelease;
        private boolean itsUpdatePending;
        private boolean itsMandatoryUpdatePending;
        
        UpdateDetails(
            Release release, boolean updatePending, boolean mandatoryUpdate)
        {
            itsRelease = release;
            itsUpdatePending = updatePending;
            itsMandatoryUpdatePending = mandatoryUpdate;
        }

        /**
         * The release details for the pending update. May be null if no
         * update is pending.
         */
        public Release getRelease()
        {
            return itsRelease;
        }

        /** Whether an update is pending. */
        public boolean isUpdatePending()
        {
            return itsUpdatePending;
        }

        /** Whether the update is mandatory */
        public boolean isMandatoryUpdatePending()
        {
            return itsMandatoryUpdatePending;
        }
    }
}
