/*
 * Collects an optional free-text personal message, stores it in the shared data model, then moves
 * the wizard to its summary page. When the model holds no message, the text area shows a hint in
 * the info colour, and a flag records that. The first key press, mouse press or click clears the
 * hint. nextAction reads the same flag so the hint text is never stored as the message. Cancelling
 * closes the wizard without writing to the model.
 */
package com.peldevik.client.gui.view.addcontacts.wizard.pages;

import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.view.addcontacts.wizard.AddContactsDataModel;
import com.peldevik.client.gui.view.addcontacts.wizard.AddContactsWizard;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

public class PersonaliseMessagePage extends AddContactsWizardPage
{
    private JPanel itsCentrePanel;
    private JTextArea itsPersonalMessagePanel;
    /**
     * True while the text area holds the hint rather than user text; displayHint sets it,
     * clearHint resets it, and nextAction reads it to choose what to store.
     */
    private boolean itsIsDisplayingHint;

    public PersonaliseMessagePage(AddContactsWizard aAddContactsWizard, AddContactsDataModel aAddContactsDataModel)
    {
        super(aAddContactsWizard, aAddContactsDataModel);

        super.setIsFirstPage(false);
        super.setIsLastPage(false);
    }

    public Component createCentrePanel()
    {
        itsCentrePanel = new JPanel();

        itsCentrePanel.setBackground(StyleGuide.kWhite);

        // A single column fills the width, and the third row, holding the message panel, takes all
        // leftover height, so only the text area grows with the page.
        itsCentrePanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[grow,fill]",
            "[][][grow, fill]"));

        itsCentrePanel.add(FontFactory.createDefaultBoldLabel(
            itsResources.getString("view.add.contacts.personalise.heading")));
        itsCentrePanel.add(
            FontFactory.createBlurbText(itsResources.getString("view.add.contacts.personalise.blurb")),
            "gapy 8");
        itsCentrePanel.add(createPersonalMessagePanel(), "gapy 8 30");

        return itsCentrePanel;
    }

    private JPanel createPersonalMessagePanel()
    {
        JPanel panel = new JPanel();

        panel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[grow,fill]", "[grow, fill]"));
        panel.setBackground(StyleGuide.kWhite);

        itsPersonalMessagePanel = itsTextComponentFactory.createTextArea();

        itsPersonalMessagePanel.setFont(FontFactory.createChatTextInputFont());
        itsPersonalMessagePanel.setForeground(StyleGuide.kDefaultFontColour);
        itsPersonalMessagePanel.setLineWrap(true);
        itsPersonalMessagePanel.setWrapStyleWord(true);
        itsPersonalMessagePanel.setFocusable(true);
        // Key press, mouse press and mouse click all call clearHint, so whichever arrives first
        // removes the hint and the later calls find the flag false and do nothing; the click
        // handler also grabs focus so typing can start at once.
        itsPersonalMessagePanel.addKeyListener(new KeyInputListener());
        itsPersonalMessagePanel.addMouseListener(new MouseInputListener());
        itsPersonalMessagePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 2, 2));
        itsPersonalMessagePanel.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent aE)
            {
                itsPersonalMessagePanel.grabFocus();
                clearHint();
            }
        });

        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setBorder(StyleGuide.getDefaultBorder());
        scrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
        scrollPane.setViewportView(itsPersonalMessagePanel);

        // getCustomMessage must not be null here, since equals is called on it. A message stored
        // by an earlier nextAction is shown again in the default colour set above; an empty one
        // brings the hint back.
        if (!itsAddContactsDataModel.getCustomMessage().equals(""))
        {
            itsPersonalMessagePanel.setText(itsAddContactsDataModel.getCustomMessage());
        }
        else
        {
            displayHint();
        }

        panel.add(scrollPane);

        return panel;
    }

    private void displayHint()
    {
        itsPersonalMessagePanel.setForeground(StyleGuide.kChatInfoColour);
        itsPersonalMessagePanel.setText(itsResources.getString("view.add.contacts.message.hint"));
        itsIsDisplayingHint = true;
    }

    /**
     * A disabled text area keeps its hint. The caret and colour are reset so that typed text
     * starts at the beginning and is drawn in the normal colour, not the hint colour.
     */
    private void clearHint()
    {
        if (itsIsDisplayingHint && itsPersonalMessagePanel.isEnabled())
        {
            itsPersonalMessagePanel.setText("");
            itsPersonalMessagePanel.setCaretPosition(0);
            itsPersonalMessagePanel.setForeground(StyleGuide.kDefaultFontColour);
            itsIsDisplayingHint = false;
        }
    }

    /**
     * If the user never touched the area, the flag is still true and the model gets "" instead of
     * the hint text; typing "Hi" gives "Hi", and typing then deleting everything gives "".
     */
    void nextAction()
    {
        if (!itsIsDisplayingHint)
        {
            itsAddContactsDataModel.setCustomMessage(itsPersonalMessagePanel.getText());
        }
        else
        {
            itsAddContactsDataModel.setCustomMessage("");
        }

        itsAddContactsWizard.goToSummaryPage();
    }

    void cancelAction()
    {
        itsAddContactsWizard.close();
    }

    public class KeyInputListener extends KeyAdapter
    {
        public KeyInputListener()
        {
            super();
        }

        public void keyPressed(KeyEvent aE)
        {
            clearHint();
        }
    }

    private class MouseInputListener extends MouseAdapter
    {
        public void mousePressed(MouseEvent aE)
        {
            clearHint();
        }
    }
}
