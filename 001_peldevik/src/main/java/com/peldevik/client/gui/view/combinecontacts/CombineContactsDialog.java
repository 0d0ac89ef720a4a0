/*
 * Builds and shows a modal, fixed-size dialog, owned by and centred on the main frame, whose
 * content pane is the panel that CombineContactsGui builds for a given contact. Resources, main
 * frame and GUI must be set before show, and close disposes the dialog that the latest show
 * created, so show must run first.
 */
package com.peldevik.client.gui.view.combinecontacts;

import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.model.Contact;
import com.peldevik.client.util.resources.IResources;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class CombineContactsDialog {
	
	private IResources itsResources;
	private JDialog itsDialog;
	private JFrame itsMainFrame;
	private CombineContactsGui itsGui;

	public void setResources(IResources resources) {
		itsResources = resources;
	}
	
	public void setMainFrame(JFrame itsMainFrame) {
		this.itsMainFrame = itsMainFrame;
	}
	
	public void setCombineContactsGui(CombineContactsGui combineContactsGui) {
		this.itsGui = combineContactsGui;
	}
	
	public void show(Contact contact) {
		String title = itsResources.getString("view.combinecontacts.title");
		itsDialog = new JDialog( itsMainFrame, title, true );
		itsDialog.setResizable(false);
		itsDialog.setSize( GuiDimensionConstants.getWizardDialogSize() );
		itsDialog.setLocationRelativeTo( itsMainFrame );
		// A new panel is built on each show, so every opening starts from the contact's current
		// state.
		itsDialog.setContentPane( itsGui.build(contact) );
		// Because the dialog is modal, this call blocks until the dialog is disposed.
		itsDialog.setVisible( true );
	}

	public void close() {
		itsDialog.dispose();
	}

	public JFrame getParentFrame() {
		return itsMainFrame;	
	}

	public JDialog getDialog() {
		return itsDialog;
	}
}
