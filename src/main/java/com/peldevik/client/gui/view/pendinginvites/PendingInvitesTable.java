/*
 * Builds the scrollable list of pending invites, with one row for each invite in the application's
 * pending-invite store at the moment createPanel is called. Each row gets its own
 * PendingInvitesComponents, given the same collaborators as this table. Its name field, email
 * field, reinvite and delete buttons and date label are laid out across fixed columns. Rows are
 * not rebuilt afterwards; an action changes only the state of its own row.
 */
package com.peldevik.client.gui.view.pendinginvites;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.lookandfeel.NewStyleConstants;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.selectcontacts.ScrollablePanel;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.invite.InviteItem;
import com.peldevik.client.util.resources.IResources;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

public class PendingInvitesTable {
  /**
   * Shared by the rows, the scroll pane and its viewport, so the space below the last row matches
   * the rows.
   */
  private static final Color kTableBackground = NewStyleConstants.kContactsBackground;
  private ButtonFactory itsButtonFactory;
  private IApplication itsApplication;
  private IPopupMessageDisplayer itsPopup;
  private JFrame itsMainFrame;
  private NewLabelFactory itsLabelFactory;
  private TextComponentFactory itsTextComponentFactory;
  private IResources itsResources;

  public void setMainFrame(JFrame theMainFrame) {
    itsMainFrame = theMainFrame;
  }

  public void setLabelFactory(NewLabelFactory theLabelFactory) {
    itsLabelFactory = theLabelFactory;
  }

  public void setPopup(IPopupMessageDisplayer thePopup) {
    itsPopup = thePopup;
  }

  public void setButtonFactory(ButtonFactory theButtonFactory) {
    itsButtonFactory = theButtonFactory;
  }

  public void setApplication(IApplication theApplication) {
    itsApplication = theApplication;
  }


  public void setResources(IResources theResources) {
    itsResources = theResources;
  }

  public void setTextComponentFactory(TextComponentFactory theTextComponentFactory) {
    itsTextComponentFactory = theTextComponentFactory;
  }

  public JPanel createPanel() {
    JPanel panel = new JPanel();

    MigLayout aLayout = new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel,
        "[grow, fill]",
        "[grow, fill][]");
    panel.setLayout(aLayout);

    // With a single column, "wrap" puts each added row on its own line, and zero insets and gaps
    // make the rows touch.
    MigLayout listLayout = new MigLayout("wrap, inset 0, gap 0",
        "[grow, fill]",
        "[]");
    final ScrollablePanel listPanel = new ScrollablePanel();
    listPanel.setLayout(listLayout);

    int row = 0;
    List<InviteItem> pendingInviteList = itsApplication.getPendingInviteStore().getPendingInvites();
    // An empty store yields an empty scroll area with no rows.
    for (InviteItem invite : pendingInviteList) {
      Component itemPanel = createRow(invite, row++);
      listPanel.add(itemPanel);
    }

    JScrollPane pane = new JScrollPane();
    pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    // Horizontal scrolling is off, so rows must fit the viewport width; the vertical bar appears
    // only when the rows are taller than the view.
    pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    pane.setViewportBorder(BorderFactory.createEmptyBorder());
    pane.setBackground(kTableBackground);
    pane.setViewportView(listPanel);
    pane.getViewport().setBackground(kTableBackground);
    panel.add(pane);
    return panel;
  }


  private Component createRow(InviteItem theInviteItem, @SuppressWarnings("unused") int theRow) {
    JPanel panel = new JPanel();
    // Name and email columns are fixed at 170 pixels, the date column grows and aligns right, and
    // the row height is fixed at 28 pixels. With hidemode 1 an invisible component takes zero
    // size, so hiding the delete button collapses its cell.
    MigLayout listLayout =
        new MigLayout("insets 2, gap 0, hidemode 1",
            "8[fill,170!]5[fill,170!]5[]10[][grow,right]6",
            "[28!,center]");
    panel.setLayout(listLayout);
    panel.setBackground(kTableBackground);

    PendingInvitesComponents pendingInvitesComponents = new PendingInvitesComponents();
    pendingInvitesComponents.setResources(itsResources);
    pendingInvitesComponents.setTextComponentFactory(itsTextComponentFactory);
    pendingInvitesComponents.setButtonFactory(itsButtonFactory);
    pendingInvitesComponents.setApplication(itsApplication);
    pendingInvitesComponents.setPopup(itsPopup);
    pendingInvitesComponents.setMainFrame(itsMainFrame);
    pendingInvitesComponents.setLabelFactory(itsLabelFactory);

    // The setters above must come first, because fillFrom uses the text and button factories.
    pendingInvitesComponents.fillFrom(theInviteItem);

    // The order of these adds decides which column each component goes into.
    panel.add(pendingInvitesComponents.getNameTextField());
    panel.add(pendingInvitesComponents.getEmailAddressTextField());
    panel.add(pendingInvitesComponents.getReinviteButton());
    panel.add(pendingInvitesComponents.getRemoveButton());
    panel.add(pendingInvitesComponents.getDateLabel());

    return panel;
  }


}
