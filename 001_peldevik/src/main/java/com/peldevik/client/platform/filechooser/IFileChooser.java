package com.peldevik.client.platform.filechooser;

import javax.swing.JFrame;

/**
 * Platform-neutral file prompt; implementations report cancel or error through FileDialogResult
 * rather than by returning null.
 */
public interface IFileChooser
{
    /**
     * Prompt the user with an open dialog
     * 
     * @param aParentFrame the parent frame
     * @param aTitle the title of the dialog
     * @return the result
     */
    FileDialogResult showOpenDialog(JFrame aParentFrame, String aTitle);

    /**
     * Prompt the user with a save dialog
     * 
     * @param aParentFrame the parent frame
     * @param aTitle the title of the dialog
     * @param aSaveFilename the save filename
     * @return the result
     */
    FileDialogResult showSaveDialog(JFrame aParentFrame, String aTitle, String aSaveFilename);
}
