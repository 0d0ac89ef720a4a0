/*
 * Collects an end-of-session rating and optional free-text feedback, then sends them as a
 * UserExperienceSurveyInfo. createDialogSpecificPanel builds a heading, a blurb, a feedback area
 * pre-filled with a grey hint, and five rating buttons. Any button click submits that button's
 * rating text and then closes the dialog, while closing the window submits the rating
 * "window-closed". The itsIsDisplayingHint flag is shared by the hint methods, the input listeners
 * and submit, so hint text is never sent as feedback. Both setters must be called before the panel
 * is built and before any submit.
 */
package com.peldevik.client.gui.view.survey;

import com.peldevik.client.comms.xmpp.packet.survey.UserExperienceSurveyInfo;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.gui.lnf.components.buttons.helper.HelperButton;
import com.peldevik.client.gui.lnf.components.buttons.helper.HelperButtonFormat;
import com.peldevik.client.gui.lookandfeel.NewStyleConstants;
import com.peldevik.client.gui.view.PeldevikBaseDialog;
import com.peldevik.client.model.survey.SurveyRelevantSessionStartEvent;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

public class SurveyAtEndOfSessionDialog extends PeldevikBaseDialog
{
    private TextComponentFactory itsTextComponentFactory;

    private boolean itsIsDisplayingHint;

    private JTextArea itsInputTextArea;

    /**
     * These are the sessions the survey covers; each one adds a session type and a "-details"
     * identifier to the submitted info.
     */
    private List<SurveyRelevantSessionStartEvent> itsListOfSurveyReleventSessionStartEvents;

    public SurveyAtEndOfSessionDialog()
    {
        super("view.survey.at.end.of.session.title", "editcontact.ok", "editcontact.cancel");

        itsSize = GuiDimensionConstants.kSurveyAtEndOfSessionDialogSize;
    }

    public void setListOfSurveyReleventSessionStartEvents(List<SurveyRelevantSessionStartEvent> aListOfSurveyReleventSessionStartEvents)
    {
        itsListOfSurveyReleventSessionStartEvents = aListOfSurveyReleventSessionStartEvents;
    }

    public void setTextComponentFactory(TextComponentFactory aTextComponentFactory)
    {
        itsTextComponentFactory = aTextComponentFactory;
    }

    @Override
    protected JPanel createDialogSpecificPanel()
    {
        JLabel theHeadingLabel = itsLabelFactory.createHeaderLabel("view.survey.at.end.of.session.heading");
        JLabel theBlurbLabel = itsLabelFactory.createDefaultLabel("view.survey.at.end.of.session.blurb");

        JScrollPane theInputScrollPane = createInputScrollPane();

        JPanel theStarButtonsPanel = new JPanel();
        // The five buttons share a single row with 10-pixel gaps and no inset.
        theStarButtonsPanel.setLayout(new MigLayout(
                "inset 0, gap 10",
                "[grow,fill]",
                "[]"));

        theStarButtonsPanel.add(createButton("1-of-5", "bad"));
        theStarButtonsPanel.add(createButton("2-of-5", "needs.work"));
        theStarButtonsPanel.add(createButton("3-of-5", "ok"));
        theStarButtonsPanel.add(createButton("4-of-5", "good"));
        theStarButtonsPanel.add(createButton("5-of-5", "excellent"));

        JPanel thePanel = new JPanel();

        // With a single wrapping column, each add starts a new row: heading, blurb, a 35-pixel
        // gap, the text area (which takes any spare height), another 35-pixel gap, then the button
        // row.
        MigLayout theLayoutManager = new MigLayout(
                "inset 20, gap 20, wrap",
                "[grow,fill]",
                "[][]35[grow,fill]35[]");

        thePanel.setLayout(theLayoutManager);

        thePanel.add(theHeadingLabel);
        thePanel.add(theBlurbLabel);
        thePanel.add(theInputScrollPane);
        thePanel.add(theStarButtonsPanel);

        return thePanel;
    }

    /**
     * Builds one rating button. The suffix picks the resource key for both the header text and the
     * submitted rating, so the "ok" button shows and sends the string for
     * "view.survey.at.end.of.session.submit.ok". The image name only chooses the picture.
     */
    private HelperButton createButton(String anImageName, final String aTextKeySuffix)
    {
        HelperButton theHelperButton = new HelperButton(HelperButtonFormat.kImageAboveText);
        theHelperButton.setImage(itsResources.getImage(anImageName));
        theHelperButton.setHeaderText(itsResources.getString("view.survey.at.end.of.session.submit." + aTextKeySuffix));
        theHelperButton.setHeaderColour(NewStyleConstants.kDarkGreyText);

        theHelperButton.addActionListener(new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent anEvent)
            {
                // The submitted rating is the localized text for this suffix, the same string
                // shown on the button.
                String theSubmitText = itsResources.getString("view.survey.at.end.of.session.submit." + aTextKeySuffix);

                submit(theSubmitText);

                close();
            }
        });

        theHelperButton.setToolTipText("");

        return theHelperButton;
    }

    private JScrollPane createInputScrollPane()
    {
        // The area comes from the injected factory, so setTextComponentFactory must have been
        // called first; otherwise this line throws a NullPointerException.
        itsInputTextArea = itsTextComponentFactory.createTextArea();

        itsInputTextArea.setLineWrap(true);
        itsInputTextArea.setWrapStyleWord(true);

        itsInputTextArea.setFocusable(true);
        itsInputTextArea.addKeyListener(new KeyInputListener());
        itsInputTextArea.addMouseListener(new MouseInputListener());

        itsInputTextArea.setBorder(BorderFactory.createEmptyBorder(5, 5, 2, 2));

        // A click also moves focus into the area. Pressing, clicking or typing all clear the hint,
        // and the flag check in clearHint makes these repeated calls harmless.
        itsInputTextArea.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                itsInputTextArea.grabFocus();
                clearHint();
            }
        });

        // The area opens showing grey placeholder text, with the flag set.
        displayHint();

        JScrollPane theScrollPane = new JScrollPane();

        theScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        theScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        theScrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
        theScrollPane.setViewportView(itsInputTextArea);

        return theScrollPane;
    }

    private void displayHint()
    {
        itsInputTextArea.setForeground(NewStyleConstants.kLighterGreyText);
        itsInputTextArea.setText(itsResources.getString("view.survey.at.end.of.session.input.text.hint"));

        itsIsDisplayingHint = true;
    }

    /**
     * Only acts while the hint is showing: it empties the area, puts the caret at the start and
     * switches to normal dark text. Later calls do nothing, so the user's own text is never wiped.
     */
    protected void clearHint()
    {
        if (itsIsDisplayingHint)
        {
            itsInputTextArea.setText("");
            itsInputTextArea.setCaretPosition(0);

            itsInputTextArea.setForeground(NewStyleConstants.kDarkGreyText);

            itsIsDisplayingHint = false;
        }
    }

    /**
     * Builds one survey packet from the rating and the feedback; the feedback is empty while the
     * hint is still showing. For each session event it adds the type's toString and an identifier
     * keyed by that name plus "-details", so a type printing "X" gives the key "X-details". The
     * session list must be set before this is called.
     */
    public void submit(String aRating)
    {
        UserExperienceSurveyInfo theSurveyInfo = new UserExperienceSurveyInfo();

        theSurveyInfo.setRating(aRating);
        theSurveyInfo.setFeedback(itsIsDisplayingHint ? "" : itsInputTextArea.getText());

        for (SurveyRelevantSessionStartEvent theSessionStartEvent : itsListOfSurveyReleventSessionStartEvents)
        {
            theSurveyInfo.addSessionType(theSessionStartEvent.getSurveyRelevantSessionType().toString());
            theSurveyInfo.addSessionIdentifier(theSessionStartEvent.getSurveyRelevantSessionType().toString() + "-details",
                    theSessionStartEvent.getSurveyRelevantSessionDetails());
        }

        itsApplication.getUserExperienceSurveyCommsManager().sendSurvey(theSurveyInfo);
    }

    @Override
    protected void onWindowClose()
    {
        // Closing the window counts as a response: the parent's close handling runs first, then a
        // survey is sent with the rating "window-closed" and any feedback that was typed.
        super.onWindowClose();

        submit("window-closed");
    }

    private class MouseInputListener extends MouseAdapter
    {
        @Override
        public void mousePressed(MouseEvent aMouseEvent)
        {
            clearHint();
        }
    }

    /**
     * Any key press clears the hint, including keys that insert no character.
     */
    public class KeyInputListener extends KeyAdapter
    {
        @Override
        public void keyPressed(KeyEvent aKeyEvent)
        {
            clearHint();
        }
    }
}
