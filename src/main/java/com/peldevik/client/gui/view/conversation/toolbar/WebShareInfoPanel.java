/*
 * Builds a blue notice about web sharing with an information line, a second line, and an
 * underlined learn-more link that opens an address from resources. The constructor only sets the
 * layout and a white background. create discards any earlier content, rebuilds the notice, then
 * turns this panel blue.
 */
package com.peldevik.client.gui.view.conversation.toolbar;

import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.HyperLinkMouseAdapter;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.util.resources.IResources;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Panel included in the conversationPanel to show information about web sharing
 */
public class WebShareInfoPanel extends JPanel
{
  private IResources itsResources;
  private IBrowserLauncher itsBrowserLauncher;

  /**
   * Always blue once create has run; shared by the labels, the link panel and both panels.
   */
  private Color itsBackgroundColour;

  /**
   * Constructor
   */

  public WebShareInfoPanel(IResources aResources, IBrowserLauncher aBrowserLauncher)
  {
    itsResources = aResources;
    itsBrowserLauncher = aBrowserLauncher;

    /* Init components */
    setLayout(new MigLayout("inset 0, gapy 0, wrap", "[]", "[][][]"));
    setBackground(StyleGuide.kWhite);
  }

  public void create()
  {
    /**
     * Clear the current toolbar
     */
    removeAll();

    /**
     * Determine background colour for panel
     */
    itsBackgroundColour = StyleGuide.kLimitBlue;


    /**
     * Create the main panel
     */
    JPanel theMainPanel = new JPanel(new MigLayout("inset 0, gapy 0, wrap", "[]", "[][]"));

    /**
     * Create the components
     */
    JLabel theInfoLabel = FontFactory.createParticipantsLimitsText(itsResources.getString("view.conversation.web.share.info.text"), itsBackgroundColour);
    JLabel theMoreInfoLabel = FontFactory.createParticipantsLimitsText(itsResources.getString("view.conversation.web.share.info.text.2"), itsBackgroundColour);

    HyperLinkMouseAdapter theAdapter = new HyperLinkMouseAdapter()
    {
      public void mouseClicked(MouseEvent evt)
      {
        itsBrowserLauncher.openUrl(itsResources.getString("view.conversation.web.share.info.url"));
      }
    };

    // Here the key itself gives the link text, and the key with .tooltip appended gives its
    // tooltip.
    JLabel theUpgradeButton = createLink("view.conversation.web.share.info.learn.more", StyleGuide.kUpgradeGreen, theAdapter);
    theUpgradeButton.setBackground(itsBackgroundColour);


    // The link sits in its own panel with the notice colour, so the area around it matches.
    JPanel theLinkPanel = new JPanel(new MigLayout("inset 0, gapy 0", "[]", "[][]"));
    theLinkPanel.setBackground(itsBackgroundColour);
    theLinkPanel.add(theUpgradeButton);

    /**
     * Add components to the panel
     */
    theMainPanel.add(theInfoLabel);
    // The first line takes its own row; split puts the second line and the link panel on the next
    // row, with a 10 pixel gap before the link panel.
    theMainPanel.add(theMoreInfoLabel, "split");
    theMainPanel.add(theLinkPanel, "gap 10 0 0 0");


    /**
     * Add the panel to the toolbar
     */
    add(theMainPanel, "gap 8 8 2 2");

    // The background switches from white to the notice colour only after the content is built.
    setBackground(itsBackgroundColour);
    theMainPanel.setBackground(itsBackgroundColour);
  }

  /**
   * Create a link
   */
  private JLabel createLink(String aKey, Color aColor, MouseListener aListener)
  {
    String theText = itsResources.getString(aKey);
    // HTML underline tags make the label read as a link.
    JLabel theLink = FontFactory.createDefaultLabel("<html><u>" + theText + "</u></html>");
    theLink.setToolTipText(itsResources.getString(aKey + ".tooltip"));
    theLink.setForeground(aColor);
    theLink.addMouseListener(aListener);
    return theLink;
  }
}
