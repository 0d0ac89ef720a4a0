/*
 * Implements the file chooser interface with AWT's native FileDialog. Both public methods
 * configure a dialog and pass it to the shared private show method. That method blocks while the
 * dialog is open, then turns the chosen directory and file name into a result. A dismissed dialog
 * yields kResultCancelled; this class never produces kResultError.
 */
package com.peldevik.client.platform.filechooser;

import java.awt.FileDialog;
import java.io.File;

import javax.swing.JFrame;

public class AwtFileChooser implements IFileChooser
{
    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.platform.filechooser.IFileChooser#showOpenDialog(javax.swing.JFrame, java.lang.String)
     */
    public FileDialogResult showOpenDialog(JFrame aParentFrame, String aTitle)
    {
        // A new FileDialog starts in LOAD mode, so the open dialog needs no setMode call.
        FileDialog fd = new FileDialog(aParentFrame, aTitle);
        return show(fd);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.platform.filechooser.IFileChooser#showSaveDialog(javax.swing.JFrame, java.lang.String,
     *      java.lang.String)
     */
    public FileDialogResult showSaveDialog(JFrame aParentFrame, String aTitle, String aSaveFilename)
    {
        FileDialog fd = new FileDialog(aParentFrame, aTitle);
        fd.setMode(FileDialog.SAVE);
        // Pre-fills the suggested name in the save dialog.
        fd.setFile(aSaveFilename);
        return show(fd);
    }

    /**
     * Shows the actual file chooser and returns the result
     * 
     * @param aFileDialog a file dialog
     * @return the selected file dialog result
     */
    private FileDialogResult show(FileDialog aFileDialog)
    {
        FileDialogResult result = null;
        // FileDialog is modal, so this returns only after the user closes the dialog.
        aFileDialog.setVisible(true);
        String baseDir = aFileDialog.getDirectory();
        String selectedFilename = aFileDialog.getFile();

        // Both values are null when the dialog is cancelled, so either one missing counts as a
        // cancel.
        if ((baseDir != null) && (selectedFilename != null))
        {
            // For example, directory "/home/u/" and file "a.txt" give /home/u/a.txt.
            File selectedFile = new File(baseDir, selectedFilename);
            result = new FileDialogResult(selectedFile);
        }
        else
        {
            result = new FileDialogResult(FileDialogResult.kResultCancelled);
        }
        return result;
    }
}
