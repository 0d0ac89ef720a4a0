package com.peldevik.client.gui.view.choosecallprovider;

import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.gui.view.PeldevikBaseDialog;
import com.peldevik.client.gui.view.conversation.ConversationsGui;
import com.peldevik.client.model.IConversation;

import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class ChooseCallProviderDialog extends PeldevikBaseDialog
{
  /**
   * Select Gui
   */
  private ChooseCallProviderGui itsChooseGui;

  /**
   * Conversation Gui
   */
  private ConversationsGui itsConversationsGui;

  /**
   * Conversation
   */
  private IConversation itsConversation;

  /**
   * Constructor
   */
  public ChooseCallProviderDialog()
  {
    super();
  }

  /**
   * Set the Conversations GUI (used for starting the conference call)
   * @param aNewConversationsGui
   */
  public void setConversationsGui(ConversationsGui aNewConversationsGui)
  {
    itsConversationsGui = aNewConversationsGui;
  }

  /**
   * Set the conversation the call is started for
   * @param aNewConv
   */
  public void setConversation(IConversation aNewConv) {
    itsConversation = aNewConv;  
  }

  /**
   * Set the ChooseCallProviderGui
   * @param aNewChooseCPGui
   */
  public void setChooseGui(ChooseCallProviderGui aNewChooseCPGui)
  {
    itsChooseGui = aNewChooseCPGui;
  }

  /**
   * Build dialog
   */
  public void create()
  {
    String title = itsResources.getString("dialog.choose.call.provider.title");

    itsDialog = new JDialog();
    itsDialog.setTitle(title);
    itsDialog.setResizable(false);

    // The Gui's build() calls getFrame() on this dialog before itsDialog is assigned a content
    // pane, so setChooseGui and the Gui's dialog reference must both be set first.
    JPanel content = itsChooseGui.build();

    itsDialog.setContentPane(content);

    itsDialog.pack();

    configureCloseOperation();

    // The fixed default size overrides the packed size.
    final Dimension dim = GuiDimensionConstants.getDefaultDialogSize();
    itsDialog.setSize(dim);
  }

  /**
   * Calculate dialog location based on parent frame
   */
  public void calculateDialogLocation()
  {
    // Despite the name, this also shows the dialog and requests focus, so it is the call that
    // opens it.
    itsDialog.setLocationRelativeTo(itsParent);
    itsDialog.setVisible(true);
    itsDialog.requestFocus();
  }

  /**
   * Hide the dialog, start the conference call and send the invite
   */
  public void onOK()
  {
    // Hidden first so the dialog is gone before the call starts.
    makeFrameInvisible();

    // Needs setConversationsGui and setConversation called beforehand; the call is started for the
    // current user's nickname, and the invite follows once it is started.
    itsConversationsGui.startConferenceCall(itsConversation, itsApplication.getCurrentUser().getNickname(), true);
    
    // The "default" provider is always sent, whichever radio button is selected.
    itsApplication.sendConfCallInvite("default", itsConversation);
  }
}
