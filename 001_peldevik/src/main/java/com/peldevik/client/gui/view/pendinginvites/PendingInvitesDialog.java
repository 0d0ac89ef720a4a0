/*
 * Shows the panel built by PendingInvitesGui in a fixed-size modal dialog centred on the main
 * frame. The setters must be called before show, and close only works after show has created the
 * dialog.
 */
package com.peldevik.client.gui.view.pendinginvites;

import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.util.resources.IResources;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class PendingInvitesDialog
{
	private JDialog itsDialog;
	private JFrame itsMainFrame;
	private IResources itsResources;
	private PendingInvitesGui itsNewSessionGui;

	public void setResources(IResources aResources)
    {
		itsResources = aResources;
    }

	public void setMainFrame(JFrame aMainFrame)
	{
		itsMainFrame = aMainFrame;
	}

	public void setPendingInvitesGui(PendingInvitesGui aNewSessionGui)
	{
		itsNewSessionGui = aNewSessionGui;
	}

	public void show()
	{
		final String title = itsResources.getString("view.pendinginvites.title");
		itsDialog = new JDialog(itsMainFrame, title, true);
		itsDialog.setResizable(false);
		itsDialog.setSize(GuiDimensionConstants.getWizardDialogSize());
		itsDialog.setLocationRelativeTo(itsMainFrame);
		itsDialog.setContentPane(itsNewSessionGui.build());
		// Because the dialog is modal, this call blocks until close disposes it.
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
		return itsDialog;
	}
}
