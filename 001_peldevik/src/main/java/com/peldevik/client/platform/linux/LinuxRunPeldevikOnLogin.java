package com.peldevik.client.platform.linux;

import com.peldevik.client.util.prefs.IRunPeldevikOnLogin;
import com.peldevik.common.logging.PeldevikLogger;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class manages the autostart / run at login operation for KDE / Gnome desktop applications
 */
public class LinuxRunPeldevikOnLogin implements IRunPeldevikOnLogin
{
    /** the one logger for this class */
    private static final Logger kLogger = PeldevikLogger.getLogger();

    /**
     * Shared desktop entry that the autostart links point to; if it is missing, no link is
     * created.
     */
    private static final File kPeldevikApplication = new File("/usr/share/applications/peldevik.desktop");
    /**
     * KDE and Gnome each read their own autostart location, so both are kept in step.
     */
    private static final File kKdeAutostartFile = new File(System.getProperty("user.home")
            + "/.kde/Autostart/peldevik");
    private static final File kGnomeAutostartFile = new File(System.getProperty("user.home")
            + "/.config/autostart/peldevik.desktop");

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.util.prefs.IRunPeldevikOnLogin#isChangable()
     */
    public boolean isChangable()
    {
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.util.prefs.IRunPeldevikOnLogin#isEnabled()
     */
    public boolean isEnabled()
    {
        boolean runKdeEnabled = kKdeAutostartFile.exists();
        boolean runGnomeEnabled = kGnomeAutostartFile.exists();
        // When only one link exists, the missing one is recreated so both desktops agree; either
        // link alone still counts as enabled.
        if (runKdeEnabled != runGnomeEnabled)
        {
            //only one of the two autostart links exists - create the missing one
            setIsEnabled(true);
        }
        return runKdeEnabled || runGnomeEnabled;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.util.prefs.IRunPeldevikOnLogin#setIsEnabled(boolean)
     */
    public void setIsEnabled(boolean aIsEnabled)
    {
        if (aIsEnabled)
        {
            createAutostartFile(kKdeAutostartFile);
            createAutostartFile(kGnomeAutostartFile);
        }
        else
        {
            deleteAutostartFile(kKdeAutostartFile);
            deleteAutostartFile(kGnomeAutostartFile);
        }
    }

    /**
     * Creates the autostart link if it is necessary
     * 
     * @param aAutostartFile the autostart file
     */
    private void createAutostartFile(File aAutostartFile)
    {
        if (aAutostartFile.exists())
        {
            //nothing to be done
            return;
        }
        // mkdirs failing leaves the link uncreated; a warning is logged and nothing is thrown.
        if (!aAutostartFile.getParentFile().exists())
        {
            boolean created = aAutostartFile.getParentFile().mkdirs();
            if (!created)
            {
                kLogger.log(Level.WARNING, "Failed to create autostart dir [" + aAutostartFile.getParent() + "]");
                return;
            }
        }
        // Nothing is created when the shared desktop entry is missing, so isEnabled can still
        // return false after enabling.
        if (kPeldevikApplication.exists())
        {
            //we try to use a symbolic link
            try
            {
                String[] cmd = {"ln", "-s", kPeldevikApplication.getAbsolutePath(), aAutostartFile.getAbsolutePath()};
                // The ln exit code is only logged; the caller is not told when creating the link
                // fails.
                int result = Runtime.getRuntime().exec(cmd).waitFor();
                if (result != 0)
                {
                    kLogger.log(Level.WARNING, "Failed to create autostart link - error code [" + result + "]");
                }
            }
            catch (IOException e)
            {
                kLogger.log(Level.WARNING, "Failed to create autostart link", e);
            }
            catch (InterruptedException e)
            {
                //ok whatever
            }
        }
    }

    /**
     * Deletes the autostart link
     * 
     * @param aAutostartFile the autostart file
     */
    private void deleteAutostartFile(File aAutostartFile)
    {
        // exists follows the symlink, so a link whose target is gone reports false and is not
        // deleted.
        if (aAutostartFile.exists())
        {
            boolean deleted = aAutostartFile.delete();
            if (!deleted)
            {
                kLogger.log(Level.WARNING, "Failed to remove autostart link ["
                        + aAutostartFile.getAbsolutePath() + "]");
            }

        }
    }

}
