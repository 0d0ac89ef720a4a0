package com.peldevik.client.gui.view.conversation.toolbar.skype;

import com.peldevik.client.gui.components.ComponentHider;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.model.IConversationCall;
import com.peldevik.client.util.resources.IResources;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Provides the GUI for a toolbar in the Conversation View showing the state of a Skype call.
 */

public class SkypeCallToolbar
{
  private IResources itsResources;
  private ButtonFactory itsButtonFactory;
  private IConversationCall itsConversationCall;
  private JPanel itsPanel;
  private JLabel itsSkypeIcon;
  private JLabel itsProgressLabel;
  private JButton itsMuteButton;
  private JButton itsUnmuteButton;

  public void setResources( IResources resources )
  {
    itsResources = resources;
  }

  public void setButtonFactory( ButtonFactory buttonFactory )
  {
    itsButtonFactory = buttonFactory;
  }

  public void setConversationCall( IConversationCall conversationCall )
  {
    itsConversationCall = conversationCall;
  }

  /**
   * Builds the initial GUI as a JPanel for this toolbar
   *
   * @return a JPanel for the Skype Toolbar
   */
  public JPanel build()
  {
    // Column widths are fixed: 20px for the icon, a 10px gap, the mute button, then a pushing fill
    // column for the progress label. The single row is fixed at 22px, and hidemode 2 makes
    // invisible components take up no space.
    MigLayout layout = new MigLayout("insets 0, gap 0, hidemode 2", "[20px!]10[]push[grow, fill]", "[22px!]");

    itsPanel = new JPanel( layout );
    itsPanel.setBorder( new EmptyBorder( 0,0,0,10 ) );
    itsPanel.setBackground( StyleGuide.kWhite );

    itsSkypeIcon = new JLabel();
    itsSkypeIcon.setIcon( itsResources.getIcon("skype_16") );

    // Both the mute and the unmute buttons are built once here. updateContents adds only the one
    // that matches the current mute state, so the two are never shown together.
    itsMuteButton = itsButtonFactory.createSmallIconLinkButton("skypetoolbar.mute", new MuteAction(), "skype_call_mute");
    itsUnmuteButton = itsButtonFactory.createSmallIconLinkButton("skypetoolbar.unmute", new UnmuteAction(), "skype_call_unmute");

    itsProgressLabel = new JLabel();
    itsProgressLabel.setForeground( StyleGuide.kDefaultFontColour );
    itsProgressLabel.setFont( FontFactory.createToolbarFont() );

    // Runs the first fill of the panel, so all components must exist before this call.
    updateContents();

    return itsPanel;
  }

  /**
   * Updates the contents of the toolbar.  First clears the view components and then updates the
   * components with new data according to the Skype state
   */
  public void updateContents()
  {
    // The panel is cleared first so that repeated calls do not pile up duplicate components. The
    // add order that follows has to match the MigLayout columns: icon, then button, then label.
    itsPanel.removeAll();
    itsPanel.add( itsSkypeIcon );
    updateStatusText();
    if( itsConversationCall.isMuted() )
    {
      itsPanel.add( itsUnmuteButton );
    }
    else
    {
      itsPanel.add( itsMuteButton );
    }
    itsPanel.add( itsProgressLabel );
    // Revalidate and repaint are both needed after changing the panel's children, or the new
    // layout and contents may not show.
    itsPanel.revalidate();
    itsPanel.repaint();
  }

  /**
   * Updates the text for the call status
   */
  public void updateStatusText()
  {
    if( itsConversationCall.getCallStatus() == IConversationCall.CallStatus.kIncomingRinging )
    {
      itsProgressLabel.setText( itsResources.getString("text.skypetoolbar.ringing") );
    }
    else if( itsConversationCall.getCallStatus() ==IConversationCall.CallStatus.kOutgoingRinging )
    {
      itsProgressLabel.setText( itsResources.getString("text.skypetoolbar.ringing") );
    }
    else
    {
      // A duration of 125 seconds gives 2 minutes and 5 seconds. Because of integer division,
      // minutes keep growing past 59 and are never turned into hours.
      int callSeconds = itsConversationCall.getCallDuration() % 60;
      int callMinutes = itsConversationCall.getCallDuration() / 60;

      itsProgressLabel.setText( itsResources.formatString("text.skypetoolbar.inprogress",
        new Integer[] { new Integer( callMinutes ), new Integer( callSeconds ) } ) );
    }
  }

  /**
   * Updates the visibility of this toolbar through the given ComponentHider, showing it
   * while a call is in progress
   *
   * @param componentHider the ComponentHider which shows or hides this toolbar
   */
  public void updateVisibility( ComponentHider componentHider )
  {
    // Shows the toolbar only while the call is in progress and hides it otherwise, using the same
    // test as isShouldShow.
    componentHider.display( itsConversationCall.isCallInProgress() );
  }

  public boolean isShouldShow()
  {
    return itsConversationCall.isCallInProgress();
  }

  private class UnmuteAction extends AbstractAction
  {
    public void actionPerformed( ActionEvent event )
    {
      // Only the call model is changed here. The toolbar swaps to the mute button only when
      // updateContents runs again.
      itsConversationCall.setMuted( false );
    }
  }

  private class MuteAction extends AbstractAction
  {
    public void actionPerformed( ActionEvent event )
    {
      // This does not rebuild the toolbar. The unmute button appears after the next updateContents
      // call.
      itsConversationCall.setMuted( true );
    }
  }
}
