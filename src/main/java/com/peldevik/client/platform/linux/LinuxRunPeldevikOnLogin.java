/*
 * Turns run-on-login on by symlinking the application's desktop entry from /usr/share/applications
 * into the user's ~/.config/autostart, and off by deleting that link. Whether it is enabled is
 * simply whether the autostart file exists. Both file names come from the lowercased
 * linux.script.name resource. Callbacks are invoked synchronously on the calling thread, and any
 * IOException goes to the error callback.
 */
package com.peldevik.client.platform.linux;

import com.peldevik.client.model.async.IBooleanValueCallback;
import com.peldevik.client.model.async.IErrorCallback;
import com.peldevik.client.model.async.IVoidCallback;
import com.peldevik.client.util.prefs.IRunPeldevikOnLogin;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.logging.PeldevikLogger;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LinuxRunPeldevikOnLogin
    implements IRunPeldevikOnLogin
{
    
    private static final Logger kLogger = PeldevikLogger.getLogger();
    
    private File itsApplicationDesktop;
    private File itsAutostartFile;
    
    
    
    public LinuxRunPeldevikOnLogin(IResources resources)
    {
    	// Example: if the resource is "Foo", the paths become /usr/share/applications/foo.desktop
    	// and $HOME/.config/autostart/foo.desktop.
    	String str = resources.getString("linux.script.name").toLowerCase();
        itsApplicationDesktop = new File(
                "/usr/share/applications/" + str + ".desktop");
        itsAutostartFile = new File(
                System.getProperty("user.home")
                + "/.config/autostart/" + str + ".desktop");
    }
    
    
    
    public boolean isChangable()
    {
        return true;
    }
    
    
    
    public void queryIsEnabled(final IBooleanValueCallback callback,
                               IErrorCallback errorCallback)
    {
        // File.exists follows symlinks, so a link whose target is gone reports false.
        callback.onResponse(itsAutostartFile.exists());
    }
    
    
    
    public void setIsEnabled(boolean isEnabled,
                             final IVoidCallback voidCallback,
                             IErrorCallback errorCallback)
    {
        try
        {
            if (isEnabled)
            {
                createAutostartFile(itsAutostartFile);
            }
            else
            {
                deleteAutostartFile(itsAutostartFile);
            }
            // Success is reported whenever no IOException was thrown. This includes the case where
            // createAutostartFile returned early because the system desktop entry is absent.
            voidCallback.onResponse();
        }
        catch (IOException e)
        {
            errorCallback.onError(e);
        }
    }
    
    
    
    private void createAutostartFile(File autostartFile) throws IOException
    {
        // An existing autostart file is left alone, so enabling twice has no further effect.
        if (autostartFile.exists())
            return;
        // Missing parent directories such as ~/.config/autostart are created first. Failure to
        // create them is logged and thrown.
        if (! autostartFile.getParentFile().exists())
        {
            if (! autostartFile.getParentFile().mkdirs())
            {
                kLogger.log(Level.WARNING, "Failed to create autostart dir ["
                    + autostartFile.getParent() + "]");
                throw new IOException("Failed to create autostart dir ["
                    + autostartFile.getParent() + "]");
            }
        }
        // If the system desktop entry does not exist, the method returns without creating a link
        // and without an error.
        if (! itsApplicationDesktop.exists())
            return;
        try
        {
            // Absolute paths make the link target independent of the working directory.
            String[] cmd = new String[]
            {
                "ln", "-s",
                itsApplicationDesktop.getAbsolutePath(),
                autostartFile.getAbsolutePath()
            };
            // A non-zero exit code is thrown as an IOException. The catch below logs it and
            // rethrows it with a generic message, so the error callback never sees the exit code.
            int result = Runtime.getRuntime().exec(cmd).waitFor();
            if (result != 0)
            {
                kLogger.log(Level.WARNING, "Failed to create autostart link "
                        + "- error code [" + result + "]");
                throw new IOException("Failed to create autostart link "
                        + "- error code [" + result + "]");
            }
        }
        catch (IOException e)
        {
            kLogger.log(Level.WARNING, "Failed to create autostart link", e);
            throw new IOException("Failed to create autostart link");
        }
        catch (InterruptedException e)
        {
        }
    }
    
    
    
    private void deleteAutostartFile(File autostartFile) throws IOException
    {
        if (! autostartFile.exists())
            return;
        // File.delete removes the symlink itself and not the desktop entry it points to.
        if (! autostartFile.delete())
        {
            kLogger.log(Level.WARNING, "Failed to remove autostart link ["
                        + autostartFile.getAbsolutePath() + "]");
            throw new IOException("Failed to remove autostart link ["
                            + autostartFile.getAbsolutePath() + "]");
        }
    }
}
