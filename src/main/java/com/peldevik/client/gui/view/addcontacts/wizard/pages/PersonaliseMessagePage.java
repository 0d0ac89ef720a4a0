/*
 * Lets the user write an optional personal message in the add-contacts wizard, showing a grey hint
 * in the box while no message is given. itsIsDisplayingHint records whether the box holds the hint
 * rather than user text; a key press, mouse press or click on the box clears the hint and switches
 * to darker text. Next stores the message in the shared data model, or an empty string if only the
 * hint was showing, then moves to the summary page. Cancel closes the wizard. createMainPanel
 * fills the box from the message saved in the model.
 */
package com.peldevik.client.gui.view.addcontacts.wizard.pages;

import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.NewStyleConstants;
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

import net.miginfocom.swing.MigLayout;

public class PersonaliseMessagePage extends AddContactsWizardPage {

    private JPanel itsCentrePanel;
    private JTextArea itsPersonalMessagePanel;
    private boolean itsIsDisplayingHint;

    public PersonaliseMessagePage(AddContactsWizard aWizard, AddContactsDataModel aDataModel) {
        super(aWizard, aDataModel);
        super.setIsFirstPage(false);
        super.setIsLastPage(false);
    }

    @Override
    public Component createMainPanel() {

        itsCentrePanel = new JPanel();
        // Three rows: the heading and blurb take their natural height, and the message box grows
        // to fill the rest.
        itsCentrePanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayout, "[grow,fill]", "[][][grow, fill]"));

        itsCentrePanel.add(itsLabelFactory.createHeaderLabel("view.add.contacts.personalise.heading"));
        itsCentrePanel.add(itsLabelFactory.createDefaultMultilineLabel("view.add.contacts.personalise.blurb"), "gapy 8");
        itsCentrePanel.add(createPersonalMessagePanel(), "gapy 8 30");

        return itsCentrePanel;
    }

    private JPanel createPersonalMessagePanel() {
        JPanel msgPanel = new JPanel();
        msgPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[grow,fill]", "[grow, fill]"));

        itsPersonalMessagePanel = itsTextComponentFactory.createTextArea();
        itsPersonalMessagePanel.setLineWrap(true);
        itsPersonalMessagePanel.setWrapStyleWord(true);
        itsPersonalMessagePanel.setFocusable(true);

        itsPersonalMessagePanel.addKeyListener(new KeyInputListener());
        itsPersonalMessagePanel.addMouseListener(new MouseInputListener());
        itsPersonalMessagePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 2, 2));
        // Besides clearing the hint, a click takes focus, so the next key press goes into the text
        // area.
        itsPersonalMessagePanel.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                itsPersonalMessagePanel.grabFocus();
                clearHint();
            }

        });

        final JScrollPane chatScrollPane = new JScrollPane();
        chatScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        chatScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        chatScrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
        chatScrollPane.setViewportView(itsPersonalMessagePanel);

        // equals is called on the saved message, so the model must not return null; an empty saved
        // message shows the hint instead.
        if (!itsAddContactsDataModel.getCustomMessage().equals("")) {
            itsPersonalMessagePanel.setText(itsAddContactsDataModel.getCustomMessage());
        } else {
            displayHint();
        }

        msgPanel.add(chatScrollPane);
        return msgPanel;
    }

    private void displayHint() {
        itsPersonalMessagePanel.setForeground(NewStyleConstants.kLighterGreyText);
        itsPersonalMessagePanel.setText(itsResources.getString("view.add.contacts.message.hint"));
        itsIsDisplayingHint = true;
    }

    private void clearHint() {
        // Does nothing once the hint is gone, so later key presses never wipe user text; a
        // disabled box keeps its hint.
        if (itsIsDisplayingHint && itsPersonalMessagePanel.isEnabled()) {
            itsPersonalMessagePanel.setText("");
            // Moving the caret to the start and restoring the darker colour make the box look
            // normal for typing after the grey hint.
            itsPersonalMessagePanel.setCaretPosition(0);
            itsPersonalMessagePanel.setForeground(NewStyleConstants.kDarkGreyText);
            itsIsDisplayingHint = false;
        }
    }

    @Override
    void nextAction() {
        // The hint text is never saved as the message; a user who cleared the hint and typed
        // nothing saves an empty string.
        if (!itsIsDisplayingHint) {
            itsAddContactsDataModel.setCustomMessage(itsPersonalMessagePanel.getText());
        } else {
            itsAddContactsDataModel.setCustomMessage("");
        }
        itsAddContactsWizard.goForwardToSummaryPage();
    }

    @Override
    void cancelAction() {
        itsAddContactsWizard.close();
    }

    public class KeyInputListener extends KeyAdapter {

        @Override
        public void keyPressed(KeyEvent theKeyEvent) {
            clearHint();
        }
    }

    private class MouseInputListener extends MouseAdapter {

        @Override
        public void mousePressed(MouseEvent theMouseEvent) {
            clearHint();
        }
    }
}
