/*
 * Copies a program shortcut file from the install folder into the user's startup folder, deletes
 * that copy, or checks whether it exists. Both folders are fixed at construction, and both
 * shortcut file names must be set through the setters before the list methods run, since full
 * paths are built from them on each call. Every operation swallows its exceptions, so failures
 * show only through isEnabled.
 */
package com.peldevik.client.platform.windows;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

/**
 * manages the creation and destruction of a Windows Startup folder shortcut
 *
 * The shortcuts are specified by the filenames. The original name and startup name can be different and
 * can be set separately.
 *
 */

public class WindowsStartupShortcut {
    private String itsUserShellPersonalFolder;
    private String itsStartUpShortcutName;
    private String itsProgramShortcutName;
    private final String itsUserShellStartupFolder;
    private final String itsInstallFolder;

    public WindowsStartupShortcut(String startUpPath, String installPath) {
        itsInstallFolder = installPath;
        itsUserShellStartupFolder = startUpPath;
    }


    /**
     * Null when the startup folder is unknown; with a folder of C:\S and a name of Peldevik.lnk
     * the result is C:\S\Peldevik.lnk.
     */
    private String createFullStartUpShortcutName() {
        if (itsUserShellStartupFolder == null) {
            return null;
        }
        return itsUserShellStartupFolder + "\\" + getStartUpShortcutName();
    }


    private String createFullProgramShortcutname() {
        if (itsInstallFolder == null) {
            return null;
        }
        return itsInstallFolder + "\\" + getProgramShortcutName();
    }


    public void addToStartupList() {
        try {
            String startupFullFileName = createFullStartUpShortcutName();
            String programShortCutFullFileName = createFullProgramShortcutname();

            File startupFookingFile = new File(startupFullFileName);
            File exiter = new File(programShortCutFullFileName);

            // Copies only when no startup shortcut exists yet and the program shortcut is present,
            // so an existing one is never overwritten.
            if ((startupFookingFile.exists() == false) && (exiter.exists() == true)) {

                FileChannel inChannel = new FileInputStream(programShortCutFullFileName).getChannel();
                FileChannel outChannel = new FileOutputStream(startupFullFileName).getChannel();
                // Transfers the whole source file, its size read from the input channel, starting
                // at offset zero of the new file.
                outChannel.transferFrom(inChannel, 0, inChannel.size());
                inChannel.close();
                outChannel.close();
            }
        }
        catch (Exception e) {
            // cannot create the startup shortcut then
        }
    }

    public void removeFromStartupList() {
        // the result of the delete is not checked

        try {
            File startupFookingFile;
            String startupFullFileName = createFullStartUpShortcutName();
            // As in isEnabled, a null path throws here and is ignored.
            startupFookingFile = new File(startupFullFileName);
            if (startupFookingFile.exists() == true) {
                startupFookingFile.delete();
            }
        }
        catch (Exception e) {
            // cannot remove the startup script then
        }
    }

    public String getProgramShortcutName() {
        return itsProgramShortcutName;
    }

    public void setProgramShortcutName(String programShortcutName) {
        itsProgramShortcutName = programShortcutName;
    }

    public String getStartUpShortcutName() {
        return itsStartUpShortcutName;
    }

    public void setStartUpShortcutName(String startUpShortcutName) {
        itsStartUpShortcutName = startUpShortcutName;
    }

    public boolean isEnabled() {
        boolean doesExist = false;
        try {

            File startupFookingFile;
            String startupFullFileName = createFullStartUpShortcutName();
            // A null path from an unknown startup folder makes the File constructor throw
            // NullPointerException, which the catch turns into false.
            startupFookingFile = new File(startupFullFileName);
            doesExist = startupFookingFile.exists();
        }
        catch (Exception e) {
            // startup folder unknown, treat as not enabled
        }
        return doesExist;
    }

    public String getUserShellPersonalFolder() {
        return itsUserShellPersonalFolder;
    }
}
