/*
 * Shows a web-conversation toolbar to participants who did not start the conversation. It has a
 * heading and, when the user has conference calling but no conference call button, the dial-in
 * number, a location link and the attendee pin. initToolbarComponents builds the gradient panel
 * once. updateVoiceConferencingNumber fills the audio fields and always returns an empty string.
 * Once the initiator has closed the conversation, updateToolbarComponents reduces the panel to an
 * ended message instead of running the inherited update.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.webshare;

import com.peldevik.client.gui.lnf.components.buttons.link.LinkButton;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.BaseConfCallAwareToolbar;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;
import com.peldevik.client.model.impl.meeting.VoiceConferencingNumber;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

public class WebShareParticipantToolbar extends BaseConfCallAwareToolbar {

    private JLabel itsHeadingLabel;
    private LinkButton itsLocationButton;
    private JTextComponent itsAudioNumberField;
    /**
     * Like the location button and number field, this stays null unless shouldShowConfCallDetails
     * was true when initToolbarComponents ran.
     */
    private JTextComponent itsAudioPinField;

    protected void updateToolbarComponents() {
        // After the initiator closes the conversation, every child of the heading's panel is hidden.
        // Then the heading is shown again with the ended text, so only that message remains.
        if (itsConversation.isConversationClosedByInitiator()) {
            // The heading's parent is the gradient panel built in initToolbarComponents, so this
            // hides the audio labels and fields too.
            Component[] components = itsHeadingLabel.getParent().getComponents();
            for (Component component : components) {
                component.setVisible(false);
            }
            itsHeadingLabel.setVisible(true);
            itsHeadingLabel.setText(itsResources.getString("toolbar.webshare.participant.panel.ended"));
        } else {
            super.updateToolbarComponents();
        }
    }

    /**
     * The participant gets no clipboard text, so the result is always empty; the web details
     * argument is not used here.
     */
    protected String updateVoiceConferencingNumber(VoiceConferencingNumber theVoiceConferencingNumber,
                                                   MeetingVoiceConferencing theVoiceConferencing,
                                                   MeetingWebConferencing theWebConferencing) {
        // The audio widgets exist only under this same condition, so the check keeps the null
        // fields untouched.
        if (shouldShowConfCallDetails()) {
            itsLocationButton.setText(itsCallDetailsFormatter.getLocationText());
            itsAudioNumberField.setText(theVoiceConferencingNumber.getTelephoneNumber());
            itsAudioPinField.setText(theVoiceConferencing.getAttendeePin());
        }
        return "";
    }

    protected boolean shouldDisplay() {
        // only display for participants in a web conversation
        return itsConversation.isWebConversation()
                && !itsConversation.isWebConversationStartedByMe();
    }

    protected JPanel createPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("insets 5 10 10 10, gap 0", "[grow,fill]"));
        return panel;
    }

    protected void initToolbarComponents() {
        JPanel panel = itsLabelFactory.createGradientBackgroundPanel();
        // hidemode 2 lets components hidden in the ended state collapse completely, leaving only
        // the heading centred in the column.
        panel.setLayout(new MigLayout("insets 10 10 10 10, gap 0, hidemode 2, wrap", "[align center, grow]"));
        itsHeadingLabel = itsLabelFactory.createLargeHeaderTwoLabel("toolbar.webshare.participant.panel.running");
        itsHeadingLabel.setForeground(Color.WHITE);
        panel.add(itsHeadingLabel, "gapy 5");
        if (shouldShowConfCallDetails()) {
            JLabel audioHeading = itsLabelFactory.createHeaderTwoLabel("toolbar.webshare.audio.title");
            audioHeading.setForeground(Color.WHITE);
            panel.add(audioHeading, "gapy 15");
            JLabel audioContentLabel = itsLabelFactory.createDefaultLabel("toolbar.webshare.audio.number");
            audioContentLabel.setForeground(Color.WHITE);
            // split 3 keeps the number label, location link and number on one line; split 2 below
            // does the same for the pin label and field.
            panel.add(audioContentLabel, "split 3");
            itsLocationButton = itsButtonFactory.createLinkButton("toolbar.webshare.change.location", new ChangeLocationAction(), Color.WHITE, Color.CYAN, Color.GRAY);
            panel.add(itsLocationButton);
            itsAudioNumberField = itsLabelFactory.createToolbarSelectableField();
            itsAudioNumberField.setForeground(Color.WHITE);
            panel.add(itsAudioNumberField);
            JLabel attendeeLabel = itsLabelFactory.createDefaultLabel("toolbar.webshare.audio.pin");
            attendeeLabel.setForeground(Color.WHITE);
            panel.add(attendeeLabel, "split 2");
            itsAudioPinField = itsLabelFactory.createToolbarSelectableField();
            itsAudioPinField.setForeground(Color.WHITE);
            panel.add(itsAudioPinField);
        }
        itsPanel.add(panel);
    }

    /**
     * Audio details are shown only when the user has conference calling without a conference call
     * button; when that button is present, none of the audio widgets are built.
     */
    private boolean shouldShowConfCallDetails() {
        return itsUserProfile.hasConferenceCalling()
                && !itsUserProfile.hasConferenceCallButton();
    }
}
