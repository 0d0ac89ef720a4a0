/*
 * Keeps a single label that reports the state of my outgoing screen share, and wraps it in a small
 * white panel. setResources and setApplication must come first, since reset, init, build and
 * isDisplayed use them. updateFromConversation shows or hides the toolbar through a
 * ComponentHider. updateFromMaxDelayFromAllParticipantsInMilliSec rewrites the label from the
 * viewers' delay.
 */
package com.peldevik.client.gui.view.conversation.toolbar;

import com.peldevik.client.gui.components.ComponentHider;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.util.resources.IResources;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * creates the toolbar at the top of the window for displaying information re screen sharing
 */
public class ScreenSharingToolbar
{

  /**
   * Components
   */
  private JLabel itsScreenSharingMessage;

  /**
   * Variables
   */
  private IApplication itsApplication;
  private IResources itsResources;

  /**
   * Constructor
   */
  public ScreenSharingToolbar()
  {
    // The label is made once; each build puts this same label into a new panel, and Swing moves it
    // out of any earlier parent.
    itsScreenSharingMessage = new JLabel();
  }

  public void setResources(IResources itsResources)
  {
    this.itsResources = itsResources;
  }

  public void setApplication(IApplication anApplication)
  {
    itsApplication = anApplication;
  }

  /**
   * Initialize providers and components
   */


  public void init()
  {
    reset();
    itsScreenSharingMessage.setForeground(StyleGuide.kDefaultFontColour);

    itsScreenSharingMessage.setFont(FontFactory.createToolbarFont());
  }

  public void reset()
  {
    itsScreenSharingMessage.setText(itsResources.getString("text.screensharingtoolbar.sendinginvites"));
  }

  /**
   * Whether the toolbar is shown: only while I am sharing my screen
   */
  public boolean isDisplayed(IConversation aConversation)
  {
    // True only while my own share in this conversation is active.
    return itsApplication.getScreenShareManager().getScreenShareFor(aConversation).isMeSharing();
  }

  /**
   * Build the toolbar
   */
  public JPanel build(IConversation aConversation)
  {
    // init resets the text, so every build starts at the sending-invites message.
    init();
    MigLayout theMigLayout = new MigLayout("insets 0, gap 0", "[push]", "[]");
    JPanel theMainPanel = new JPanel(theMigLayout);
    theMainPanel.setBackground(StyleGuide.kWhite);
    theMainPanel.add(itsScreenSharingMessage, "gapx 5 0, gapy 2 0");
    return theMainPanel;
  }

    /**
   * Update the toolbar
   */

  public void updateFromConversation(IConversation aConversation, ComponentHider aHider)
  {
    // Resetting while hidden means the toolbar starts at the invites message the next time it
    // shows.
    boolean isDisplayed = isDisplayed(aConversation);
    if (!isDisplayed)
    {
      reset();
    }
    aHider.display(isDisplayed);
  }

  public void updateFromMaxDelayFromAllParticipantsInMilliSec(long aMillisecondsBehind)
  {
    // -2 and -1 are markers, and other values are a delay. Anything else under 2000 reads as up to
    // date. Otherwise whole seconds are shown, truncated, so 4750 shows 4.
    if (aMillisecondsBehind == -2L)
    {
      /**
       * Sharing in progress but no delay to report

       **/
      itsScreenSharingMessage.setText(itsResources.getString("text.screensharingtoolbar.inprogress"));
    }
    else if (aMillisecondsBehind == -1L)
    {
      /**
       * First image is being captured and sent
       */
      itsScreenSharingMessage.setText(itsResources.getString("text.screensharingtoolbar.sendingscreen"));
    }
    else if (aMillisecondsBehind < 2000) // less than 2 seconds
    {
      itsScreenSharingMessage.setText(itsResources.getString("text.screensharingtoolbar.viewers.uptodate"));
    }
    else
    {
      String theSeconds = "" + (aMillisecondsBehind / 1000);
      itsScreenSharingMessage.setText(itsResources.formatString("text.screensharingtoolbar.viewer.secondsbehind", theSeconds));
    }
  }
}
