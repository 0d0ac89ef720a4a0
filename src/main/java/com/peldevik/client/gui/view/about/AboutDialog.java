package com.peldevik.client.gui.view.about;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.gui.lnf.components.panels.BottomGradientButtonPanel;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.platform.filechooser.FileDialogResult;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.logging.PeldevikLogger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

/**
 * Non-modal about box. It displays product version info and lets the user
 * switch diagnostic logging on or off and save the log files.
 */
@SuppressWarnings("serial")
public class AboutDialog extends JPanel {

	private final IResources itsResources;
	/**
	 * Owned by the parent frame; being non-modal, the constructor returns right after showing it.
	 */
	private JDialog itsDialog = null;
	private JFrame itsParentFrame = null;
	private JButton itsLoggingButton;
	private JButton itsSaveButton;
	private JDialog itsLoggingOptionsDialog;
	private JPanel itsLoggingOptionsPanel;
	private ButtonGroup itsLoggingOptionsGroup;
	private JRadioButton itsLoggingOptionsBasicDiagnosticsButton;
	private JRadioButton itsLoggingOptionsFullDiagnosticsButton;
	private final IPlatform itsPlatform;
	private final ILocalPreferences itsLocalPreferences;
	private NewLabelFactory itsLabelFactory;
	private ButtonFactory itsButtonFactory;

	public AboutDialog(JFrame theParentFrame, IResources theResources,
			IPlatform thePlatform, ILocalPreferences theLocalPreferences,
			NewLabelFactory theLabelFactory, ButtonFactory theButtonFactory) {
		itsParentFrame = theParentFrame;
		itsResources = theResources;
		itsPlatform = thePlatform;
		itsLocalPreferences = theLocalPreferences;
		itsLabelFactory = theLabelFactory;
		itsButtonFactory = theButtonFactory;
		// The third argument false makes the about box non-modal.
		itsDialog = new JDialog(itsParentFrame, itsResources
				.getString("dialog.about.title"), false);
		itsDialog.setResizable(false);
		setLayout(new MigLayout("wrap", "", ""));
		addComponents();

		// The constructor ends by showing the dialog, so creating an AboutDialog is all that is
		// needed to display it.
		paint();
	}

	/**
	 * Creates all components and lays them out on the dialog.
	 */
	private void addComponents() {
		// The label key follows the current state: with logging on the button offers to switch it
		// off, otherwise to switch it on.
		String theLoggingButtonName = "dialog.about.changelogging.off";
		if (!PeldevikLogger.isLoggingOn()) {
			theLoggingButtonName = "dialog.about.changelogging.on";
		}
		itsLoggingButton = itsButtonFactory.createButton(theLoggingButtonName, new ChangeLoggingAction());
		itsSaveButton = itsButtonFactory.createButton("dialog.about.savelogging", new SaveAction());
		// The save button is shown only while logging is on, since there is only something to save
		// then.
		itsSaveButton.setVisible(PeldevikLogger.isLoggingOn());
		add(createPeldevikLogoImage());
		add(createBuildNumberText());
		add(createCopyrightText());
		add(itsLoggingButton, "center, gapy 10");
		add(itsSaveButton, "center");

	}

	/**
	 * Creates and configures a copyright label.
	 */
	private Component createCopyrightText() {
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
		JLabel upgradeLabel = NewLabelFactory.createDefaultLabel();
		String copyrightText = itsResources.formatString(
				"dialog.about.copyright", dateFormat.format(date));
		upgradeLabel.setText(copyrightText);
		return upgradeLabel;
	}

	/**
	 * Creates and configures a build version number label.
	 */
	private Component createBuildNumberText() {
		// Dots in the build number become spaces, so "4.2.1" is shown as "4 2 1" after the build
		// name in parentheses.
		String buildNumberText = itsResources.getString("build.number").replace(
				'.', ' ');
		String buildName = itsResources.getString("build.name");
		JLabel upgradeLabel = NewLabelFactory.createDefaultLabel();
		upgradeLabel.setText(buildName + " (" + buildNumberText + ")");
		return upgradeLabel;
	}

	/**
	 * Creates and configures a logo image label.
	 */
	private Component createPeldevikLogoImage() {
		JLabel peldevikLabel = new JLabel();
		Icon peldevikLogo = itsResources.getIcon("logo");
		peldevikLabel.setIcon(peldevikLogo);
		return peldevikLabel;
	}

	private void paint() {
		// Set the dialog's size.
		itsDialog.getContentPane().add(this);
		// pack() runs after this and sets the size to the preferred size of the content.
		itsDialog.setSize(GuiDimensionConstants.kAboutDialogSize);

		// Pack the dialog.
		itsDialog.pack();

		// Position it on the screen.
		itsDialog.setLocationRelativeTo(itsParentFrame);

		// Show the dialog.
		itsDialog.setVisible(true);

	}

	/**
	 * The level is set both on the live logger and in local preferences, so it is kept for later
	 * sessions; then both dialogs are disposed.
	 */
	private void turnOnLogging(String theLevel) {
		PeldevikLogger.setLoggingLevel(theLevel);
		itsLocalPreferences.setLoggingLevel(theLevel);
		itsLoggingButton.setText(itsResources
				.getString("dialog.about.changelogging.title.off"));
		itsSaveButton.setVisible(PeldevikLogger.isLoggingOn());
		itsLoggingOptionsDialog.dispose(); // kill the options dialog
		itsDialog.dispose(); // close the about box...
	}

	/**
	 * A fresh options dialog is built each time logging is switched on, so the selection always
	 * starts at basic.
	 */
	private void buildDiagnosticsOptionsDialog() {
		Dimension theDefaultDialogSize = GuiDimensionConstants.getDefaultDialogSize();
		// The options dialog is 80 pixels shorter than the default dialog size.
		theDefaultDialogSize.height -= 80;
		itsLoggingOptionsDialog = new JDialog(itsDialog);
		// Modal, so setVisible(true) in ChangeLoggingAction blocks until OK or Cancel disposes
		// this dialog.
		itsLoggingOptionsDialog.setModal(true);
		itsLoggingOptionsDialog.setSize(theDefaultDialogSize);
		itsLoggingOptionsDialog.setResizable(false);
		itsLoggingOptionsDialog.setLocationRelativeTo(itsDialog);
		itsLoggingOptionsPanel = new JPanel(new MigLayout(
				LayoutConstants.kDefaultLayoutNoOffsets, "[fill,grow]",
		"[fill,grow]"));
		JPanel optionsPanel = new JPanel(new MigLayout(
				LayoutConstants.kDefaultLayout, "[fill,grow]", ""));
		itsLoggingOptionsDialog.setTitle(itsResources
				.getString("dialog.about.diagnostics.options.title"));
		itsLoggingOptionsBasicDiagnosticsButton = new JRadioButton(itsResources
				.getString("dialog.about.diagnostics.basic"));
		itsLoggingOptionsFullDiagnosticsButton = new JRadioButton(itsResources
				.getString("dialog.about.diagnostics.full"));
		// Preselecting basic means pressing OK without a choice applies INFO.
		itsLoggingOptionsBasicDiagnosticsButton.setSelected(true);
		itsLoggingOptionsGroup = new ButtonGroup();
		itsLoggingOptionsGroup.add(itsLoggingOptionsBasicDiagnosticsButton);
		itsLoggingOptionsGroup.add(itsLoggingOptionsFullDiagnosticsButton);
		JPanel buttonPanel = createOKCancelButtonPanel();
		optionsPanel.add(itsLabelFactory.createMultilineLabelUsingHtml(
				"dialog.about.diagnostics.options.blurb"));
		optionsPanel.add(itsLoggingOptionsBasicDiagnosticsButton, "center");
		optionsPanel.add(itsLoggingOptionsFullDiagnosticsButton, "center");
		itsLoggingOptionsPanel.add(optionsPanel);
		itsLoggingOptionsPanel.add(buttonPanel);
		itsLoggingOptionsDialog.getContentPane().setLayout(new BorderLayout());
		itsLoggingOptionsDialog.getContentPane().add(itsLoggingOptionsPanel);

	}

	private JPanel createOKCancelButtonPanel() {
		BottomGradientButtonPanel buttonPanel = new BottomGradientButtonPanel();

		AbstractAction okAction = new AbstractAction() {
			public void actionPerformed(ActionEvent theEvent) {
				// Basic applies INFO at once; full needs the yes/no confirmation before ALL is
				// applied.
				if (itsLoggingOptionsBasicDiagnosticsButton.isSelected()) {
					turnOnLogging("INFO");
				} else {
					confirmFullDiagnostics();
				}
			}

		};
		JButton okButton = itsButtonFactory.createDialogButton("newsession.ok",
				okAction);

		AbstractAction cancelAction = new AbstractAction() {
			public void actionPerformed(ActionEvent theEvent) {
				// Cancel disposes only the options dialog; logging stays off and the about box
				// stays open.
				itsLoggingOptionsDialog.dispose();
			}

		};
		JButton cancelButton = itsButtonFactory.createDialogButton("newsession.cancel",
				cancelAction);
		buttonPanel.addOk(okButton);
		buttonPanel.addCancel(cancelButton);
		return buttonPanel;
	}

	private void confirmFullDiagnostics() {

		String title = itsResources
				.getString("dialog.about.diagnostics.warning.title");
		String message = itsResources
		.getString("dialog.about.diagnostics.warning.text");

		// The options dialog is the parent, so the question shows over it; No or closing the
		// question leaves the options dialog open for another choice.
		int response = JOptionPane.showConfirmDialog(itsLoggingOptionsDialog,
				message, title, JOptionPane.YES_NO_OPTION);
		if (response == JOptionPane.YES_OPTION) {
			turnOnLogging("ALL");
		}

	}

	private final class ChangeLoggingAction extends AbstractAction {

		public void actionPerformed(ActionEvent theEvent) {
			// Is logging currently off?
			if (!PeldevikLogger.isLoggingOn()) {
				// Blocks here while the modal options dialog is open; the code after it runs once
				// that dialog is disposed.
				buildDiagnosticsOptionsDialog();
				itsLoggingOptionsDialog.setVisible(true);
			} else {
				// Switching off needs no confirmation and is saved to preferences like switching
				// on.
				PeldevikLogger.setLoggingLevel("OFF");
				itsLocalPreferences.setLoggingLevel("OFF");
				itsLoggingButton
						.setText(itsResources
								.getString("action.dialog.about.changelogging.on.name"));
			}
			// Runs after the options dialog closes, so the save button follows the chosen level,
			// or stays hidden after Cancel.
			itsSaveButton.setVisible(PeldevikLogger.isLoggingOn());
		}

	}

	private final class SaveAction extends AbstractAction {

		public void actionPerformed(ActionEvent theEvent) {
			// The file chooser suggests PeldevikLog.zip as the target name.
			FileDialogResult result = itsPlatform.getFileChooser()
			.showSaveDialog(
					itsParentFrame,
					itsResources.getString("dialog.about.savelogging.file"),
			"PeldevikLog.zip");
			// Result code 1 means the user chose a file.
			if (result.getResultCode() == 1) {
				// Create a ZIP file with the last four or fewer peldevik.log
				// files.
				int maxLogFiles = 4;
				// Sized to the maximum, so at most four file names are collected.
				String[] nameList = new String[maxLogFiles];
				String baseFileName = "peldevik.log";
				int numLogFiles = 0;
				for (int i = 0; i < maxLogFiles; i++) {
					String fileName = baseFileName;
					if (i != 0) {
						// Looks for rotated files peldevik.log, peldevik.log.1 to peldevik.log.3,
						// relative to the working directory.
						fileName += "." + i;
					}
					// Missing files are skipped without leaving gaps: if only peldevik.log and
					// peldevik.log.2 exist, nameList starts with those two and numLogFiles is 2.
					if (new File(fileName).exists()) {
						// This file exists so add it to the list.
						nameList[numLogFiles++] = fileName;
					}
				}
				try {
					// One 1024-byte buffer is reused for copying every log file.
					byte[] buf = new byte[1024];

					String fileName = result.getSelectedFile()
					.getAbsolutePath();
					// The ZIP file that we're going to create.
					FileOutputStream theFOS = new FileOutputStream(fileName);
					ZipOutputStream out = new ZipOutputStream(theFOS);

					// Each entry is named by its relative log file name, so the archive holds
					// entries such as peldevik.log.1.
					for (int i = 0; i < numLogFiles; i++) {
						// Stream the log file into the zip file.
						FileInputStream in = new FileInputStream(nameList[i]);

						// Add ZIP entry to output stream.
						out.putNextEntry(new ZipEntry(nameList[i]));

						// Transfer bytes from the file to the ZIP file.
						int len;
						// read() returns -1 at end of file, which ends the copy loop.
						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
						}

						// Close the log file and move on to the next one
						in.close();
					}

					// Complete the ZIP file
					out.close();
				} catch (FileNotFoundException fnf) {
					// Failures are only printed to standard error; the user sees no message.
					fnf.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}

	}
}
