package com.peldevik.client.platform.filechooser;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * File chooser backed by Swing's JFileChooser, which can tell an error apart from a cancel.
 */
public class SwingFileChooser implements IFileChooser
{
    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.platform.filechooser.IFileChooser#showOpenDialog(javax.swing.JFrame, java.lang.String)
     */
    public FileDialogResult showOpenDialog(JFrame aParentFrame, String aTitle)
    {
        JFileChooser fd = new JFileChooser();
        fd.setDialogTitle(aTitle);
        return show(aParentFrame, fd, fd.showOpenDialog(aParentFrame));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.platform.filechooser.IFileChooser#showSaveDialog(javax.swing.JFrame, java.lang.String,
     *      java.lang.String)
     */
    public FileDialogResult showSaveDialog(JFrame aParentFrame, String aTitle, String aSaveFilename)
    {
        JFileChooser fd = new JFileChooser();
        fd.setDialogTitle(aTitle);
        fd.setDialogType(JFileChooser.SAVE_DIALOG);
        // Pre-fills the suggested name; it resolves against the chooser's current directory when
        // it is relative.
        fd.setSelectedFile(new File(aSaveFilename));
        return show(aParentFrame, fd, fd.showSaveDialog(aParentFrame));
    }

    /**
     * Converts the outcome of a shown file chooser into a result
     * 
     * @param aParent the parent frame
     * @param aFileChooser a file chooser
     * @param aResult the value returned by the file chooser
     * @return the selected file dialog result
     */
    private FileDialogResult show(JFrame aParent, JFileChooser aFileChooser, int aResult)
    {
        FileDialogResult result = null;
        // APPROVE and CANCEL map directly; every other return value, such as ERROR_OPTION, becomes
        // kResultError.
        switch (aResult)
        {
            case JFileChooser.APPROVE_OPTION:
                result = new FileDialogResult(aFileChooser.getSelectedFile());
                break;
            case JFileChooser.CANCEL_OPTION:
                result = new FileDialogResult(FileDialogResult.kResultCancelled);
                break;
            default:
            {
                // there was an error displaying the dialog
                result = new FileDialogResult(FileDialogResult.kResultError);
            }
        }
        return result;
    }
}
