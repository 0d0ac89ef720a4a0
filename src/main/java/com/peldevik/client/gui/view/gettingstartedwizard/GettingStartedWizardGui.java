/*
 * Builds the content of the getting-started wizard: three clickable cards, a separator, and a grey
 * footer with three links, a show-on-startup checkbox and a close button. Clicking a card or a
 * link opens a URL read from resources, and each card switches to a grey look while the mouse is
 * over it by rebuilding itself through buildPanel. Resource keys derive from a base key:
 * "getting.started.wizard.remote.teams" yields .title, .body and .url. An image name yields its
 * -white-bg and -grey-bg icons. The checkbox writes the show-wizard preference on every change,
 * and the close button hides the dialog set through setParticipantsLimitFrame.
 */
package com.peldevik.client.gui.view.gettingstartedwizard;

import com.peldevik.client.gui.lookandfeel.CurvedBorderedPanel;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.HyperLinkMouseAdapter;
import com.peldevik.client.gui.lookandfeel.KeyLineSeparator;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.view.PeldevikBaseDialog;
import com.peldevik.client.gui.view.PeldevikBaseGui;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.util.prefs.ILocalPreferences;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

public class GettingStartedWizardGui extends PeldevikBaseGui
{

    private PeldevikBaseDialog itsDialog;
    private IBrowserLauncher itsBrowserLauncher;
    private ILocalPreferences itsPreferences;

    public void setPreferences(ILocalPreferences thePreferences)
    {
        itsPreferences = thePreferences;
    }

    public void setParticipantsLimitFrame(PeldevikBaseDialog dialog)
    {
        itsDialog = dialog;
    }

    public void setBrowserLauncher(IBrowserLauncher theBrowserLauncher)
    {
        itsBrowserLauncher = theBrowserLauncher;
    }

    /**
     * Creates a new root panel on each call. Preferences are read while building, and the browser
     * launcher and dialog are read when clicked, so all must be set by then.
     */
    public JPanel build()
    {
        itsPanel = new JPanel();
        // One filling column; the first row, holding the cards, takes spare height, while the
        // separator and footer keep their preferred heights.
        itsPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutNoOffsets, "[grow,fill]", "[grow, fill][][]"));
        itsPanel.setBackground(StyleGuide.kWhite);

        JPanel cards = new JPanel();
        cards.setLayout(new MigLayout(LayoutConstants.kDefaultLayout, "[grow, fill]", "[grow, fill]"));
        cards.setOpaque(true);
        cards.setBackground(StyleGuide.kWhite);
        cards.add(createPanel("getting.started.wizard.online.meetings", "wizard-image-online-meetings"));
        cards.add(createPanel("getting.started.wizard.remote.teams", "wizard-image-remote-teams"));
        cards.add(createPanel("getting.started.wizard.remote.support", "wizard-image-remote-support"));

        JPanel links = new JPanel();
        // One wrapped column: three link rows, then a fixed 8 px gap before the row holding the
        // checkbox and the close button.
        links.setLayout(new MigLayout("wrap, inset 20 30 10 10, gap 8", "[grow, fill]", "[][][]8![]"));
        links.setOpaque(true);
        links.setBackground(StyleGuide.kGrey);

        HyperLinkMouseAdapter action1 = new HyperLinkMouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent mouseEvent)
            {
                itsBrowserLauncher.openUrl(itsResources.getString("getting.started.wizard.link.one.url"));
            }
        };

        JLabel link1 = createLink("getting.started.wizard.link.one", StyleGuide.kDefaultFontColour, action1);

        HyperLinkMouseAdapter action2 = new HyperLinkMouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent mouseEvent)
            {
                itsBrowserLauncher.openUrl(itsResources.getString("getting.started.wizard.link.two.url"));
            }
        };

        JLabel link2 = createLink("getting.started.wizard.link.two", StyleGuide.kDefaultFontColour, action2);

        HyperLinkMouseAdapter action3 = new HyperLinkMouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent mouseEvent)
            {
                itsBrowserLauncher.openUrl(itsResources.getString("getting.started.wizard.link.three.url"));
            }
        };

        JLabel link3 = createLink("getting.started.wizard.link.three", StyleGuide.kDefaultFontColour, action3);

        // Starts from the stored preference and writes each change straight back, so no save step
        // is needed when the dialog goes away.
        final JCheckBox gettingStartedOnStartup = new JCheckBox(itsResources.getString("getting.started.wizard.always.show"), itsPreferences.getIsToShowGettingStartedWizard());
        gettingStartedOnStartup.setBackground(StyleGuide.kGrey);
        gettingStartedOnStartup.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent itemEvent)
            {
                boolean isSelected = gettingStartedOnStartup.isSelected();
                itsPreferences.setIsToShowGettingStartedWizard(isSelected);
            }
        });

        AbstractAction closeAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Hides the dialog without going through the window-close event.
                itsDialog.makeFrameInvisible();
            }
        };

        JButton close = itsButtonFactory.createFormButton("pendinginvites.close", closeAction);

        links.add(link1);
        links.add(link2);
        links.add(link3);
        // split puts the close button on the same row as the checkbox.
        links.add(gettingStartedOnStartup, "split");
        links.add(close);

        itsPanel.add(cards);
        // width inf stretches the separator across the full panel width.
        itsPanel.add(new KeyLineSeparator(), "width inf");
        itsPanel.add(links);

        return itsPanel;
    }

    /**
     * Builds one card from a resource base key and an image base name. The same listener goes on
     * the card and on its text area, because the text area takes mouse events itself. Moving from
     * the card onto the text fires an exit on the card and then an enter on the text area, so the
     * grey look comes back. Clicking either one opens the key's .url resource.
     */
    private JPanel createPanel(final String key, final String imageName)
    {
        final CurvedBorderedPanel cardPanel = new CurvedBorderedPanel();
        cardPanel.setApplyClipping(true);

        final JTextArea body = FontFactory.createDefaultLabelMultiline(itsResources.getString(key + ".body"));

        final JLabel title = new JLabel(FontFactory.createHtmlString(itsResources.getString(key + ".title"), 20, StyleGuide.kBlack));
        final JLabel icon = new JLabel(itsResources.getIcon(imageName + "-white-bg"));

        MouseListener listener = new MouseListener()
        {
            @Override
            public void mouseClicked(MouseEvent mouseEvent)
            {
                itsBrowserLauncher.openUrl(itsResources.getString(key + ".url"));
            }

            @Override
            public void mousePressed(MouseEvent mouseEvent)
            {
                //Do nothing
            }

            @Override
            public void mouseReleased(MouseEvent mouseEvent)
            {
                //Do nothing
            }

            @Override
            public void mouseEntered(MouseEvent mouseEvent)
            {
                buildPanel(cardPanel, title, body, icon, key, imageName, true);
            }

            @Override
            public void mouseExited(MouseEvent mouseEvent)
            {
                buildPanel(cardPanel, title, body, icon, key, imageName, false);
            }
        };

        body.setSize(170, 40);
        body.addMouseListener(listener);
        cardPanel.addMouseListener(listener);

        // The card starts in its white, not-hovered state.
        return buildPanel(cardPanel, title, body, icon, key, imageName, false);
    }

    /**
     * Called on each enter and exit. It installs a new layout and re-adds the same three
     * components. Swing removes a component from its current parent before adding it, so the card
     * keeps exactly three children, and the new MigLayout receives their constraints afresh. The
     * columns are fixed at 200 px for the icon and 180 px for the title stacked over the body.
     */
    private JPanel buildPanel(CurvedBorderedPanel cardPanel, JLabel title, JTextArea body, JLabel icon, String key, String imageName, boolean isMouseOver)
    {
        cardPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutNoOffsets, "[200!][180!]", "[grow, fill]"));
        // The hover state sets the card and body backgrounds, chooses the grey or white icon
        // variant, and chooses the border colour.
        if (isMouseOver)
        {
            cardPanel.setBackground(StyleGuide.kGrey);
            body.setBackground(StyleGuide.kGrey);
            icon.setIcon(itsResources.getIcon(imageName + "-grey-bg"));
            // The border takes the keyline colour only while hovered; in the other branch the
            // white border matches the white background.
            cardPanel.setBorderProperties(StyleGuide.kKeylineColour, 12, 2);
        }
        else
        {
            cardPanel.setBackground(StyleGuide.kWhite);
            body.setBackground(StyleGuide.kWhite);
            icon.setIcon(itsResources.getIcon(imageName + "-white-bg"));
            cardPanel.setBorderProperties(StyleGuide.kWhite, 12, 2);
        }

        cardPanel.add(icon, "center");
        cardPanel.add(title, "split, flowy");
        cardPanel.add(body, "gap 0 0 0 2");

        // repaint redraws the card with its new colours and border.
        cardPanel.repaint();
        return cardPanel;
    }

    /**
     * Builds an underlined HTML label from key + .text, with key + .tooltip as its tooltip; the
     * colour and the click listener come from the caller.
     */
    private JLabel createLink(String key, Color color, MouseListener action)
    {
        String text = itsResources.getString(key + ".text");
        JLabel link = FontFactory.createDefaultLabel("<html><u>" + text + "</u></html>");
        String tooltip = itsResources.getString(key + ".tooltip");
        link.setToolTipText(tooltip);
        link.setForeground(color);
        link.addMouseListener(action);
        return link;
    }
}
