/*
 * Obtains web and voice conferencing details for a new meeting and shows them in a panel with
 * three cards: waiting, content and error. requestMeetingDetails starts an asynchronous chain.
 * AllocateResourcesCallback stores the web details and asks for the preferred voice number, then
 * GetNumberCallback hands the result to setMeetingVoiceDetails, which renders the HTML text and
 * shows the content card. createPanel must run before any results arrive, because it builds the
 * card panel and details pane those calls use, and the subclass's createContentPanel must assign
 * itsChangeAudioButton. Location choices from the change-location dialog re-render the text, and
 * CopyToClipboardAction exports a plain-text version to the clipboard or to a calendar.
 */
package com.peldevik.client.gui.view.initialhelper;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.cutpaste.CopyToClipboardManager;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.lnf.components.buttons.link.LinkButton;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.lookandfeel.NewStyleConstants;
import com.peldevik.client.gui.view.changelocation.ChangeLocationDialog;
import com.peldevik.client.gui.view.changelocation.IChangeLocationCallback;
import com.peldevik.client.gui.view.chatui.conversation.MeetingDetailsFormatter;
import com.peldevik.client.gui.view.schedule.meeting.wizard.pages.CalendarPacifierDialog;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.call.IVoiceConferencingNumberCallback;
import com.peldevik.client.model.impl.currentuser.PreferedConferenceCallLocation;
import com.peldevik.client.model.impl.meeting.IAllocateVoiceAndWebConfResourcesCallback;
import com.peldevik.client.model.impl.meeting.IMeetingInfoManager;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;
import com.peldevik.client.model.impl.meeting.VoiceConferencingNumber;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.calendar.Appointment;
import com.peldevik.client.util.calendar.CalendarIntegrationManager;
import com.peldevik.client.util.calendar.ICalendarIntegration;
import com.peldevik.client.util.resources.IResources;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public abstract class ConferenceDetailsLauncher implements IChangeLocationCallback {
    /**
     * Card names used with itsMainCards; each must match the name the card was added under in
     * createCentralPanel.
     */
    protected static final String kPacifierCard = "pacifier";
    protected static final String kContentCard = "content";
    protected static final String kErrorCard = "error";
    /**
     * Action command of the clipboard link; CopyToClipboardAction treats any other command as a
     * calendar integration id.
     */
    protected static final String kCopyToClipboardKey = "clipboard";

    protected Gui itsGui;
    protected JButton itsBackButton;
    protected JButton itsCloseButton;

    private MeetingWebConferencing itsWebConfDetails;
    private MeetingVoiceConferencing itsVoiceConfDetails;
    /**
     * Null means there are no audio details, which leaves audio out of the text and hides the
     * change-audio link.
     */
    private VoiceConferencingNumber itsSelectedVoiceConfNumber;
    /**
     * Set only by locationChanged, and null unless the user chose all locations.
     */
    private List<VoiceConferencingNumber> itsAllVoiceConfNumbers;
    /**
     * Kept equal to itsAllVoiceConfNumbers != null by locationChanged; it is also passed to the
     * change-location dialog so the dialog opens in the matching mode.
     */
    protected boolean itsIncludeAllNumbers;
    protected CalendarIntegrationManager itsCalendarIntegrationManager;

    protected ButtonFactory itsButtonFactory;
    protected NewLabelFactory itsLabelFactory;
    protected IResources itsResources;
    protected IApplication itsApplication;
    protected IPopupMessageDisplayer itsPopupMessageDisplayer;
    protected IPlatform itsPlatform;
    protected LinkButton itsChangeAudioButton;

    protected JTextPane itsDetailsPane;
    protected CardLayout itsMainCards;
    protected JPanel itsContentPanel;

    public void setButtonFactory(ButtonFactory itsButtonFactory) {
        this.itsButtonFactory = itsButtonFactory;
    }

    public void setGui(Gui itsGui) {
        this.itsGui = itsGui;
    }

    public void setCalendarIntegrationManager(CalendarIntegrationManager integrationManager) {
        itsCalendarIntegrationManager = integrationManager;
    }

    public void setLabelFactory(NewLabelFactory itsLabelFactory) {
        this.itsLabelFactory = itsLabelFactory;
    }

    public void setResources(IResources itsResources) {
        this.itsResources = itsResources;
    }

    public void setApplication(IApplication itsApplication) {
        this.itsApplication = itsApplication;
    }

    public void setPopupMessageDisplayer(IPopupMessageDisplayer popupMessageDisplayer) {
        itsPopupMessageDisplayer = popupMessageDisplayer;
    }

    public void setPlatform(IPlatform platform) {
        itsPlatform = platform;
    }

    /**
     * Hands control back to the Gui, which shows the initial helper again only if its criteria are
     * met.
     */
    public void close() {
        itsGui.displayInitialHelperIfCriteriaMet();
    }

    protected abstract void showContent();

    private void showError() {
        itsMainCards.show(itsContentPanel, kErrorCard);
    }

    protected void showPacifier() {
        itsMainCards.show(itsContentPanel, kPacifierCard);
    }

    /**
     * Reached when allocation fails, and when a number query fails for a user who has conference
     * calling.
     */
    public void meetingDetailsErrorOccurred() {
        showError();
    }

    /**
     * Returns at once; the results arrive later through AllocateResourcesCallback. The voice
     * request carries the current user's voice conferencing package, and both request objects are
     * newly built for each call.
     */
    public void requestMeetingDetails() {
        IMeetingInfoManager meetingInfoManager = itsApplication.getMeetingInfoManager();
        AllocateResourcesCallback callback = new AllocateResourcesCallback(meetingInfoManager, this);
        MeetingWebConferencing web = new MeetingWebConferencing();
        MeetingVoiceConferencing voice = new MeetingVoiceConferencing();
        voice.setPackage(itsApplication.getCurrentUser().getProfile().getVoiceConferencingPackage());
        meetingInfoManager.allocateVoiceAndWebConfResources(voice, web, callback);
    }

    public void setMeetingWebDetails(MeetingWebConferencing webCnf) {
        itsWebConfDetails = webCnf;
    }

    /**
     * The fields are set before the text is rendered so that the text includes them, and the
     * content card is shown only after the pane holds the new text. A null selectedNumber means
     * the meeting has no audio.
     */
    public void setMeetingVoiceDetails(MeetingVoiceConferencing voiceCnf, VoiceConferencingNumber selectedNumber) {
        itsVoiceConfDetails = voiceCnf;
        itsSelectedVoiceConfNumber = selectedNumber;
        updateVoiceConfDetails();
        showContent();
    }

    protected boolean hasAudioDetails() {
        return itsSelectedVoiceConfNumber != null;
    }

    /**
     * The key is the base resource key for the formatter. With isHtml true the output is for the
     * details pane; with false it is plain text flagged for the clipboard. Audio is included only
     * when a number is selected, and the full number list only in all-locations mode.
     */
    protected String generateMeetingDetailsText(String key, boolean isHtml) {
        MeetingDetailsFormatter formatter = new MeetingDetailsFormatter();
        formatter.setResources(itsResources);
        formatter.setBaseKey(key);
        formatter.setIsHtml(isHtml);
        formatter.setIsForClipboard(!isHtml);
        formatter.setIsIncludeAudio(hasAudioDetails());
        formatter.setIsIncludeAllNumbers(itsIncludeAllNumbers);
        formatter.setAllNumbers(itsAllVoiceConfNumbers);
        formatter.setSelectedNumber(itsSelectedVoiceConfNumber);
        formatter.setVoiceConfDetails(itsVoiceConfDetails);
        formatter.setWebConfDetails(itsWebConfDetails);
        return formatter.generate();
    }

    /**
     * Needs itsDetailsPane from createDetailsPanel and the subclass's itsChangeAudioButton, so it
     * must not run before createPanel.
     */
    private void updateVoiceConfDetails() {
        String detailsText = generateMeetingDetailsText("view.schedule.meeting.lite.details", true);
        itsDetailsPane.setText(detailsText);
        // Moves the caret to the start so that the scroll pane shows the top of the replaced text.
        itsDetailsPane.setCaretPosition(0);
        itsChangeAudioButton.setVisible(hasAudioDetails());
    }

    /**
     * Decides whether a failed number query counts as an error or simply means the user has no
     * audio conferencing.
     */
    protected boolean shouldShowConfCallDetails() {
        return itsApplication.getCurrentUser().getProfile().hasConferenceCalling();
    }

    public void locationSelected(VoiceConferencingNumber voiceConfNumber) {
        locationChanged(voiceConfNumber, null);
    }

    public void allLocationsSelected(VoiceConferencingNumber voiceConfNumber, List<VoiceConferencingNumber> allNumbers) {
        locationChanged(voiceConfNumber, allNumbers);
    }

    /**
     * A null list means a single location and turns off all-numbers mode; a non-null list turns it
     * on. The visible card does not change.
     */
    private void locationChanged(VoiceConferencingNumber selectNumber, List<VoiceConferencingNumber> allNumbers) {
        itsSelectedVoiceConfNumber = selectNumber;
        itsAllVoiceConfNumbers = allNumbers;
        itsIncludeAllNumbers = allNumbers != null;
        updateVoiceConfDetails();
    }

    public JPanel createPanel() {
        // One column filling the width. The first row, the card panel, takes the spare height, and
        // the second row, the buttons, keeps its preferred height.
        JPanel container = new JPanel(new MigLayout("insets 0, gap 0, wrap", "[grow,fill]", "[grow,fill][]"));
        container.add(createCentralPanel());
        container.add(createButtonPanel());
        return container;
    }

    /**
     * The waiting card is shown first, so the panel shows the loading view until
     * setMeetingVoiceDetails or an error switches cards.
     */
    protected JPanel createCentralPanel() {
        itsMainCards = new CardLayout();
        itsContentPanel = new JPanel(itsMainCards);
        itsContentPanel.add(createPacifierPanel(), kPacifierCard);
        itsContentPanel.add(createContentPanel(), kContentCard);
        itsContentPanel.add(createErrorPanel(), kErrorCard);
        showPacifier();
        return itsContentPanel;
    }

    public abstract JPanel createContentPanel();

    protected abstract JPanel createButtonPanel();

    protected JComponent createDetailsPanel() {
        // Assigns itsDetailsPane as a side effect, so the subclass must call this method from
        // createContentPanel before any details are rendered.
        itsDetailsPane = itsLabelFactory.createHtmlTextPane(true);
        itsDetailsPane.setBackground(NewStyleConstants.kFlatBackgroundInfo);
        // Only vertical scrolling is offered; the horizontal scrollbar is never shown.
        JScrollPane scrollPane = new JScrollPane(itsDetailsPane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(new LineBorder(NewStyleConstants.kFlatBackgroundInfoBorder));
        return scrollPane;
    }

    @SuppressWarnings({"HardCodedStringLiteral"})
    JPanel createPacifierPanel() {
        // The push rows centre three rows vertically: the header, the wait text, and the loading
        // icon, which has an 8-pixel gap above it.
        JPanel pacifierPanel = new JPanel(new MigLayout("wrap", "[grow, center]", "push[][][]push"));
        JLabel header = itsLabelFactory.createHeaderTwoLabel("view.schedule.meeting.lite.pacifier");
        pacifierPanel.add(header);
        pacifierPanel.add(
                itsLabelFactory.createHeaderTwoLabel("view.schedule.meeting.lite.pacifier.wait"));
        JLabel icon = new JLabel(itsResources.getIcon("loading.gif"), SwingConstants.CENTER);
        pacifierPanel.add(icon, "gapy 8");
        return pacifierPanel;
    }

    JPanel createErrorPanel() {
        JPanel panel = new JPanel(new MigLayout("wrap", "[grow, center]", "push[][]push"));
        JLabel header = itsLabelFactory.createHeaderTwoLabel("view.schedule.meeting.lite.allocate.error");
        panel.add(header);
        panel.add(itsLabelFactory.createHeaderTwoLabel("view.schedule.meeting.lite.allocate.error.2"));
        return panel;
    }

    /**
     * itsBackButton is created by the subclass's createButtonPanel, so this method may only be
     * called after createPanel.
     */
    public void setBackButtonVisible(boolean visible) {
        itsBackButton.setVisible(visible);
    }

    /**
     * First stage of the request chain: it receives the allocated resources and starts the
     * preferred-number query.
     */
    class AllocateResourcesCallback implements IAllocateVoiceAndWebConfResourcesCallback {
        private IMeetingInfoManager itsMeetingInfoManager;
        private ConferenceDetailsLauncher itsDialog;

        private AllocateResourcesCallback(IMeetingInfoManager meetingInfoManager, ConferenceDetailsLauncher dialog) {
            itsMeetingInfoManager = meetingInfoManager;
            itsDialog = dialog;
        }

        /**
         * The web details are stored now, but the content card appears only once the number query
         * answers through GetNumberCallback. The query uses the preferred conference-call location
         * from the user's profile.
         */
        public void voiceAndWebConfResourcesAllocated(MeetingVoiceConferencing voiceConf, MeetingWebConferencing webConf) {
            itsDialog.setMeetingWebDetails(webConf);
            GetNumberCallback callback = new GetNumberCallback(voiceConf, itsDialog);
            PreferedConferenceCallLocation preferredLocation = itsApplication.getCurrentUser().getProfile().getPreferedConferenceCallLocation();
            itsMeetingInfoManager.getPreferredVoiceConferencingNumber(voiceConf, preferredLocation, callback);
        }

        public void allocationFailed() {
            itsDialog.meetingDetailsErrorOccurred();
        }
    }

    /**
     * Opens the change-location dialog with this launcher as its callback, so the user's choice
     * returns through locationSelected or allLocationsSelected.
     */
    public class ChangeAudioAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            ChangeLocationDialog changeAudioMenu = new ChangeLocationDialog();
            changeAudioMenu.setButtonFactory(itsButtonFactory);
            changeAudioMenu.setLabelFactory(itsLabelFactory);
            changeAudioMenu.setResources(itsResources);
            changeAudioMenu.setMeetingInfoManager(itsApplication.getMeetingInfoManager());
            changeAudioMenu.setCallback(ConferenceDetailsLauncher.this);
            changeAudioMenu.setAllCountriesSelected(itsIncludeAllNumbers);
            changeAudioMenu.setUserProfile(itsApplication.getCurrentUser().getProfile());
            changeAudioMenu.show();
        }
    }

    /**
     * Serves both the clipboard link and the calendar entries; the action command selects which
     * one.
     */
    public class CopyToClipboardAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            String actionCommand = e.getActionCommand();
            // Plain text, built from a different base key from the HTML shown in the pane.
            String text = generateMeetingDetailsText(
                    "view.schedule.meeting.lite.meeting.text", false);
            if (kCopyToClipboardKey.equals(actionCommand)) {
                new CopyToClipboardManager(text).actionPerformed(null);
            } else {
                // Any command other than the clipboard key is looked up as a calendar integration
                // id. The appointment gets a location string from resources and the plain details
                // text as its description, and the calendar dialog is anchored on itsContentPanel.
                ICalendarIntegration integration = itsCalendarIntegrationManager.getCalendarIntegrationById(actionCommand);
                Appointment appointment = new Appointment();
                appointment.setLocation(itsResources.getString("view.schedule.a.meeting.summary.calendar.location"));
                appointment.setDescription(text);
                CalendarPacifierDialog calendarDialog = new CalendarPacifierDialog();
                calendarDialog.setResources(itsResources);
                calendarDialog.setPopupMessageDisplayer(itsPopupMessageDisplayer);
                calendarDialog.setPlatform(itsPlatform);
                calendarDialog.setLabelFactory(itsLabelFactory);
                calendarDialog.showPacifier(integration, appointment, itsContentPanel);
            }
            // Exporting to a calendar closes the view, while a clipboard copy leaves it open.
            if (!actionCommand.equals(kCopyToClipboardKey)) {
                close();
            }
        }
    }

    /**
     * Second stage of the request chain: it turns the number query result into the shown details.
     */
    private class GetNumberCallback implements IVoiceConferencingNumberCallback {
        private MeetingVoiceConferencing itsVoiceConf;
        private ConferenceDetailsLauncher itsDialog;

        private GetNumberCallback(MeetingVoiceConferencing voiceConf, ConferenceDetailsLauncher dialog) {
            itsVoiceConf = voiceConf;
            itsDialog = dialog;
        }

        public void voiceConferencingNumberQueryResult(VoiceConferencingNumber number) {
            itsDialog.setMeetingVoiceDetails(itsVoiceConf, number);
        }

        /**
         * A user with conference calling sees the error card. Otherwise the details are shown with
         * a null number, which leaves audio out and hides the change-audio link.
         */
        public void voiceConferencingNumberQueryFailed() {
            if (shouldShowConfCallDetails()) {
                itsDialog.meetingDetailsErrorOccurred();
            } else {
                // We get here if users don't have audio conferencing.
                itsDialog.setMeetingVoiceDetails(itsVoiceConf, null);
            }
        }
    }
}
