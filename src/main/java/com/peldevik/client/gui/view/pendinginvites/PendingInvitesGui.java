/*
 * Assembles the pending-invites dialog content: a header, an explanatory multi-line label and the
 * scrollable invite list, stacked above a bottom button bar that holds one close button. Its
 * collaborators are copied into a PendingInvitesTable, which builds the list. The close button
 * calls back into the owning PendingInvitesDialog, so setPendingInvitesDialog must be called
 * before the button can be used.
 */
package com.peldevik.client.gui.view.pendinginvites;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.lnf.components.panels.BottomGradientButtonPanel;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.util.resources.IResources;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class PendingInvitesGui {

  private PendingInvitesDialog itsPendingInvitesDialog;
  private IResources itsResources;
  private JPanel itsBackPanel;
  private IApplication itsApplication;
  private ButtonFactory itsButtonFactory;
  private TextComponentFactory itsTextComponentFactory;
  private IPopupMessageDisplayer itsPopup;
  private JFrame itsMainFrame;
  private NewLabelFactory itsLabelFactory;

  public void setMainFrame(JFrame theMainFrame) {
    itsMainFrame = theMainFrame;
  }

  public void setLabelFactory(NewLabelFactory theLabelFactory) {
    itsLabelFactory = theLabelFactory;
  }

  public void setPopup(IPopupMessageDisplayer thePopup) {
    itsPopup = thePopup;
  }

  public void setApplication(IApplication theApplication) {
    itsApplication = theApplication;
  }

  public void setPendingInvitesDialog(PendingInvitesDialog theNewSessionDialog) {
    itsPendingInvitesDialog = theNewSessionDialog;
  }
  public void setResources(IResources theResources) {
    itsResources = theResources;
  }
  public void setButtonFactory(ButtonFactory theButtonFactory) {
    itsButtonFactory = theButtonFactory;
  }
  public void setTextComponentFactory(TextComponentFactory theTextComponentFactory) {
    itsTextComponentFactory = theTextComponentFactory;
  }

  /**
   * Each call builds a new component tree and close action, and replaces itsBackPanel.
   */
  public JPanel build() {

    AbstractAction closeAction = new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        closeNewSessionDialog();
      }
    };
    JButton closeButton = itsButtonFactory.createDialogButton("pendinginvites.close", closeAction);

    JPanel topPanel = new JPanel();
    // One filling, growing column. Of the three rows only the last, which holds the invite list,
    // fills and grows, so the header and description keep their preferred height.
    MigLayout layout = new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel,
        "[fill,grow]", "[][][fill,grow]");
    topPanel.setLayout(layout);

    Component header = itsLabelFactory.createHeaderLabel("view.pendinginvites.header");
    topPanel.add(header);

    Component msgMultilineLabel = itsLabelFactory.createMultilineLabelUsingHtml(
        "view.pendinginvites.details");

    topPanel.add(msgMultilineLabel, "gapy 8");

    // Add the list of pending invites
    Component listPanel = createListPanel();
    topPanel.add(listPanel, "gapy 8");

    JPanel wrapperPanel = new JPanel();
    // The first row takes the growing content. The back panel below uses the same row setup, so
    // the button bar keeps its preferred height at the bottom.
    MigLayout wrapperLayout = new MigLayout(LayoutConstants.kDefaultLayout,
        "[grow,fill]",
        "[grow, fill][]");
    wrapperPanel.setLayout(wrapperLayout);
    wrapperPanel.add(topPanel);

    BottomGradientButtonPanel buttonsPanel = new BottomGradientButtonPanel();
    buttonsPanel.addOk(closeButton);

    itsBackPanel = new JPanel();
    MigLayout backgroundLayout = new MigLayout(LayoutConstants.kDefaultLayoutNoOffsets,
        "[grow, fill]",
        "[grow, fill][]");
    itsBackPanel.setLayout(backgroundLayout);
    itsBackPanel.add(wrapperPanel);
    itsBackPanel.add(buttonsPanel);
    return itsBackPanel;
  }

  /**
   * Passes every collaborator this GUI holds to the table, which reads the pending invites from
   * the application when createPanel runs.
   */
  private Component createListPanel() {
    PendingInvitesTable panel = new PendingInvitesTable();
    panel.setResources(itsResources);
    panel.setButtonFactory(itsButtonFactory);
    panel.setPopup(itsPopup);
    panel.setMainFrame(itsMainFrame);
    panel.setTextComponentFactory(itsTextComponentFactory);
    panel.setApplication(itsApplication);
    panel.setLabelFactory(itsLabelFactory);
    return panel.createPanel();
  }

  /**
   * Disposes the dialog, which also ends its modal show call.
   */
  private void closeNewSessionDialog() {
    itsPendingInvitesDialog.close();
  }




}
