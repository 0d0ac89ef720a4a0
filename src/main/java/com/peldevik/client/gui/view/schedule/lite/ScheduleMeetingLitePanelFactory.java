/*
 * Builds the lite schedule-meeting screen, with a footer of back and close buttons and a content
 * panel in three columns: meeting details and copy links on the left, an "or" divider in the
 * middle, and calendar-provider action buttons on the right. createContentPanel lays out that
 * structure but leaves the actions panel empty. showContent fills the actions panel from the
 * calendar integration manager the first time it runs, then switches the main cards to "content".
 * itsActionsPanel is the state shared by createActionsPanel and populateActionsPanel, so
 * createContentPanel must run before showContent.
 */
package com.peldevik.client.gui.view.schedule.lite;

import com.peldevik.client.gui.lnf.components.buttons.helper.HelperButton;
import com.peldevik.client.gui.lnf.components.buttons.helper.HelperButtonFormat;
import com.peldevik.client.gui.lnf.components.buttons.link.LinkButton;
import com.peldevik.client.gui.lnf.components.panels.BottomGradientButtonPanel;
import com.peldevik.client.gui.lookandfeel.NewStyleConstants;
import com.peldevik.client.gui.view.changelocation.IChangeLocationCallback;
import com.peldevik.client.gui.view.initialhelper.ConferenceDetailsLauncher;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

/**
 * The factories, resources, card layout and calendar manager used below are not declared here, so
 * they come from ConferenceDetailsLauncher.
 */
public class ScheduleMeetingLitePanelFactory extends ConferenceDetailsLauncher implements IChangeLocationCallback {

  /**
   * Panel used for the action items.
   */
  private JPanel itsActionsPanel;

  /**
   * {@inheritDoc}
   */
  @Override
  protected JPanel createButtonPanel() {
    BottomGradientButtonPanel buttonPanel = new BottomGradientButtonPanel();
    itsCloseButton = itsButtonFactory.createDialogButton("schedule.meeting.lite.close", new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent aActionEvent) {
        close();
      }
    });
    // Both this back button and the close button call close(), so either one dismisses the screen.
    itsBackButton = itsButtonFactory.createDialogButton("schedule.meeting.lite.back", new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent aActionEvent) {
        close();
      }
    });
    // Both are added as cancel buttons, back first and then close.
    buttonPanel.addCancel(itsBackButton);
    buttonPanel.addCancel(itsCloseButton);
    return buttonPanel;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public JPanel createContentPanel() {
    // Left column: "wrap" puts each added component on its own row unless a "split" joins it to
    // the next.
    JPanel detailsPanel = new JPanel(new MigLayout("insets 0, gap 0, wrap", "[grow]"));
    JLabel detailsHeader = itsLabelFactory.createLargeHeaderTwoLabel("view.schedule.meeting.lite.details.header");
    detailsPanel.add(detailsHeader);
    JLabel detailsBlurb = itsLabelFactory.createDefaultLabel("view.schedule.meeting.lite.details.blurb");
    detailsPanel.add(detailsBlurb);
    JComponent containedDetailsPanel = createDetailsPanel();
    // The "!" fixes the details box at 220 pixels high, so its content cannot stretch the dialog
    // vertically; it takes the full column width.
    detailsPanel.add(containedDetailsPanel, "width max, gaptop 15, gapbottom 15, height 220!");
    LinkButton clipboardLink = itsButtonFactory.createLinkButton("schedule.meeting.lite.clipboard", new CopyToClipboardAction());
    clipboardLink.setForeground(NewStyleConstants.kHeaderLabelColour);
    clipboardLink.setActionCommand("clipboard");
    // "split 2" puts this link and the change-audio link in one cell, with the audio link 10
    // pixels to its right.
    detailsPanel.add(clipboardLink, "split 2");
    itsChangeAudioButton = itsButtonFactory.createLinkButton("schedule.meeting.lite.change.audio", new ChangeAudioAction());
    itsChangeAudioButton.setForeground(NewStyleConstants.kHeaderLabelColour);
    // The audio link is shown only when there are audio details to change.
    itsChangeAudioButton.setVisible(hasAudioDetails());
    detailsPanel.add(itsChangeAudioButton, "gap 10");

    // Middle column: the two growing rows around the "or" label stretch the vertical separators to
    // fill the height, and gapy leaves 30 pixels at the outer edges and 10 pixels next to the
    // label.
    JPanel dividerPanel = new JPanel(new MigLayout("insets 0, wrap", "[]", "[grow,fill][][grow,fill]"));
    JSeparator separator1 = new JSeparator(SwingConstants.VERTICAL);
    separator1.setForeground(NewStyleConstants.kHeaderLabelColour);
    dividerPanel.add(separator1, "gapy 30 10, alignx 50%");
    JLabel orLabel = itsLabelFactory.createLargeHeaderLabel("view.schedule.meeting.lite.actions.divider");
    orLabel.setForeground(NewStyleConstants.kHeaderLabelColour);
    dividerPanel.add(orLabel);
    JSeparator separator2 = new JSeparator(SwingConstants.VERTICAL);
    separator2.setForeground(NewStyleConstants.kHeaderLabelColour);
    dividerPanel.add(separator2, "gapy 10 30, alignx 50%");

    JPanel textAndActionsPanel = new JPanel(new MigLayout("insets 0, gap 0, wrap", "[grow]"));
    textAndActionsPanel.setOpaque(false);
    JLabel actionsHeader = itsLabelFactory.createLargeHeaderTwoLabel("view.schedule.meeting.lite.actions.header");
    textAndActionsPanel.add(actionsHeader);
    JLabel actionsBlurb = itsLabelFactory.createDefaultLabel("view.schedule.meeting.lite.actions.blurb");
    textAndActionsPanel.add(actionsBlurb);
    // This panel stays empty until showContent calls populateActionsPanel.
    JComponent containedActionsPanel = createActionsPanel();
    textAndActionsPanel.add(containedActionsPanel, "gaptop 15");

    LinkButton helpLink = itsButtonFactory.createHyperLinkButton("schedule.meeting.lite.help", "help.schedule.meeting.lite.url");

    // Each side column takes 50% of the width, with the divider column between them sized to its
    // content; the insets add 20 pixels at top and bottom.
    JPanel mainPanel = new JPanel(new MigLayout("insets 20 0 20 0, gap 40", "[50%,fill][][50%,fill]", "[grow,fill]"));
    mainPanel.add(detailsPanel, "top, gapx 40");
    mainPanel.add(dividerPanel);
    mainPanel.add(textAndActionsPanel, "top");
    // The help link is placed absolutely at x 650, y 20, outside the column flow.
    mainPanel.add(helpLink, "pos 650px 20px");
    return mainPanel;
  }

  /**
   * Create actions panel.
   * Note that actual action content is created in {@link #populateActionsPanel()}.
   *
   * @return newly created actions panel.
   */
  private JPanel createActionsPanel() {
    // Kept in a field so populateActionsPanel can add buttons after the layout has been built.
    itsActionsPanel = new JPanel(new MigLayout("insets 0, wrap"));
    return itsActionsPanel;
  }

  /**
   * Show the content.
   */
  @Override
  protected void showContent() {
    // Filled before the card switch so the buttons already exist when the content becomes visible.
    populateActionsPanel();
    itsMainCards.show(itsContentPanel, "content");
  }

  /**
   * Populate the actions panel with actions.
   */
  private void populateActionsPanel() {
    // showContent may run more than once, and any existing child means the buttons were already
    // added, so returning here avoids duplicates.
    if (itsActionsPanel.getComponentCount() > 0) {
      // Already populated it.
      return;
    }
    // For a provider id X, the image key is "X_48", the label key is
    // "view.schedule.meeting.lite.action.X", and the tooltip key is that key plus ".tooltip".
    for (String calendarProviderId : itsCalendarIntegrationManager.getSupportedCalendarIntegrationIds()) {
      HelperButton button = new HelperButton(HelperButtonFormat.kImageLeftOfText);
      button.setImage(itsResources.getImage(calendarProviderId + "_48"));
      button.setHeaderText(itsResources.getString("view.schedule.meeting.lite.action." + calendarProviderId));
      button.setHeaderColour(NewStyleConstants.kDarkGreyText);
      // The action command carries the provider id to the CopyToClipboardAction listener, as
      // "clipboard" does for the details link.
      button.setActionCommand(calendarProviderId);
      button.addActionListener(new CopyToClipboardAction());
      button.setToolTipText(itsResources.getString("view.schedule.meeting.lite.action." + calendarProviderId + ".tooltip"));
      // "sg" puts every button in the same size group, so they all render at equal size.
      itsActionsPanel.add(button, "sg");
    }
  }
}
