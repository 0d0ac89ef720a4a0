/*
 * Builds a coloured notice about how near the conversation is to its participant limit. The notice
 * has a warning line, an upgrade line and an underlined link that opens a web page taken from
 * resources. Callers set the limit and current count through the setters, then call create, which
 * discards earlier content and rebuilds from those two values. With one participant or none the
 * panel is left empty. The notice is blue while below the limit and yellow at or above it.
 */
package com.peldevik.client.gui.view.conversation.toolbar;

import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.HyperLinkMouseAdapter;
import com.peldevik.client.gui.lookandfeel.KeyLineSeparator;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.util.gui.TextUtil;
import com.peldevik.client.util.resources.IResources;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Panel included in the conversationPanel to requests paid service upgrades
 */
public class ParticipantsLimitPanel extends JPanel
{
  private IResources itsResources;
  private IBrowserLauncher itsBrowserLauncher;

  /**
   * Read only by create, so new values take effect on the next create.
   */
  private int itsParticipantLimit;
  private int itsCurrentNumberOfParticipants;

  private Color itsBackgroundColour;

  /**
   * Constructor
   */
  public ParticipantsLimitPanel(IResources aResources, IBrowserLauncher aBrowserLauncher)
  {
    itsResources = aResources;
    itsBrowserLauncher = aBrowserLauncher;

    /**
     * Init components
     */
    setLayout(new MigLayout("inset 0, gapy 0, wrap", "[]", "[][][]"));
    setBackground(StyleGuide.kWhite);
  }

  public void setParticipantLimit(int aParticipantLimit)
  {
    itsParticipantLimit = aParticipantLimit;
  }

  public void setCurrentNumberOfParticipants(int aCurrentNumberOfParticipants)
  {
    itsCurrentNumberOfParticipants = aCurrentNumberOfParticipants;
  }

  public void create()
  {
    /**
     * Clear the current toolbar
     */
    removeAll();

    // At zero or one participant the panel stays empty after removeAll.
    if (itsCurrentNumberOfParticipants <= 1)
    {
      /**
       * No more work to be done here
       */
      return;
    }

    /**
     * Determine background colour for panel
     */
    if (itsCurrentNumberOfParticipants < itsParticipantLimit)
    {
      // For example, with limit 5 a count of 4 gives blue, and a count of 5 or more gives yellow.
      itsBackgroundColour = StyleGuide.kLimitBlue;
    }
    else
    {
      itsBackgroundColour = StyleGuide.kLimitYellow;
    }

    /**
     * Create the main panel
     */
    JPanel theMainPanel = new JPanel(new MigLayout("inset 0, gap 0, wrap", "[]", "[][]"));


    JLabel theWarningLabel = null;
    JLabel theUpgradeLabel = null;

    /**
     * Create the components
     */
    int theDifference = itsParticipantLimit - itsCurrentNumberOfParticipants;
    // Remaining slots. With limit 5, a count of 5 or 7 gives the limit-reached text naming the
    // limit, a count of 4 gives the singular warning, and a count of 2 gives the plural one with 3
    // passed through convertNumeralIntoString.
    if (theDifference <= 0)
    {
      String theWarningString = itsResources.formatString("participants.limit.conversation.limit.reached", TextUtil.convertNumeralIntoString(itsParticipantLimit));
      theWarningLabel = FontFactory.createParticipantsLimitsText(theWarningString, itsBackgroundColour);
    }
    else if (theDifference == 1)
    {
      String theWarningString = itsResources.getString("participants.limit.conversation.warning.one");
      theWarningLabel = FontFactory.createParticipantsLimitsText(theWarningString, itsBackgroundColour);
    }
    else
    {
      String theWarningString = itsResources.formatString("participants.limit.conversation.warning.plural", TextUtil.convertNumeralIntoString(theDifference));
      theWarningLabel = FontFactory.createParticipantsLimitsText(theWarningString, itsBackgroundColour);
    }

    String theUpgradeText = itsResources.getString("participants.limit.conversation.upgrade");
    theUpgradeLabel = FontFactory.createParticipantsLimitsText(theUpgradeText, itsBackgroundColour);

    HyperLinkMouseAdapter theAdapter = new HyperLinkMouseAdapter()
    {
      public void mouseClicked(MouseEvent evt)
      {
        // Clicking the link opens the learn-more address, read from resources at click time.
        itsBrowserLauncher.openUrl(itsResources.getString("website.participant.limits.learn.more.url"));
      }
    };

    // createLink reads the key with .text and .tooltip appended.
    JLabel theUpgradeButton = createLink("participants.limit.conversation.learn.more", StyleGuide.kUpgradeGreen, theAdapter);
    theUpgradeButton.setBackground(itsBackgroundColour);

    /**
     * Add components to the panel
     */
    theMainPanel.add(theWarningLabel);
    // The wrap layout gives the warning its own row; split keeps the upgrade text and the link on
    // the next row, with a 10 pixel gap before the link.
    theMainPanel.add(theUpgradeLabel, "split");
    theMainPanel.add(theUpgradeButton, "gap 10 0 0 0");



    /**
     * Add the panel to the toolbar
     */
    if (itsCurrentNumberOfParticipants > 1)
    {
      // Separators above and below frame the notice; the count is already above one at this point.
      add(new KeyLineSeparator(), "width inf");
    }
    add(theMainPanel, "gap 8 8 2 2");
    add(new KeyLineSeparator(), "width inf");

    // The chosen colour is applied to this panel and the main panel last, after the children were
    // built with it.
    setBackground(itsBackgroundColour);
    theMainPanel.setBackground(itsBackgroundColour);
  }

  /**
   * Create a link
   */
  private JLabel createLink(String aKey, Color aColor, MouseListener aListener)
  {
    // Wraps the text in HTML underline tags so the label reads as a link.
    String theText = itsResources.getString(aKey + ".text");
    JLabel theLink = FontFactory.createDefaultLabel("<html><u>" + theText + "</u></html>");
    theLink.setToolTipText(itsResources.getString(aKey + ".tooltip"));
    theLink.setForeground(aColor);
    theLink.addMouseListener(aListener);
    return theLink;
  }
}
