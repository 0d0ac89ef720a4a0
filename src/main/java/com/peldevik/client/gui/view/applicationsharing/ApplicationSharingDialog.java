package com.peldevik.client.gui.view.applicationsharing;

import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.gui.view.PeldevikBaseDialog;
import com.peldevik.client.gui.view.conversation.toolbar.IApplicationToShareCallback;
import com.peldevik.client.platform.IApplicationSharingSupport;
import com.peldevik.common.logging.PeldevikLogger;

import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class ApplicationSharingDialog extends PeldevikBaseDialog
{

  /**
   * Application Sharing GUI
   */
  private ApplicationSharingGui        itsApplicationGui;

  /**
   * Receives the application chosen for sharing
   */
  private IApplicationToShareCallback itsApplicationToShareCallback;

  /**
   * Constructor
   */
  public ApplicationSharingDialog()
  {
    super();
  }

  /**
   * Set the ApplicationSharingGui
   * @param aApplicationGui
   */
  public void setApplicationGui(ApplicationSharingGui aApplicationGui)
  {
    itsApplicationGui = aApplicationGui;
  }

  /**
   * Build dialog
   */
  public void create()
  {
    String title = itsResources.getString("dialog.application.sharing.title");

    itsDialog = new JDialog();
    itsDialog.setTitle(title);
    itsDialog.setResizable(false);

    itsDialog.setModal(true);

    // build() runs inside create(), so the Gui must be set with setApplicationGui before create is
    // called.
    JPanel content = createDialogSpecificPanel();

    itsDialog.setContentPane(content);

    itsDialog.pack();

    // Called after pack so the close handling applies to the finished dialog.
    configureCloseOperation();

    // The fixed default size replaces the size pack computed, so the content must fit within it.
    final Dimension dim = GuiDimensionConstants.getDefaultDialogSize();
    itsDialog.setSize(dim);
  }

  protected JPanel createDialogSpecificPanel()
  {
    return itsApplicationGui.build();
  }

  /**
   * Hide the dialog and pass the chosen application to the callback
   */
  public void onOK(IApplicationSharingSupport.RunningApplicationData applicationToShare)
  {
    // The dialog is hidden before the callback runs, so a slow callback does not keep the modal
    // dialog open.
    makeFrameInvisible();
    // The callback must be set with setApplicationToShareCallback before OK is pressed.
    // applicationToShare is null if the list was empty, and is then not logged.
    itsApplicationToShareCallback.setApplicationToShare(applicationToShare);
    if (applicationToShare != null)
    {
      PeldevikLogger.getLogger().info("Application Sharing With - " + applicationToShare.itsDisplayName);
    }
  }

  /**
   * Set the callback receiving the application to share
   * @param aToolBarGui
   */
  public void setApplicationToShareCallback(final IApplicationToShareCallback aToolBarGui)
  {
    itsApplicationToShareCallback = aToolBarGui;
  }
}
