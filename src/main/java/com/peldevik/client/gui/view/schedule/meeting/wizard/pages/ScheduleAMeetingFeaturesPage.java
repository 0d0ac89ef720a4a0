package com.peldevik.client.gui.view.schedule.meeting.wizard.pages;

import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.view.schedule.meeting.wizard.ScheduleAMeetingDataModel;
import com.peldevik.client.gui.view.schedule.meeting.wizard.ScheduleAMeetingWizard;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

/**
 * Page to select conference features.
 */
public class ScheduleAMeetingFeaturesPage extends ScheduleAMeetingWizardPage {
    /** The web conference check box. */
    private JCheckBox itsWebConferenceCheckBox;

    /** The audio conference check box. */
    private JCheckBox itsAudioConferenceCheckBox;

    /** The local dial in radio button. */
    private JRadioButton itsLocalDialInButton;

    /** The toll free radio button. */
    private JRadioButton itsTollFreeButton;

    /** Flag to indicate we should move to the next page when data becomes available. */
    private boolean itsNextRequested = false;
    
    /** Pacifier shown while waiting for the data model to become available. */
    private JLabel itsPacifierLabel;

    /**
     * Constructor.
     * 
     * @param aWizard
     *            the wizard that holds the page.
     * @param aDataModel
     *            the data model that holds the page's data.
     */
    public ScheduleAMeetingFeaturesPage(ScheduleAMeetingWizard aWizard, ScheduleAMeetingDataModel aDataModel) {
        super(aWizard, aDataModel);
        // This page is the wizard's first page, so it has no previous page.
        setIsFirstPage(true);
        setIsLastPage(false);
    }

    @Override
    protected void nextAction() {
        // Remember the request so it can be repeated once the data model arrives.
        itsNextRequested = true;
        // Without the data model the request is held and a loading icon shown;
        // setScheduleAMeetingDataModel repeats it.
        if (itsScheduleAMeetingDataModel == null) {
            itsPacifierLabel.setVisible(true);
            return;
        }

        // Turn off the pacifier
        itsPacifierLabel.setVisible(false);
        
        // Ensure at least one of the options are selected
        if (!itsWebConferenceCheckBox.isSelected() && !itsAudioConferenceCheckBox.isSelected()) {
            // At least one feature is required; the flag stays set, so a later data model arrival
            // reruns this check.
            itsPopupMessageDisplayer.showErrorPopup("view.schedule.a.meeting.features.error"); //$NON-NLS-1$
        }
        else {
            itsScheduleAMeetingDataModel.setConferenceFeatures(itsWebConferenceCheckBox.isSelected(), itsAudioConferenceCheckBox.isSelected());
            if (itsAudioConferenceCheckBox.isSelected()) {
                // Only toll free is stored; local dial-in is taken as its opposite, since the two
                // buttons share a group.
                boolean tollFree = itsTollFreeButton.isSelected();
                itsScheduleAMeetingDataModel.setUseTollFreeNumbers(tollFree);
                itsScheduleAMeetingWizard.goToLocationsPage();
            }
            else
                itsScheduleAMeetingWizard.goToSummaryPage();
        }
    }

    @Override
    void cancelAction() {
        itsScheduleAMeetingWizard.close();
    }

    @Override
    public void setScheduleAMeetingDataModel(ScheduleAMeetingDataModel aScheduleAMeetingDataModel) {
        super.setScheduleAMeetingDataModel(aScheduleAMeetingDataModel);
        // Replays a next press made before the data arrived, so a later model change after any
        // press also triggers navigation.
        if (itsNextRequested) {
            // Data is now available so repeat the requested move to the next page.
            nextAction();
        }
    }

    /**
     * Creates and returns the components for the centre panel section of the dialog.
     * 
     * @see com.peldevik.client.gui.view.schedule.meeting.wizard.pages.ScheduleAMeetingWizardPage#createCentrePanel()
     * @return the panel containing the components.
     */
    @Override
    protected Component createCentrePanel() {
        // Without a data model both features start checked and local dial-in is chosen.
        boolean isWebConference = true;
        boolean isAudioConference = true;
        boolean isStandardPhone = true;
        boolean isTollFree = false;
        
        if (itsScheduleAMeetingDataModel != null) {
            isWebConference = itsScheduleAMeetingDataModel.isWebConference();
            isAudioConference = itsScheduleAMeetingDataModel.isAudioConference();
            isStandardPhone = itsScheduleAMeetingDataModel.isUseLocalDialInNumbers();
            isTollFree = itsScheduleAMeetingDataModel.isUseTollFreeNumbers();
        }
        
        // Get a title panel
        JPanel titleAndButtonPanel = buildTitlePanel("view.schedule.a.meeting.features.heading", "view.schedule.a.meeting.features.help.url");
        JTextArea infoText = itsLabelFactory.createDefaultMultilineLabel("view.schedule.a.meeting.features.blurb");

        // Create the web conference checkbox
        itsWebConferenceCheckBox = new JCheckBox();
        itsWebConferenceCheckBox.setText(itsResources.getString("view.schedule.a.meeting.features.web.conference"));
        itsWebConferenceCheckBox.setSelected(isWebConference);

        JTextArea webConfText = itsLabelFactory.createDefaultMultilineLabel("view.schedule.a.meeting.features.web.conference.blurb");

        // Create audio conference checkbox
        itsAudioConferenceCheckBox = new JCheckBox();
        itsAudioConferenceCheckBox.setText(itsResources.getString("view.schedule.a.meeting.features.audio.conference"));
        itsAudioConferenceCheckBox.setSelected(isAudioConference);

        // *************
        // Create the sub panel radio buttons for standard / toll free
        // *************
        ButtonGroup standardOrTollFreeButtonGroup = new ButtonGroup();

        final JLabel standardLabel = itsLabelFactory.createDefaultLabel("view.schedule.a.meeting.features.local");

        final JLabel tollFreeLabel = itsLabelFactory.createDefaultLabel("view.schedule.a.meeting.features.toll.free");

        // Toggle disabled state of radio buttons when the audio conferencing check box is checked / unchecked.
        itsAudioConferenceCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent aEvent) {
                disableEnableAudioRadioButtons(standardLabel, tollFreeLabel);
            }
        });

        // The icon is hidden until next is pressed with no data model present.
        itsPacifierLabel = new JLabel(itsResources.getIcon("loading.gif")); //$NON-NLS-1$
        itsPacifierLabel.setVisible(false);
        
        // **** Now add the components **** //

        JPanel mainPanel = new JPanel();

        // The last row has a 50 pixel gap above it, which places the loading icon below the call
        // type rows.
        mainPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayout, "[grow,fill]", "[][][][][][][]50[]"));
        mainPanel.add(titleAndButtonPanel);
        mainPanel.add(infoText);
        mainPanel.add(itsWebConferenceCheckBox);
        mainPanel.add(webConfText, "gapx 20");
        mainPanel.add(itsAudioConferenceCheckBox);
        itsLocalDialInButton = addCallTypeRadioButtonPanel(mainPanel, standardOrTollFreeButtonGroup, standardLabel, isStandardPhone, true);
        // Toll free starts disabled when the user's profile does not allow it.
        itsTollFreeButton = addCallTypeRadioButtonPanel(mainPanel, standardOrTollFreeButtonGroup, tollFreeLabel, isTollFree, tollFreeAllowed());
        mainPanel.add(itsPacifierLabel);
        // Set the initial enabled state of the radio buttons.
        disableEnableAudioRadioButtons(standardLabel, tollFreeLabel);
        return mainPanel;
    }
    
    private boolean tollFreeAllowed() {
        return itsApplication.getCurrentUser().getProfile().isVoiceConferencingTypeTollFreeEnabled();
    }

    /**
     * Disables or enables the audio radio buttons depending on itsAudioConferenceCheckBox.isSelected().
     * 
     * @param aStandardLabel
     *            the standard phone label.
     * @param aTollFreeLabel
     *            the toll free label.
     */
    private void disableEnableAudioRadioButtons(final JLabel aStandardLabel, final JLabel aTollFreeLabel) {
        boolean isAudioSelected = itsAudioConferenceCheckBox.isSelected();
        // Follow the audio conference check box; toll free only if it is allowed.
        itsLocalDialInButton.setEnabled(isAudioSelected);
        aStandardLabel.setEnabled(isAudioSelected);
        // When toll free is not allowed the button is never enabled, so it stays as set at
        // creation.
        if (tollFreeAllowed()) {
            itsTollFreeButton.setEnabled(isAudioSelected);
            aTollFreeLabel.setEnabled(isAudioSelected);
        }
    }

    /**
     * Adds a panel containing a call type radio button cell, consisting of a label and a button that is selected when the panel is clicked
     * upon.
     * 
     * @param aMainPanel
     *            the data panel.
     * @param aButtonGroup
     *            used to ensure mutual exclusion between the buttons on the panel.
     * @param aLabel
     *            the panel's label.
     * @param isSelected
     *            initial selection state for the panel.
     * @param aIsEnabled
     *            initial enabled state for the panel.
     * @return the radio button on the panel.
     */
    private JRadioButton addCallTypeRadioButtonPanel(JPanel aMainPanel, ButtonGroup aButtonGroup, final JLabel aLabel, boolean isSelected,
            final boolean aIsEnabled) {
        // Add the radio button
        final JRadioButton button = new JRadioButton();
        button.setSelected(isSelected);
        button.setOpaque(false);
        aButtonGroup.add(button);

        JPanel radioButtonPanel = new JPanel();
        radioButtonPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[][fill, grow]", "")); // $NON-NLS-1$

        radioButtonPanel.add(button);
        radioButtonPanel.add(aLabel);

        // When the panel is clicked on it will select the button regardless of which part of the panel you hit.
        radioButtonPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent aEvent) {
                // A click on a disabled row is ignored so the click area cannot bypass the
                // disabled state.
                if (button.isEnabled()) {
                    button.setSelected(true);
                }
            }
        });

        button.setEnabled(aIsEnabled);
        aLabel.setEnabled(aIsEnabled);

        aMainPanel.add(radioButtonPanel, "gapx 40"); //$NON-NLS-1$
        return button;
    }
}
