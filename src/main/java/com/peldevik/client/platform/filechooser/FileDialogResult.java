package com.peldevik.client.platform.filechooser;

import java.io.File;

/**
 * Encapsulates the result of a FileChooser.showFileDialog that will either be the File that was explicitly chosen byt
 * the user, or a code indicating why a selection couldn't be performed (e.g. the dialog was cancelled)
 */
public class FileDialogResult
{
    /**
     * Result codes returned by getResultCode; a result built from a File always carries
     * kResultSelected.
     */
    public static final int kResultCancelled = 0;
    public static final int kResultSelected = 1;
    public static final int kResultError = 2;

    private File itsSelectedFile;
    /**
     * Defaults to selected so the File constructor needs no code; the int constructor overrides it
     * and leaves the file null.
     */
    private int itsResultCode = kResultSelected;

    /**
     * Constructs a result representing a successful selection
     * 
     * @param aSelectedFile the selected file
     */
    FileDialogResult(File aSelectedFile)
    {
        itsSelectedFile = aSelectedFile;
    }

    /**
     * Constructs a result representing an unsuccessful selection
     * 
     * @param aResultCode {@link #kResultCancelled}, {@link #kResultError}
     */
    FileDialogResult(int aResultCode)
    {
        // No check is made that the code is one of the constants above.
        itsResultCode = aResultCode;
    }

    /**
     * @return either {@link #kResultCancelled}, {@link #kResultSelected} or {@link #kResultError}
     */
    public int getResultCode()
    {
        return itsResultCode;
    }

    /**
     * Gets the selected file
     * 
     * @return the selected file or <code>null</code> if none was selected
     */
    public File getSelectedFile()
    {
        return itsSelectedFile;
    }
}
