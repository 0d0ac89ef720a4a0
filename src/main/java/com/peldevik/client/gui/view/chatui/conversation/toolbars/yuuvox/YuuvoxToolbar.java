/*
 * Shows the state of a conversation's call while it is in progress: a status line, telephone
 * dial-in details and a row of call-control buttons. initToolbarComponents builds these parts
 * once, and the call manager and text component factory must be set before it runs.
 * updateToolbarComponents then refreshes every button, composes the status text from the host and
 * the audio mode, and shows the dial-in panel only while the call uses telephony. The dial-in
 * number and PIN are requested through a callback, once per reset, and again whenever the user
 * picks a new location.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.yuuvox;

import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.lnf.components.buttons.link.LinkButton;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.lookandfeel.NewStyleConstants;
import com.peldevik.client.gui.view.changelocation.ChangeLocationCallbackAdapter;
import com.peldevik.client.gui.view.changelocation.ChangeLocationDialog;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.BaseConversationToolbar;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.ConfCallDetailsFormatter;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.yuuvox.buttons.YuuvoxAcceptTelephonyButton;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.yuuvox.buttons.YuuvoxAcceptVoipButton;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.yuuvox.buttons.YuuvoxMuteButton;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.yuuvox.buttons.YuuvoxSettingsButton;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.yuuvox.buttons.YuuvoxSwitchToTelephonyButton;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.yuuvox.buttons.YuuvoxSwitchToVoipButton;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.yuuvox.buttons.YuuvoxUnmuteButton;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.call.IVoiceConferencingNumberCallback;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCall;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCallManager;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.impl.meeting.VoiceConferencingNumber;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * The toolbar used for displaying yuuvox call status information and allowing
 * actions on the call to be taken. 
 */
public class YuuvoxToolbar extends BaseConversationToolbar {
    private IYuuvoxCallManager itsCallManager;
    private TextComponentFactory itsTextComponentFactory;
    /**
     * Turns the fetched number and conference details into the location text shown on the link
     * button. It needs resources, which are set at the very start of initToolbarComponents.
     */
    private ConfCallDetailsFormatter itsCallDetailsFormatter = new ConfCallDetailsFormatter();
    
    private JLabel itsStatusLabel;
    private JPanel itsTelDetailsPanel;
    private LinkButton itsTelLocationButton;
    
    /**
     * These are text fields rather than labels so the user can select and copy the PIN and number,
     * through the cut and paste menu as well. reset blanks both.
     */
    private JTextField itsTelPinField;
    private JTextField itsTelNumberField;

    private JPanel itsButtonsPanel;
    private YuuvoxAcceptVoipButton itsJoinVoipButton;
    private YuuvoxAcceptTelephonyButton itsJoinTelButton;
    private YuuvoxSwitchToVoipButton itsSwitchVoipButton;
    private YuuvoxSwitchToTelephonyButton itsSwitchTelButton;
    private YuuvoxMuteButton itsMuteButton;
    private YuuvoxUnmuteButton itsUnmuteButton;
    private YuuvoxSettingsButton itsSettingsButton;
    /**
     * Guards the first dial-in query, so repeated refreshes while on telephony do not query again.
     * reset clears it, so the next refresh on telephony fetches again.
     */
    private boolean itsHasFetchedPhoneDetails;

    public void setCallManager(IYuuvoxCallManager callManager) {
        itsCallManager = callManager;
    }

    public void setTextComponentFactory(TextComponentFactory factory) {
        itsTextComponentFactory = factory;
    }
    
    @Override
    protected void initToolbarComponents() {
        itsCallDetailsFormatter.setResources(itsResources);
        
        itsStatusLabel = NewLabelFactory.createDefaultLabel();
        itsTelPinField = createDefaultSelectableLabel();
        itsTelNumberField = createDefaultSelectableLabel();
        
        // Each button wrapper receives the call manager before init, and all seven follow this
        // set-then-init order.
        itsJoinVoipButton = createButton(YuuvoxAcceptVoipButton.class);
        itsJoinVoipButton.setCallManager(itsCallManager);
        itsJoinVoipButton.init();

        itsJoinTelButton = createButton(YuuvoxAcceptTelephonyButton.class);
        itsJoinTelButton.setCallManager(itsCallManager);
        itsJoinTelButton.init();

        itsSwitchVoipButton = createButton(YuuvoxSwitchToVoipButton.class);
        itsSwitchVoipButton.setCallManager(itsCallManager);
        itsSwitchVoipButton.init();

        itsSwitchTelButton = createButton(YuuvoxSwitchToTelephonyButton.class);
        itsSwitchTelButton.setCallManager(itsCallManager);
        itsSwitchTelButton.init();
        
        itsMuteButton = createButton(YuuvoxMuteButton.class);
        itsMuteButton.setCallManager(itsCallManager);
        itsMuteButton.init();

        itsUnmuteButton = createButton(YuuvoxUnmuteButton.class);
        itsUnmuteButton.setCallManager(itsCallManager);
        itsUnmuteButton.init();

        itsSettingsButton = createButton(YuuvoxSettingsButton.class);
        itsSettingsButton.setCallManager(itsCallManager);
        itsSettingsButton.init();

        // The link's text is replaced with the formatted location once dial-in details arrive.
        itsTelLocationButton = itsButtonFactory.createLinkButton("toolbar.webshare.change.location",
            new ChangeLocationAction());
        
        itsTelDetailsPanel = new JPanel(new MigLayout("insets 0"));
        itsTelDetailsPanel.setOpaque(false);
        itsTelDetailsPanel.add(itsTelLocationButton);
        itsTelDetailsPanel.add(itsTelNumberField);
        itsTelDetailsPanel.add(itsLabelFactory.createDefaultLabel("toolbar.yuuvox.tel.pin"));
        itsTelDetailsPanel.add(itsTelPinField);

        // With hidemode 3, invisible components take no space, so any button made invisible leaves
        // no gap in the row.
        itsButtonsPanel = new JPanel(new MigLayout("insets 0, hidemode 3"));
        itsButtonsPanel.setOpaque(false);
        itsButtonsPanel.add(itsJoinVoipButton.getButton());
        itsButtonsPanel.add(itsJoinTelButton.getButton());
        itsButtonsPanel.add(itsSwitchVoipButton.getButton());
        itsButtonsPanel.add(itsSwitchTelButton.getButton());
        itsButtonsPanel.add(itsMuteButton.getButton());
        itsButtonsPanel.add(itsUnmuteButton.getButton());
        itsButtonsPanel.add(itsSettingsButton.getButton());
        
        // Rows run top to bottom: status line, then dial-in details, then the buttons.
        itsPanel.add(itsStatusLabel, "wrap");
        itsPanel.add(itsTelDetailsPanel, "wrap");
        itsPanel.add(itsButtonsPanel);
    }
    
    
    @Override
    protected void updateToolbarComponents() {
        IYuuvoxCall call = getCall();
        // Once the call is no longer in progress, nothing is refreshed. shouldDisplay also returns
        // false then.
        if (!call.isInProgress()) {
            return;
        }
        
        itsJoinVoipButton.update();
        itsJoinTelButton.update();
        itsSwitchVoipButton.update();
        itsSwitchTelButton.update();
        itsMuteButton.update();
        itsUnmuteButton.update();
        itsSettingsButton.update();
        
        // The key is built from three parts. For example, an attendee on telephone gives
        // toolbar.yuuvox.voip.status.attendee.tel, and a host with no audio gives
        // toolbar.yuuvox.voip.status.host.none. The host's nickname is passed as the format
        // argument in every case.
        String statusKey = "toolbar.yuuvox.voip.status";
        if (call.getHost().isMe()) {
            statusKey += ".host";
        }
        else {
            statusKey += ".attendee";
        }
        // VoIP is tested before telephony, so if both report true the status shows VoIP. The
        // dial-in panel below still appears because it checks telephony alone.
        if (call.isUsingVoip()) {
            statusKey += ".voip";
        }
        else if (call.isUsingTelephony()) {
            statusKey += ".tel";
        }
        else {
            statusKey += ".none";
        }
        itsStatusLabel.setText(itsResources.formatString(statusKey, call.getHost().getNickname()));
        
        // Visibility is set on every refresh, but the query runs only on the first telephony
        // refresh after a reset.
        if (call.isUsingTelephony()) {
            itsTelDetailsPanel.setVisible(true);
            if (!itsHasFetchedPhoneDetails) {
                itsHasFetchedPhoneDetails = true;
                fetchVoiceConferenceDetails();
            }
        }
        else {
            itsTelDetailsPanel.setVisible(false);
        }
    }

    @Override
    protected boolean shouldDisplay() {
        return getCall().isInProgress();
    }

    /**
     * Clears the dial-in fields and the fetch guard, so the next refresh on telephony queries the
     * details again. The location link keeps its last text.
     */
    public void reset() {
        itsTelNumberField.setText("");
        itsTelPinField.setText("");
        itsHasFetchedPhoneDetails = false;
    }
    
    public void updateDuration() {}
    
    private IYuuvoxCall getCall() {
        return itsCallManager.getCallForConversation(itsConversation);
    }
    
    private JTextField createDefaultSelectableLabel() {
        JTextField label = NewLabelFactory.createDefaultSelectableLabel();
        label.setForeground(NewStyleConstants.kHeaderLabelColour);
        itsTextComponentFactory.addCutPasteMenu(label);
        return label;
    }

    private void fetchVoiceConferenceDetails() {
        // Each call starts a new query, and its result arrives through VoiceConfNumberCallback.
        getCall().getVoiceConference().getNumber(new VoiceConfNumberCallback());
    }

    private class VoiceConfNumberCallback implements IVoiceConferencingNumberCallback {
        /**
         * The call is looked up again here, not captured at query time. The number comes from the
         * query result, while both PINs come from the conference details. The host sees the host
         * PIN only when isHostPinPrivate holds; every other case shows the attendee PIN.
         * revalidate lets the panel lay out again as the text widths change.
         */
        public void voiceConferencingNumberQueryResult(VoiceConferencingNumber confNumber) {
            IYuuvoxCall call = getCall();
            MeetingVoiceConferencing details = call.getVoiceConference().getDetails(); 
            itsCallDetailsFormatter.setVoiceConferenceDetails(confNumber, details);
            itsTelLocationButton.setText(itsCallDetailsFormatter.getLocationText());
            itsTelNumberField.setText(confNumber.getTelephoneNumber());
            if (call.getHost().isMe() && isHostPinPrivate()) {
                itsTelPinField.setText(details.getHostPin());
            }
            else {
                itsTelPinField.setText(details.getAttendeePin());
            }
            itsTelDetailsPanel.revalidate();
        }
        
        /**
         * A failed query leaves the fields as they were. Because the guard stays set, nothing
         * retries until reset or a new location is chosen.
         */
        public void voiceConferencingNumberQueryFailed() {
            
        }
    }
    
    /**
     * True when the profile enables either local dial-in or toll-free voice conferencing.
     */
    private boolean isHostPinPrivate() {
        IUserProfile profile = itsApplication.getCurrentUser().getProfile();
        return (profile.isVoiceConferencingTypeLocalDialInEnabled() || profile.isVoiceConferencingTypeTollFreeEnabled());
    }
    
    private class ChangeLocationAction extends AbstractAction {
        public ChangeLocationAction() {
        }
        
        public void actionPerformed(ActionEvent e) {
            // A new dialog is built on each click, limited to a subset of locations and shown over
            // the conversation panel. The chosen location is not read here; the details are
            // refreshed by a fresh query instead.
            ChangeLocationDialog dialog = new ChangeLocationDialog();
            dialog.setShowAllLocations(false);
            dialog.setResources(itsResources);
            dialog.setButtonFactory(itsButtonFactory);
            dialog.setLabelFactory(itsLabelFactory);
            dialog.setUserProfile(itsUserProfile);
            dialog.setParentComponent(itsConversationPanel.getPanel());
            dialog.setMeetingInfoManager(itsApplication.getMeetingInfoManager());
            dialog.setCallback(new ChangeLocationCallbackAdapter() {
                public void locationSelected(VoiceConferencingNumber newLocation) {
                    fetchVoiceConferenceDetails();
                }
            });
            dialog.show();
        }
    }
}
