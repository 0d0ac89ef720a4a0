package com.peldevik.client.gui.view.schedule.meeting;

import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.util.resources.IResources;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * GUI Controller and holder of the SAM dialog.
 */
public class ScheduleAMeetingDialog {

  /**
   * Owner frame of the dialog, also used to centre it.
   */
  private JFrame itsMainFrame;

  private IResources itsResources;

  private JDialog itsDialog;

  private ScheduleAMeetingView itsScheduleAMeetingView;

  /**
   * @param aMainFrame the frame that owns the dialog
   */
  public void setMainFrame(JFrame aMainFrame) {
    itsMainFrame = aMainFrame;
  }

  /**
   * @param aResources the resources object to use
   */
  public void setResources(IResources aResources) {
    itsResources = aResources;
  }

  /**
   * @param aScheduleAMeetingView the view that builds the dialog content
   */
  public void setScheduleAMeetingView(ScheduleAMeetingView aScheduleAMeetingView) {
    itsScheduleAMeetingView = aScheduleAMeetingView;
  }

  /**
   * Create the modal dialog, centred on the main frame, and show it.
   */
  public void show() {
    String title = itsResources.getString("dialog.schedule.a.meeting.title");
    // The dialog is modal, so setVisible(true) below blocks until the dialog is closed.
    itsDialog = new JDialog(itsMainFrame, title, true);
    itsDialog.setResizable(false);
    itsDialog.setSize(GuiDimensionConstants.kScheduleMeetingDialogSize);
    // This must come after setSize, because centring uses the current size.
    itsDialog.setLocationRelativeTo(itsMainFrame);
    itsDialog.setContentPane(itsScheduleAMeetingView.build());
    itsDialog.setVisible(true);
  }

  /**
   * Dispose of the dialog.
   */
  public void close() {
    // close must not be called before show, since itsDialog is null until then.
    itsDialog.dispose();
  }

  /**
   * @return the parent frame for the dialog.
   */
  public JFrame getParentFrame() {
    return itsMainFrame;
  }

  /**
   * @return the dialog created by the last call to {@link #show()}.
   */
  public JDialog getDialog() {
    return itsDialog;
  }

  /**
   * This method does nothing.
   */
  public void setProgressActive() {
  }

}
