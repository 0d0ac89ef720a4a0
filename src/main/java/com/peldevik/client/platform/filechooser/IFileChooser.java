package com.peldevik.client.platform.filechooser;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * A common interface for showing native file chooser dialogs.
 */
public interface IFileChooser {

	/**
	 * Show an "open" file dialog attached to the given parent window
	 * which may be disabled. Use this method only when the calling method 
	 * has to block until a choice is made.
	 * 
	 * @param parent window which is disabled during the presence of the dialog
	 * @param title The title of the dialog.
	 * @return the result object
	 */
	public abstract FileDialogResult showOpenDialog(JDialog parent, String title);

	/**
	 * Show an "open" file dialog attached to the given main window.
	 * @see #showOpenDialog(JDialog, String)
	 */
	public abstract FileDialogResult showOpenDialog(JFrame parent, String title);

	/**
	 * Show a save file dialog which suggests a given file name.
	 * 
	 * @param parent
	 *            window which is disabled during the presence of the dialog
	 * @param title
	 *            the title of the dialog
	 * @param suggestedName
	 *            the proposed file name for saving which cannot be null
	 * @return the result object
	 */
	public abstract FileDialogResult showSaveDialog(JFrame parent, String title, String suggestedName);

}
