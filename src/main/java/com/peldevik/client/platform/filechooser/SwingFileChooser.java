/*
 * Shows open and save dialogs with a new Swing JFileChooser per call and turns the chooser's
 * return code into a FileDialogResult. Each public method titles the chooser and shows it against
 * the given parent, then passes the code to show, which maps approve to the selected file, cancel
 * to code 0, and error or any other code to code 2.
 */
package com.peldevik.client.platform.filechooser;

import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * A file chooser implementation based on Swing's <tt>JFileChooser</tt>.
 */
public class SwingFileChooser implements IFileChooser {

	
	public FileDialogResult showOpenDialog(JDialog parent, String title) {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(title);

		int retval = chooser.showOpenDialog(parent);
		return show(chooser, retval);
	}

	public FileDialogResult showOpenDialog(JFrame parent, String title) {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(title);

		int retval = chooser.showOpenDialog(parent);
		return show(chooser, retval);
	}

	public FileDialogResult showSaveDialog(JFrame parent, String title, String suggestedName) {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(title);
		
		chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		// Pre-fills the name field with the suggested name; new File throws on a null name.
		chooser.setSelectedFile(new File(suggestedName));

		int retval = chooser.showSaveDialog(parent);

		return show(chooser, retval);
	}

	private FileDialogResult show(JFileChooser chooser, int retval) {
		FileDialogResult result;
		switch( retval ) {
			case JFileChooser.APPROVE_OPTION:
				File chosenDir = chooser.getSelectedFile();
				result = new FileDialogResult(chosenDir);
				break;
	
			case JFileChooser.CANCEL_OPTION:
				result = new FileDialogResult(0);
				break;
	
			case JFileChooser.ERROR_OPTION:
			default:
				result = new FileDialogResult(2);
				break;
		}
		return result;
	}
	
}
