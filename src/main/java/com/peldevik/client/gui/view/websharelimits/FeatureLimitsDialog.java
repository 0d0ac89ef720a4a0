/*
 * Modal, non-resizable dialog for web share limits: create builds the JDialog over parentFrame and
 * takes its content from the injected FeatureLimitsGui, so setFeatureLimitsDialog must be called
 * first.
 */
package com.peldevik.client.gui.view.websharelimits;

import com.peldevik.client.gui.view.PeldevikBaseDialog;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class FeatureLimitsDialog extends PeldevikBaseDialog {

	private FeatureLimitsGui itsFeatureLimitsDialog;
	private String itsMessage;
	private String itsLimitsStatus;
	
	public FeatureLimitsDialog() {
		super();
	}
	
	public void setFeatureLimitsDialog(FeatureLimitsGui itsFeatureLimitsDialog) {
		this.itsFeatureLimitsDialog = itsFeatureLimitsDialog;
	}
	
	public void create(JFrame parentFrame, String message, String limitsStatus) {
		String title = itsResources.getString("dialog.websharelimits.title");
		
		itsDialog = new JDialog(parentFrame);
		itsDialog.setTitle(title);
		itsDialog.setResizable(false);
		itsDialog.setModal(true);
		// Stored before the call below because createDialogSpecificPanel reads these fields and
		// takes no arguments.
		itsMessage = message;
		itsLimitsStatus = limitsStatus;
		JPanel contentPane = createDialogSpecificPanel();
		itsDialog.setContentPane(contentPane);
		itsDialog.pack();
		configureCloseOperation();
		// Approximate correction of the packed dialog height
		itsSize.height -= 80; 
		itsDialog.setSize(itsSize);
	}

	protected JPanel createDialogSpecificPanel() {
		return itsFeatureLimitsDialog.build(itsMessage, itsLimitsStatus);
	}

}
