/*
 * Builds the toolbar shown to the user who started a web conversation, with two alternate views:
 * an expanded panel of numbered steps and a collapsed strip. The expanded steps are the web join
 * URL and pin, the audio dial-in number and pin when conference calling is available, and a
 * screen-share button. initToolbarComponents builds both views once but adds only the expanded
 * one; switchDisplayModes later swaps them inside the inherited itsPanel in response to the Show
 * and Hide links or webShareJoined. updateVoiceConferencingNumber fills the fields from the
 * meeting details, shows a fetching placeholder while those details are missing, and returns text
 * for the clipboard. The audio widgets exist only when the user profile has conference calling, so
 * every method that touches them first checks shouldShowConfCallDetails. setScreenShareStarter
 * must be called before the share button is pressed.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.webshare;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.lnf.components.buttons.link.LinkButton;
import com.peldevik.client.gui.screen.ScreenShareStarter;
import com.peldevik.client.gui.view.chatui.conversation.MeetingDetailsFormatter;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.BaseConfCallAwareToolbar;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;
import com.peldevik.client.model.impl.meeting.VoiceConferencingNumber;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

public class WebShareHostToolbar extends BaseConfCallAwareToolbar {

    /**
     * Used only by ShareAction, so it must be set before the user can click the share button.
     */
    private ScreenShareStarter itsScreenShareStarter;
    private JPanel itsExpandedPanel;
    private JPanel itsCollapsedPanel;
    private JTextComponent itsExpandedWebUrlField;
    private JTextComponent itsExpandedWebPinField;
    /**
     * The audio number, audio pin, alternative-numbers and location fields stay null unless
     * conference calling was available when the expanded panel was built.
     */
    private JTextComponent itsExpandedAudioNumberField;
    private JTextComponent itsExpandedAudioPinField;
    private LinkButton itsExpandedAltNumbersButton;
    private LinkButton itsExpandedLocationButton;
    private JButton itsShareButton;
    private JTextComponent itsCollapsedWebPinField;
    /**
     * The row holding the screen-share heading and button; updateHelperPanel hides the whole row
     * while a screen share is running.
     */
    private JPanel itsScreenShareMessagePanel;

    public void setScreenShareStarter(ScreenShareStarter theScreenShareStarter) {
        this.itsScreenShareStarter = theScreenShareStarter;
    }

    /**
     * Once the host has joined the web share, the toolbar drops to the compact pin-only strip.
     */
    public void webShareJoined() {
        switchDisplayModes(false);
    }

    /**
     * Both views must exist before any update or mode switch runs; the collapsed one is kept aside
     * and only swapped in later by switchDisplayModes.
     */
    protected void initToolbarComponents() {
        buildExpandedPanel();
        buildCollapsedPanel();
        itsPanel.add(itsExpandedPanel);
    }

    protected boolean shouldDisplay() {
        return itsConversation.isWebConversationStartedByMe();
    }

    /**
     * One stretching column with wrap stacks whichever view is added; hidemode 2 makes invisible
     * children take no space.
     */
    protected JPanel createPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("insets 0, gap 0, hidemode 2, wrap", "[grow, fill]"));
        return panel;
    }

    /**
     * Returns the formatted meeting text for the clipboard, or an empty string when either the
     * voice or the web details are still null.
     */
    protected String updateVoiceConferencingNumber(VoiceConferencingNumber theVoiceConferencingNumber,
                                                   MeetingVoiceConferencing theVoiceConferencing,
                                                   MeetingWebConferencing theWebConferencing) {
        // The share button is hidden while a screen share is already in progress, so a second
        // share cannot be started from here.
        itsShareButton.setVisible(!itsConversation.isScreenSharing());
        if (theVoiceConferencing != null && theWebConferencing != null) {
            itsExpandedWebUrlField.setText(theWebConferencing.getJoinUrlDisplayText());
            itsExpandedWebPinField.setText(theWebConferencing.getMeetingPin());
            // The collapsed strip repeats the web pin, so it is kept in step with the expanded pin
            // field.
            itsCollapsedWebPinField.setText(theWebConferencing.getMeetingPin());
            // This check must match the one in buildExpandedPanel, because the audio fields and
            // the location button are created only under it.
            if (shouldShowConfCallDetails()) {
                itsCallDetailsFormatter.setVoiceConferenceDetails(theVoiceConferencingNumber, theVoiceConferencing);
                itsExpandedLocationButton.setText(itsCallDetailsFormatter.getLocationText());
                itsExpandedAudioNumberField.setText(theVoiceConferencingNumber.getTelephoneNumber());
                itsExpandedAudioPinField.setText(theVoiceConferencing.getAttendeePin());
                // The alternative-numbers link appears only when the selected number carries an
                // alternative-number URL; a null URL hides it.
                setAltNumbersVisible(theVoiceConferencingNumber.getAlternativeNumberUrl() != null);
            }
            // A fresh formatter is configured on each call to produce plain, non-HTML clipboard
            // text with the web details and the single selected number. Audio lines are added only
            // for users with conference calling.
            MeetingDetailsFormatter formatter = new MeetingDetailsFormatter();
            formatter.setResources(itsResources);
            formatter.setBaseKey("view.schedule.meeting.lite.meeting.text");
            formatter.setIsHtml(false);
            formatter.setIsForClipboard(true);
            formatter.setIsIncludeAudio(shouldShowConfCallDetails());
            formatter.setIsIncludeAllNumbers(false);
            formatter.setSelectedNumber(theVoiceConferencingNumber);
            formatter.setVoiceConfDetails(theVoiceConferencing);
            formatter.setWebConfDetails(theWebConferencing);
            return formatter.generate();
        } else {
            showFetchingPacifiers();
        }
        return "";
    }

    /**
     * Stacks a header (title, copy link, hide link), then numbered step rows, over a helper
     * picture and a gradient background. Step two is audio when conference calling is available
     * and screen sharing otherwise.
     */
    private void buildExpandedPanel() {
        JPanel expandedContent = new JPanel();
        expandedContent.setOpaque(false);
        // hidemode 2 lets a hidden step row, such as the screen-share row while sharing, collapse
        // without leaving a gap.
        expandedContent.setLayout(new MigLayout("gap 0, insets 0 20 20 13, wrap, hidemode 2", "[grow, fill]"));
        JPanel headerPanel = new JPanel();
        headerPanel.setOpaque(false);
        // The push between the two columns drives the title to the left edge and the links to the
        // right edge.
        headerPanel.setLayout(new MigLayout("gap 0, insets 0", "[]push[]", "[fill]"));
        JPanel headerLeftPanel = new JPanel();
        headerLeftPanel.setOpaque(false);
        headerLeftPanel.setLayout(new MigLayout("gap 0, insets 10 0 0 0", ""));
        JLabel heading = itsLabelFactory.createLargeHeaderTwoLabel("toolbar.webshare.title");
        heading.setForeground(Color.WHITE);
        headerLeftPanel.add(heading);
        JPanel headerRightPanel = new JPanel();
        headerRightPanel.setOpaque(false);
        headerRightPanel.setLayout(new MigLayout("gap 10, insets 6 0 0 0", ""));
        LinkButton hideLink = itsButtonFactory.createLinkButton("toolbar.webshare.hide", new HideAction(), Color.WHITE, Color.CYAN, Color.GRAY);
        headerRightPanel.add(createCopyLink("toolbar.webshare.copy", true));
        headerRightPanel.add(hideLink);
        headerPanel.add(headerLeftPanel);
        headerPanel.add(headerRightPanel);
        expandedContent.add(headerPanel);

        // step one
        JPanel iconPanel = new JPanel();
        iconPanel.setLayout(new MigLayout("insets 0, gap 0", "[]", "[grow,fill]"));
        iconPanel.setOpaque(false);
        JLabel webIcon = new JLabel(itsResources.getIcon("blue_bg_lnf/one"));
        webIcon.setVerticalAlignment(JLabel.TOP);
        iconPanel.add(webIcon);
        JPanel detailsPanel = new JPanel();
        detailsPanel.setLayout(new MigLayout("insets 0, gapy 3, gapx 0", "[]push", "[]"));
        detailsPanel.setOpaque(false);
        JLabel webHeading = itsLabelFactory.createHeaderTwoLabel("toolbar.webshare.web.title");
        webHeading.setForeground(Color.WHITE);
        detailsPanel.add(webHeading, "wrap");
        JLabel webUrlTag = itsLabelFactory.createDefaultLabel("toolbar.webshare.web.url");
        webUrlTag.setForeground(Color.WHITE);
        detailsPanel.add(webUrlTag, "split");
        itsExpandedWebUrlField = itsLabelFactory.createToolbarSelectableField();
        itsExpandedWebUrlField.setForeground(Color.WHITE);
        detailsPanel.add(itsExpandedWebUrlField, "wrap");
        JLabel passCodeTag = itsLabelFactory.createDefaultLabel("toolbar.webshare.web.pin");
        passCodeTag.setForeground(Color.WHITE);
        detailsPanel.add(passCodeTag, "split");
        itsExpandedWebPinField = itsLabelFactory.createToolbarSelectableField();
        itsExpandedWebPinField.setForeground(Color.WHITE);
        detailsPanel.add(itsExpandedWebPinField);
        JPanel webPanel = new JPanel();
        // Each step row has a fixed icon column, an unshrinkable 20px gap and a details column
        // that grows to fill the rest.
        webPanel.setLayout(new MigLayout("insets 0, gap 0", "[]20px![grow,fill]", "[fill]"));
        webPanel.setOpaque(false);
        webPanel.add(iconPanel);
        webPanel.add(detailsPanel);
        expandedContent.add(webPanel, "gapy 20");

        // step two - audio (if we are using it), otherwise screen share
        iconPanel = new JPanel();
        iconPanel.setLayout(new MigLayout("insets 0, gap 0", "[]", "[grow,fill]"));
        iconPanel.setOpaque(false);
        JLabel audioIcon = new JLabel(itsResources.getIcon("blue_bg_lnf/two"));
        audioIcon.setVerticalAlignment(JLabel.TOP);
        iconPanel.add(audioIcon);
        detailsPanel = new JPanel();
        detailsPanel.setLayout(new MigLayout("insets 0, gapy 3, gapx 0", "[]push", "[]"));
        detailsPanel.setOpaque(false);
        JPanel sharePanel = new JPanel();
        sharePanel.setLayout(new MigLayout("insets 0, gap 0", "[]20px![grow,fill]", "[fill]"));
        sharePanel.setOpaque(false);
        sharePanel.add(iconPanel);
        sharePanel.add(detailsPanel);
        expandedContent.add(sharePanel, "gapy 20");
        // The heading and share button are created before the branch because both layouts use
        // them; only the row that holds them differs.
        JLabel screenContent = itsLabelFactory.createHeaderTwoLabel("toolbar.webshare.screen.sharing.heading");
        screenContent.setForeground(Color.WHITE);
        itsShareButton = itsButtonFactory.createButton("toolbar.webshare.start.share", new ShareAction(), ButtonFactory.ButtonType.Important, ButtonFactory.ButtonSize.Large);
        // With conference calling, the audio details take step two and screen sharing moves to a
        // third row with its own "three" icon.
        if (shouldShowConfCallDetails()) {
            JLabel audioHeading = itsLabelFactory.createHeaderTwoLabel("toolbar.webshare.audio.title");
            audioHeading.setForeground(Color.WHITE);
            detailsPanel.add(audioHeading, "wrap");
            JLabel audioContentLabel = itsLabelFactory.createDefaultLabel("toolbar.webshare.audio.number");
            audioContentLabel.setForeground(Color.WHITE);
            // The split cells keep the label, the location link and the number on a single line;
            // the wrap that follows ends that line.
            detailsPanel.add(audioContentLabel, "split");
            itsExpandedLocationButton = itsButtonFactory.createLinkButton("toolbar.webshare.change.location", new ChangeLocationAction());
            itsExpandedLocationButton.setForeground(Color.white);
            detailsPanel.add(itsExpandedLocationButton, "split");
            itsExpandedAudioNumberField = itsLabelFactory.createToolbarSelectableField();
            itsExpandedAudioNumberField.setForeground(Color.white);
            detailsPanel.add(itsExpandedAudioNumberField, "wrap");
            JLabel attendeeLabel = itsLabelFactory.createDefaultLabel("toolbar.webshare.audio.pin");
            attendeeLabel.setForeground(Color.white);
            detailsPanel.add(attendeeLabel, "split");
            itsExpandedAudioPinField = itsLabelFactory.createToolbarSelectableField();
            itsExpandedAudioPinField.setForeground(Color.white);
            detailsPanel.add(itsExpandedAudioPinField, "wrap");
            itsExpandedAltNumbersButton = itsButtonFactory.createHyperLinkButton("toolbar.webshare.alt.numbers", "help.confcall.alternative.numbers.url");
            itsExpandedAltNumbersButton.setColourScheme(Color.WHITE, Color.CYAN, Color.GRAY);
            detailsPanel.add(itsExpandedAltNumbersButton);
            // step three - screen share
            iconPanel = new JPanel();
            iconPanel.setLayout(new MigLayout("insets 0, gap 0", "[]", "[grow,fill]"));
            iconPanel.setOpaque(false);
            JLabel hostIcon = new JLabel(itsResources.getIcon("blue_bg_lnf/three"));
            hostIcon.setVerticalAlignment(JLabel.TOP);
            iconPanel.add(hostIcon);
            detailsPanel = new JPanel();
            detailsPanel.setLayout(new MigLayout("insets 0, gapy 3, gapx 0", "[]push", "[]"));
            detailsPanel.setOpaque(false);
            sharePanel = new JPanel();
            sharePanel.setLayout(new MigLayout("insets 0, gap 0", "[]20px![grow,fill]", "[fill]"));
            sharePanel.setOpaque(false);
            sharePanel.add(iconPanel);
            sharePanel.add(detailsPanel);
            detailsPanel.add(screenContent, "wrap");
            detailsPanel.add(itsShareButton);

            expandedContent.add(sharePanel, "gapy 20");
            // The alternative-numbers link starts hidden until updateVoiceConferencingNumber
            // learns whether the selected number has an alternative URL.
            setAltNumbersVisible(false);
            itsScreenShareMessagePanel = sharePanel;
        } else {
            detailsPanel.add(screenContent, "wrap");
            detailsPanel.add(itsShareButton);
            // Without audio, the screen-share content sits in the step-two row, so that row
            // becomes the one hidden while sharing.
            itsScreenShareMessagePanel = sharePanel;
        }
        itsExpandedPanel = new JPanel();
        itsExpandedPanel.setLayout(new MigLayout("gap 0, insets 5 10 0 10", "[grow,fill]"));
        JPanel helperPanel = new JPanel();
        helperPanel.setLayout(new MigLayout("insets 0, gap 0", "[grow,fill]", "[grow,fill]"));
        helperPanel.setOpaque(false);
        JLabel picture = new JLabel(itsResources.getIcon("blue_bg_lnf/transparent-icon-for-web-conf-helper"));
        picture.setVerticalAlignment(JLabel.BOTTOM);
        picture.setHorizontalAlignment(JLabel.RIGHT);
        helperPanel.add(picture);
        JPanel panelWithBgColor = new JPanel();
        // OverlayLayout stacks all three children in the same space; Swing paints earlier-added
        // children on top, so the step content covers the helper picture and both cover the
        // gradient background.
        panelWithBgColor.setLayout(new OverlayLayout(panelWithBgColor));
        panelWithBgColor.add(expandedContent);
        panelWithBgColor.add(helperPanel);
        panelWithBgColor.add(itsLabelFactory.createGradientBackgroundPanel());
        itsExpandedPanel.add(panelWithBgColor);
    }

    /**
     * Callers reach this only after a conference-calling check, since the button is created only
     * in that case.
     */
    private void setAltNumbersVisible(boolean isVisible) {
        itsExpandedAltNumbersButton.setVisible(isVisible);
    }

    private void buildCollapsedPanel() {
        // The row background uses the gradient's top colour so the collapsed strip matches the top
        // of the expanded view.
        JPanel contentPanel = new JPanel(new MigLayout("insets 5 13 5 13, gapy 0, gapx 5, hidemode 2", "[]", "[]"));
        contentPanel.setBackground(itsLabelFactory.getGradientPanelTopColor());
        JLabel passcodeLabel = itsLabelFactory.createMediumHeaderTwoLabel("toolbar.webshare.collapsed.pin");
        passcodeLabel.setForeground(Color.WHITE);
        contentPanel.add(passcodeLabel);
        itsCollapsedWebPinField = itsLabelFactory.createMediumToolbarSelectableField();
        itsCollapsedWebPinField.setForeground(Color.WHITE);
        // push lets the pin cell take the spare width, which places the details link at the right
        // end.
        contentPanel.add(itsCollapsedWebPinField, "push");
        contentPanel.add(itsButtonFactory.createLinkButton("toolbar.webshare.details", new ShowAction(), Color.WHITE, Color.CYAN, Color.GRAY));
        itsCollapsedPanel = new JPanel(new MigLayout("insets 5 10 0 10, gap 0", "[grow,fill]", "[]"));
        itsCollapsedPanel.add(contentPanel);
    }

    /**
     * Read both when the panel is built and on every update, and the two answers must agree for
     * the audio fields to be non-null.
     */
    private boolean shouldShowConfCallDetails() {
        return itsUserProfile.hasConferenceCalling();
    }

    /**
     * Removes the current view and adds the requested one; revalidate is needed so the container
     * lays out the new child.
     */
    private void switchDisplayModes(boolean isDetailsShowing) {
        itsPanel.removeAll();
        if (isDetailsShowing) {
            // Sharing may have started or stopped while the strip was collapsed, so the share
            // row's visibility is refreshed before the expanded view returns.
            updateHelperPanel();
            itsPanel.add(itsExpandedPanel);
        } else {
            itsPanel.add(itsCollapsedPanel);
        }
        itsPanel.revalidate();
    }

    /**
     * Keeps the screen-share step visible only when no share is running.
     */
    private void updateHelperPanel() {
        if (itsConversation.isScreenSharing()) {
            itsScreenShareMessagePanel.setVisible(false);
        } else {
            itsScreenShareMessagePanel.setVisible(true);
        }
    }

    /**
     * Shown while the meeting details have not arrived; the location link is blanked rather than
     * given the placeholder.
     */
    private void showFetchingPacifiers() {
        String pacifier = itsResources.getString("toolbar.webshare.fetching");
        itsCollapsedWebPinField.setText(pacifier);
        itsExpandedWebUrlField.setText(pacifier);
        itsExpandedWebPinField.setText(pacifier);
        if (shouldShowConfCallDetails()) {
            itsExpandedAudioNumberField.setText(pacifier);
            itsExpandedAudioPinField.setText(pacifier);
            // The location button is cleared rather than set to the placeholder.
            itsExpandedLocationButton.setText("");
        }
    }

    protected void updateToolbarComponents() {
        super.updateToolbarComponents();
        // Runs after the inherited update so the share row reflects the current screen-sharing
        // state on every refresh.
        updateHelperPanel();
    }

    private class ShowAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            switchDisplayModes(true);
        }
    }

    private class HideAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            switchDisplayModes(false);
        }
    }

    private class ShareAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            // The starter either allows the share or shows its own error against the conversation
            // panel; only on success is the share started and the conversation panel updated to
            // reflect it.
            if (itsScreenShareStarter.checkStartShareOrDisplayErrorMessge(itsConversationPanel.getPanel(), itsConversation)) {
                itsScreenShareStarter.startShare(itsConversation);
                itsConversationPanel.update();
            }
        }

    }
}
