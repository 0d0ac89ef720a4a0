/*
 * Shows the pending-invites panel in a fixed-size, non-resizable modal dialog centred on the main
 * frame. The panel is built fresh from PendingInvitesGui each time show is called.
 */
package com.peldevik.client.gui.view.pendinginvites;

import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.util.resources.IResources;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class PendingInvitesDialog {

  private JDialog itsDialog;
  private JFrame itsMainFrame;
  private PendingInvitesGui itsNewSessionGui;
  private IResources itsResources;

  public void setResources(IResources theResources) {
    itsResources = theResources;
  }
  public void setMainFrame(JFrame theMainFrame) {
    itsMainFrame = theMainFrame;
  }

  public void setPendingInvitesGui(PendingInvitesGui theNewSessionGui) {
    itsNewSessionGui = theNewSessionGui;
  }

  /**
   * Resources, main frame and GUI must be set first. Because the dialog is modal, setVisible(true)
   * blocks until the dialog is closed.
   */
  public void show() {
    String title = itsResources.getString("view.pendinginvites.title");
    itsDialog = new JDialog(itsMainFrame, title, true);
    itsDialog.setResizable(false);
    itsDialog.setSize(GuiDimensionConstants.kWizardDialogSize);
    itsDialog.setLocationRelativeTo(itsMainFrame);

    // Add the panel
    JPanel panel = itsNewSessionGui.build();
    itsDialog.setContentPane(panel);
    itsDialog.setVisible(true);

  }

  /**
   * Only valid after show has created the dialog; disposing it ends the blocking setVisible call
   * in show.
   */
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
