/*
 * Shows a dialog where the user writes a personal message to go with a re-sent invitation. The
 * body panel shows the invitee's name and email, shortened when long, above a word-wrapping text
 * area that starts with a grey hint. The first key press, mouse press or click in the area clears
 * the hint, and a flag stops later clears from doing anything. Send clears the hint once more,
 * hands the area's text to the info object's onSend and disposes the dialog. Both setters must be
 * called before the body panel is built, because building it reads the info object and the text
 * factory at once.
 */
package com.peldevik.client.gui.view.pendinginvites.reinvitecustommessage;

import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.lookandfeel.NewStyleConstants;
import com.peldevik.client.gui.view.PeldevikBaseDialog;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

public class ReinviteCustomMessageDialog extends PeldevikBaseDialog
    {
        private TextComponentFactory itsTextComponentFactory;
        private JTextArea itsPersonalMessagePanel;
        /**
         * True while the text area shows the hint rather than user text; displayHint sets it and
         * clearHint resets it, so every clear call after the first does nothing.
         */
        private boolean itsIsDisplayingHint;
        /**
         * Supplies the name and email shown in the dialog and receives the message on send; both
         * getters must return non-null strings, since their lengths are read directly.
         */
        private ReinviteCustomMessageInfo itsReinviteCustomMessageInfo;
        
        
        public ReinviteCustomMessageDialog()
        {
            // Passes the resource keys for the title and for the send and cancel buttons to the
            // base dialog.
            super("view.reinvite.custom.message.title",
                    "reinvite.custom.message.send",
                    "reinvite.custom.message.cancel");
        }

        public void setReinviteCustomMessageInfo(ReinviteCustomMessageInfo theReinviteCustomMessageInfo)
        {
            itsReinviteCustomMessageInfo = theReinviteCustomMessageInfo;
        }

        public void setTextComponentFactory(TextComponentFactory theTextComponentFactory)
        {
            itsTextComponentFactory = theTextComponentFactory;
        }

        protected JPanel createDialogSpecificPanel()
        {
            JPanel mainPanel = new JPanel();
            mainPanel.setLayout(new MigLayout(
                    LayoutConstants.kDefaultLayout,
                    "[fill, grow]",
                    "[][][fill, grow]"));
            
            mainPanel.add(itsLabelFactory.createHeaderLabel("view.add.contacts.personalise.heading"));

            String email = itsReinviteCustomMessageInfo.getEmail();
            String name =  itsReinviteCustomMessageInfo.getName();
            
            // A value longer than 32 characters is cut to its first 30 plus an ellipsis: a
            // 40-character name becomes 30 characters and "...", 33 in all, while a name of
            // exactly 32 is shown unchanged.
            if (name.length()>32)
            {
                String shortee = name.substring(0, 30);
                name =  shortee + "...";
            }
            
            if (email.length()>32)
            {
                String shortee = email.substring(0, 30);
                email =  shortee + "...";
            }
            
            // The joined "name - email" string is passed as the argument to the localised details
            // format and shown in an HTML multi-line label.
            String details = name + " - " + email; 

            JLabel detailsLabel = NewLabelFactory.createMultilineLabelUsingHtml();
            detailsLabel.setText(itsResources.formatString("view.reinvite.custom.message.details", details));
            mainPanel.add(detailsLabel, "gapy 8");
            
            mainPanel.add(createMessagePanel(), "gapy 8");
            
            return mainPanel;
        }

        private Component createMessagePanel()
        {
            // The area comes from the injected factory, so setTextComponentFactory must have been
            // called before this runs.
            itsPersonalMessagePanel = itsTextComponentFactory.createTextArea();
            itsPersonalMessagePanel.setLineWrap(true);
            itsPersonalMessagePanel.setWrapStyleWord(true);
            itsPersonalMessagePanel.setFocusable(true);
            // Three listeners clear the hint: key press, mouse press, and the click handler below,
            // which also grabs focus; the flag in clearHint turns the later calls into no-ops.
            itsPersonalMessagePanel.addKeyListener(new KeyInputListener());
            itsPersonalMessagePanel.addMouseListener(new MouseInputListener());
            itsPersonalMessagePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 2, 2));
            itsPersonalMessagePanel.addMouseListener(new MouseAdapter()
            {
                @Override
                public void mouseClicked(MouseEvent theMouseEvent)
                {
                    itsPersonalMessagePanel.grabFocus();
                    clearHint();
                }
            });

            // Wrap message panel in scroll pane
            JScrollPane scrollPane = new JScrollPane();
            scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            scrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
            scrollPane.setViewportView(itsPersonalMessagePanel);
            // The hint is set once the area is built and wrapped, so it is the area's first
            // content.
            displayHint();
            
            return scrollPane;
        }

        public class KeyInputListener extends KeyAdapter
        {
            
            @Override
            public void keyPressed(KeyEvent theKeyEvent)
            {
                clearHint();
            }
        }

        private class MouseInputListener extends MouseAdapter
        {
            
            public void mousePressed(MouseEvent theMouseEvent)
            {
                clearHint();
            }
        }
                
        private void displayHint()
        {
            itsPersonalMessagePanel.setForeground(NewStyleConstants.kLighterGreyText);
            itsPersonalMessagePanel.setText(itsResources.getString("view.add.contacts.message.hint"));
            itsIsDisplayingHint = true;
        }

        private void clearHint()
        {
            // Clearing is skipped while the area is disabled, so a disabled area keeps the hint
            // text and the flag stays true.
            if (itsIsDisplayingHint && itsPersonalMessagePanel.isEnabled())
            {
                itsPersonalMessagePanel.setText("");
                // The caret returns to the start of the now empty area, and the text colour then
                // changes from the hint's lighter grey to the normal dark grey.
                itsPersonalMessagePanel.setCaretPosition(0); 

                itsPersonalMessagePanel.setForeground(NewStyleConstants.kDarkGreyText);
                itsIsDisplayingHint = false;
            }
        }

        protected void onOk()
        {
            // Clearing here keeps an untouched hint from being sent as the message when the area
            // is enabled; text the user typed after the hint was cleared is passed through
            // unchanged.
            clearHint();
            itsReinviteCustomMessageInfo.onSend(itsPersonalMessagePanel.getText());
            dispose();
        }
    }
