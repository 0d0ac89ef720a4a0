package com.peldevik.client.gui.view.choosecallprovider;

import com.peldevik.client.gui.view.PeldevikBaseDialog;
import com.peldevik.client.gui.view.conversation.ConversationsGui;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;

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
    // The Gui brings its own OK button, so the dialog has no footer.
    super("dialog.choose.call.provider.title", kNoButton, kNoButton);
    setIsFooterEnabled(false);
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
   * Build dialog: the base class makes the JDialog, its title, size and close operation, and
   * takes the content from the Gui through createDialogSpecificPanel.
   */
  public void create()
  {
    build();
  }

  /**
   * The Gui's build() sets the default button on this dialog, which exists by now, so
   * setChooseGui and the Gui's dialog reference must both be set first.
   */
  protected JPanel createDialogSpecificPanel()
  {
    return itsChooseGui.build();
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
    itsDialog.setVisible(false);

    // Needs setConversationsGui and setConversation called beforehand; the call is started for the
    // current user's nickname, and the invite follows once it is started.
    itsConversationsGui.startConferenceCall(itsConversation, itsApplication.getCurrentUser().getNickname(), true);
    
    // The free phone button sends the "toll-free" provider, the standard button the "default" one.
    MeetingVoiceConferencing voiceConferencing = new MeetingVoiceConferencing();
    voiceConferencing.setType(itsChooseGui.isFreePhoneSelected() ? "toll-free" : "default");
    itsApplication.sendConfCallInvite(voiceConferencing, itsConversation);
  }
}
