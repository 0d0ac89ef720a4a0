/*
 * Shows the reinvite message GUI in a modal dialog over the main frame. Each call to show() builds
 * a new JDialog with fresh content from the GUI. Because the dialog is modal, setVisible blocks
 * until close() disposes it. Resources, the GUI and the relative component must be set before
 * show().
 */
package com.peldevik.client.gui.view.pendinginvites.reinvitecustommessage;

import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.util.resources.IResources;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ReinviteCustomMessageDialog
{
	private JFrame itsMainFrame;
	private IResources itsResources;
	private JDialog itsDialog;
	private ReinviteCustomMessageGui itsReinviteCustomMessageGui;
	/**
	 * Component the dialog is centred on; with null, Swing centres it on the screen.
	 */
	private JComponent itsRelativeToComponent;
	
	public ReinviteCustomMessageDialog()
	{
		
	}

	public void setResources(IResources theResources) 
	{
		itsResources = theResources;
	}

	public void setMainFrame(JFrame theMainFrame) {
		itsMainFrame = theMainFrame;
	}

	public void setReinviteCustomMessageGui(ReinviteCustomMessageGui theReinviteCustomMessageGui) {
		itsReinviteCustomMessageGui = theReinviteCustomMessageGui;
	}
	
	public void show()
	{
		String title = itsResources.getString("view.reinvite.custom.message.title");
		itsDialog = new JDialog(itsMainFrame, title, true);
		itsDialog.setResizable(false);
		itsDialog.setSize(GuiDimensionConstants.getDefaultDialogSize());
		itsDialog.setLocationRelativeTo(itsRelativeToComponent);
		
		JPanel pane = itsReinviteCustomMessageGui.build();
		itsDialog.setContentPane(pane);
		// Because the dialog is modal, this call returns only after the dialog is disposed or
		// hidden.
		itsDialog.setVisible(true);
	}

	public void close() 
	{
		itsDialog.dispose();
	}

	public JFrame getParentFrame() 
	{
		return itsMainFrame;
	}
	
	public JDialog getDialog()
	{
		// This is null until show() has run.
		return itsDialog;
	}

	public void setRelativeToComponent(JComponent theRelativeToComponent) {
		itsRelativeToComponent = theRelativeToComponent;
	}
}
