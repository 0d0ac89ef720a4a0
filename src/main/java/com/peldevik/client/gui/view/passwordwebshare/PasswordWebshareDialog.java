/*
 * Holds the webshare password form in a modal dialog and turns the entered password into a web
 * session request. The call order is: the setters, then create, which builds the form, then
 * makeFrameVisible. Closing the window or confirming only hides the dialog, so the same instance
 * can be shown again. The form calls okAction with the password, and okAction passes the stored
 * callback on to the application.
 */
package com.peldevik.client.gui.view.passwordwebshare;

import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversationFoundOrCreatedCallback;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;
import com.peldevik.client.util.resources.IResources;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class PasswordWebshareDialog
{
	// ============================================================================================
    // DATA.
    // ============================================================================================

	private JFrame itsMainFrame;
	private JDialog itsDialog;
	private IResources itsResources;
	private PasswordWebshareGui itsPasswordWebshareGui;
	private IConversationFoundOrCreatedCallback itsOKAction;
	private IApplication itsApplication;

	// ============================================================================================
    // INITIALISATION OF DI BEANS.
    // ============================================================================================

	public void setApplication(final IApplication aApplication)
	{
		itsApplication = aApplication;
	}

	public void setPasswordWebshareGui(final PasswordWebshareGui aPasswordWebshareGui)
	{
		itsPasswordWebshareGui = aPasswordWebshareGui;
	}

	public void setResources(final IResources aResources)
	{
		itsResources = aResources;
	}

	// ============================================================================================
    // SHOW PASSWORD DIALOG
    // ============================================================================================

	public void setMainFrame(final JFrame aMainFrame)
	{
		itsMainFrame = aMainFrame;
	}

	public void create()
	{
		final String titleStr = itsResources.getString("dialog.enter.webshare.password.title");
		// The dialog must exist before the form's build runs, because build reads getFrame to set
		// the default button.
		itsDialog = new JDialog(itsMainFrame, titleStr, true);
		itsDialog.setResizable(false);
		final JPanel content = itsPasswordWebshareGui.build();
		itsDialog.setContentPane(content);
		itsDialog.pack();
		configureCloseOperation();

		// The fixed size replaces the packed size. It takes the default dialog size and subtracts
		// 80 pixels from its height.
		final Dimension size = GuiDimensionConstants.getDefaultDialogSize();
		size.height -= 80;
		itsDialog.setSize(size);
	}

	public void makeFrameVisible()
	{
		itsDialog.setLocationRelativeTo(itsMainFrame);
		// The dialog is modal, so this blocks until it is hidden.
		itsDialog.setVisible(true);
		itsDialog.requestFocus();
	}

	private void configureCloseOperation()
	{
		// Window closing does nothing by default; the listener only hides the dialog, so it is not
		// disposed and can be reused.
		itsDialog.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		itsDialog.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(final WindowEvent aT)
			{
				itsDialog.setVisible(false);
			}
		});
	}

	public JDialog getFrame()
	{
		return itsDialog;
	}

	public void makeFrameInvisible()
	{
		itsDialog.setVisible(false);
	}

	public void setOKAction(final IConversationFoundOrCreatedCallback aOKAction)
    {
		itsOKAction = aOKAction;
    }

	public void okAction(final String aPassword)
	{
		// The password is the web share's attendee passcode.
		MeetingWebConferencing webConferencing = new MeetingWebConferencing();
		webConferencing.setMeetingPin(aPassword);
		// The callback set by setOKAction goes with the request, and the dialog is hidden right
		// away without waiting for a result.
		itsApplication.createWebSession(itsOKAction, null, webConferencing);
		makeFrameInvisible();
	}
}
