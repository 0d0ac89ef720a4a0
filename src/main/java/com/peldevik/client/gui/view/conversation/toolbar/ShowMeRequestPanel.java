/*
 * Shows a pending request from another participant to share my screen. The prompt has the
 * requester's nickname in red, the request time, a message, an icon, and Cancel and OK buttons
 * above a full-width separator. showPendingShowMeRequest stores the request and builds the prompt.
 * OK accepts and Cancel declines the stored request; either then has the NotificationManager
 * remove all show-me requests for that request's conversation, and empties the panel. The
 * protected getters supply what showShowMeRequest displays.
 */
package com.peldevik.client.gui.view.conversation.toolbar;

import com.peldevik.client.gui.components.buttons.PeldevikButton;
import com.peldevik.client.gui.components.buttons.PeldevikButtonUI;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.KeyLineSeparator;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.notification.NotificationManager;
import com.peldevik.client.gui.view.contactsroster.DateFormatter;
import com.peldevik.client.model.screen.IPendingShowMeRequest;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;

import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Panel included in the conversationPanel to accept or decline a request to share my screen
 */
public class ShowMeRequestPanel extends JPanel
{

  /**
   * Variables
   */
  private boolean itsIsToBeShown;
  /**
   * Set by showPendingShowMeRequest. The actions and getInviteTimeStamp use it without a null
   * check, so a request must be stored before they run.
   */
  private IPendingShowMeRequest itsPendingShowMeRequest;
  private IResources itsResources;
  private ILocalPreferences itsLocalPreferences;
  /**
   * Used by both actions to clear this conversation's show-me requests.
   */
  private NotificationManager itsNotificationManager;

  /**
   * Constructor
   */
  public ShowMeRequestPanel(IResources aResources, NotificationManager aNotificationManager, ILocalPreferences aPrefs)
  {
    /**
     * Init components
     */
    setLayout(new MigLayout("inset 0, gapy 0, wrap", "[]", "[][]"));
    setBackground(StyleGuide.kWhite);

    itsResources = aResources;

    itsLocalPreferences = aPrefs;
    itsNotificationManager = aNotificationManager;
  }

  /**
   * Empties the panel; revalidate and repaint make Swing lay out and redraw without the removed
   * children.
   */
  public void hideShowMeRequest()
  {
    removeAll();
    revalidate();
    repaint();
  }

  public void showShowMeRequest()
  {
    // Clearing first lets a new request replace the previous prompt rather than add a second one.
    removeAll();

    /**
     * Create the main panel
     */
    JPanel theMainPanel = new JPanel();
    // One growing column and three rows: name, date and icon; then the message; then the buttons.
    theMainPanel.setLayout(new MigLayout("inset 5, gapy 3", "[push]", "[][][]"));
    theMainPanel.setBackground(StyleGuide.kWhite);

    /**
     * Create the components
     */
    JLabel theNameLabel = FontFactory.createToolbarLabel(getSenderName());
    theNameLabel.setForeground(StyleGuide.kRed);

    // The date is the request's own time; a null time leaves the label empty.
    Date theDate = getInviteTimeStamp();
    String theDateLabel = "";
    if (theDate != null)
    {
      DateFormatter theDateFormatter = new DateFormatter();
      theDateFormatter.setUseLongerFormat(true);
      theDateFormatter.setAlwaysDisplayTime(true);
      theDateFormatter.setDateToFormat(theDate);
      theDateLabel = theDateFormatter.getFormattedDate();
    }

    JLabel theDateJLabel = FontFactory.createToolbarLabel(theDateLabel);

    JLabel theInviteMessageLabel = FontFactory.createToolbarLabel(itsResources.getString(getInviteText()));

    PeldevikButton theOkButton = new PeldevikButton(createAcceptAction(), PeldevikButtonUI.kSmallButton);
    theOkButton.setForeground(StyleGuide.kBlue);
    theOkButton.setFont(FontFactory.createToolbarFont());
    theOkButton.setOpaque(false);
    // Button captions are resource strings, upper-cased.
    theOkButton.setText(itsResources.getString("action.toaster.request.to.share.screen.ok.button.name").toUpperCase());

    PeldevikButton theCancelButton = new PeldevikButton(createDeclineAction(), PeldevikButtonUI.kSmallButton);
    theCancelButton.setForeground(StyleGuide.kBlue);
    theCancelButton.setFont(FontFactory.createToolbarFont());
    theCancelButton.setOpaque(false);
    theCancelButton.setText(itsResources.getString("action.toaster.request.to.share.screen.cancel.button.name").toUpperCase());

    JLabel theImageLabel = new JLabel();
    theImageLabel.setIcon(itsResources.getIcon(getIconName()));


    /**
     * Add components to the panel
     */
    theMainPanel.add(theNameLabel, "cell 0 0, align left, grow");
    // Name, date and icon all share cell 0 0, aligned left, center and right; the wrap after the
    // icon ends the row.
    theMainPanel.add(theDateJLabel, "cell 0 0, align center");
    theMainPanel.add(theImageLabel, "cell 0 0, align right, wrap");
    theMainPanel.add(theInviteMessageLabel, "wrap");
    theMainPanel.add(theCancelButton, "cell 0 2, align right, height pref!");
    // Cancel is added first in cell 0 2, so it sits left of OK; height pref! fixes each button at
    // its preferred height.
    theMainPanel.add(theOkButton, "cell 0 2, align right, wrap, height pref!");

    /**
     * Add the panel to the toolbar
     */
    add(theMainPanel);
    add(new KeyLineSeparator(), "width inf");
  }


  /**
   * Actions to perform on clicking the various buttons
   */
  protected AbstractAction createAcceptAction()
  {
    return new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The share that starts takes its quality from the local preferences itself.
        itsPendingShowMeRequest.accept();
        // Notifications are removed after accepting, using the conversation of the same request,
        // and the panel is emptied last.
        itsNotificationManager.removeAllShowMeRequests(itsPendingShowMeRequest.getConversation());
        hideShowMeRequest();
      }
    };
  }

  protected AbstractAction createDeclineAction()
  {
    return new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Declining follows the same order as accepting: answer the request, clear notifications,
        // then empty the panel.
        itsPendingShowMeRequest.decline();
        itsNotificationManager.removeAllShowMeRequests(itsPendingShowMeRequest.getConversation());
        hideShowMeRequest();
      }
    };
  }

  protected String getSenderName()
  {
    try
    {
      // Any exception, such as one from a missing request or requester, gives null instead of a
      // nickname.
      return itsPendingShowMeRequest.getRequester().getNickname();
    }
    catch (Exception e)
    {
      return null;
    }
  }

  protected boolean isToBeShown()
  {
    return itsIsToBeShown;
  }

  protected String getInviteText()
  {
    return "toaster.request.to.share.screen";
  }

  protected String getIconName()
  {
    return "sharescreenbutton";
  }

  protected Date getInviteTimeStamp()
  {
    return itsPendingShowMeRequest.getRequestTime();
  }

  /**
   * The request is stored before building because the getters that fill the prompt read it.
   */
  public void showPendingShowMeRequest(IPendingShowMeRequest aPendingShowMeRequest)
  {
    itsPendingShowMeRequest = aPendingShowMeRequest;
    showShowMeRequest();
  }
}
