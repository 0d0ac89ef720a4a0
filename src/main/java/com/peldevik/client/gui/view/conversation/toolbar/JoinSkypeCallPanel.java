/*
 * Shows a prompt for an incoming call while the conversation's call is ringing. The prompt has the
 * host's name in red, a timestamp, an invite message, an icon, and Cancel and OK buttons above a
 * full-width separator. updateContents stores the conversation, then either builds the prompt
 * through showJoinRequest or empties the panel through hideJoinRequest. OK answers the call and
 * Cancel ends it, and both then empty the panel. The protected getters supply the name, message
 * key, icon name and timestamp that showJoinRequest places.
 */
package com.peldevik.client.gui.view.conversation.toolbar;

import com.peldevik.client.gui.components.buttons.PeldevikButton;
import com.peldevik.client.gui.components.buttons.PeldevikButtonUI;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.KeyLineSeparator;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.view.contactsroster.DateFormatter;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationCall;
import com.peldevik.client.util.resources.IResources;

import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Panel included in the conversationPanel to answer or reject an incoming Skype call
 */
public class JoinSkypeCallPanel extends JPanel
{

  /**
   * Variables
   */
  private boolean itsIsToBeShown;
  private final IResources itsResources;

  /**
   * Conversation from the latest updateContents call, possibly null; read by both button actions
   * and by getSenderName.
   */
  private IConversation itsConversation;

  /**
   * Constructor
   */
  public JoinSkypeCallPanel(IResources aResources)
  {
    /**
     * Init components
     */
    setLayout(new MigLayout("inset 0, gapy 0, wrap", "[]", "[][]"));
    setBackground(StyleGuide.kWhite);

    itsResources = aResources;
  }

  /**
   * Empties the panel; revalidate and repaint make Swing lay out and redraw without the removed
   * children. Called after either button is pressed and whenever updateContents finds no ringing
   * call.
   */
  public void hideJoinRequest()
  {
    removeAll();
    revalidate();
    repaint();
  }

  public void showJoinRequest()
  {
    // Clearing first means a repeated call replaces the prompt instead of stacking a second copy.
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

    // With this class's getInviteTimeStamp the date is a new Date, the moment the prompt is built;
    // a null date from an override leaves the label empty.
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
    theOkButton.setText(itsResources.getString("action.toaster.query.ok.name").toUpperCase());

    PeldevikButton theCancelButton = new PeldevikButton(createDeclineAction(), PeldevikButtonUI.kSmallButton);
    theCancelButton.setForeground(StyleGuide.kBlue);
    theCancelButton.setFont(FontFactory.createToolbarFont());
    theCancelButton.setOpaque(false);
    theCancelButton.setText(itsResources.getString("action.toaster.query.cancel.name").toUpperCase());

    JLabel theImageLabel = new JLabel();
    theImageLabel.setIcon(itsResources.getIcon(getIconName()));


    /**
     * Add components to the panel
     */
    theMainPanel.add(theNameLabel, "cell 0 0, align left, grow");
    // Name, date and icon all share cell 0 0, aligned left, center and right; the wrap after the
    // icon ends that row.
    theMainPanel.add(theDateJLabel, "cell 0 0, align center");
    theMainPanel.add(theImageLabel, "cell 0 0, align right, wrap");
    theMainPanel.add(theInviteMessageLabel, "wrap");
    theMainPanel.add(theCancelButton, "cell 0 2, align right, height pref!");
    // Cancel is added before OK in cell 0 2, so it sits to the left of OK; height pref! pins both
    // buttons to their preferred height.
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
    // Both null checks are needed because updateContents accepts a null conversation or one with
    // no call; the panel is emptied even when there is nothing to answer.
    return new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        /*
         * accept incoming call
         */
        if (itsConversation !=  null && itsConversation.getConversationCall()!= null)
          itsConversation.getConversationCall().answerCall();

        hideJoinRequest();
      }
    };
  }

  protected AbstractAction createDeclineAction()
  {
    return new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {

        /*
         * reject incoming call
         */
        if (itsConversation !=  null && itsConversation.getConversationCall()!= null)
          itsConversation.getConversationCall().endCall();

        hideJoinRequest();
      }
    };
  }

  /**
   * Any exception, such as one from a null conversation or call, yields an empty name rather than
   * failing the build.
   */
  protected String getSenderName()
  {
    try
    {
      return itsConversation.getConversationCall().getNameOfHost();
    }
    catch (Exception e)
    {
      return "";
    }
  }

  protected boolean isToBeShown()
  {
    return itsIsToBeShown;
  }

  protected String getInviteText()
  {
    return "messages.info.skypecall.incoming";
  }

  protected String getIconName()
  {
    return "skype_16";
  }

  protected Date getInviteTimeStamp()
  {
    return new Date();
  }

  /**
   * Stores the conversation before deciding, so the actions and getters used by showJoinRequest
   * read the new one. Only a status equal to kIncomingRinging shows the prompt. A null
   * conversation, a null call or any other status empties the panel, so a call that stops ringing
   * disappears on the next update.
   */
  public void updateContents(IConversation aConversation)
  {
    itsConversation = aConversation;

    if (itsConversation != null && itsConversation.getConversationCall() != null &&
        itsConversation.getConversationCall().getCallStatus().equals(IConversationCall.CallStatus.kIncomingRinging))
    {
      showJoinRequest();
    }
    else
    {
      hideJoinRequest();
    }
  }


}
