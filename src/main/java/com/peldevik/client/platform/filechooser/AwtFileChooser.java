package com.peldevik.client.platform.filechooser;

import java.awt.FileDialog;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Native file chooser based on AWT FileDialog which uses the platform's
 * native GUI toolkit.
 */
public class AwtFileChooser implements IFileChooser {

	public FileDialogResult showOpenDialog(JDialog parent, String title) {
		return show(new FileDialog(parent, title));
	}

	public FileDialogResult showOpenDialog(JFrame parent, String title) {
		return show(new FileDialog(parent, title));
	}

	public FileDialogResult showSaveDialog(JFrame parent, String title, String suggestedName) {
		FileDialog fd = new FileDialog(parent, title);
		fd.setMode(FileDialog.SAVE);
		fd.setFile(suggestedName);
		return show(fd);
	}

	/**
	 * Both directory and file must be set for a selection; otherwise the result carries code 0,
	 * the same code the Swing chooser uses for cancel.
	 */
	private FileDialogResult show(FileDialog fd) {
		// the dialog is modal, so this blocks until it is closed
		fd.setVisible(true);
		
		String dir = fd.getDirectory();
		String file = fd.getFile();
		File f = null;
		FileDialogResult result = null;
		if (dir != null && file != null) {
			f = new File(dir, file);
			result = new FileDialogResult(f);
		} else {
			// user clicked "Cancel" on the dialog
			result = new FileDialogResult(0);
		}

		return result;
	}
	
}
