/*
 * Lets the user pick a conference-call PIN and a dial-in type (toll-free or local dial-in), then
 * closes the dialog and sends a conference-call invite for the conversation.
 * createDialogSpecificPanel builds the widgets and then calls updateUIWithUserDefaults, which asks
 * the meeting info manager to allocate resources and fills in the PIN and type from the callback.
 * On OK, the action from createOkAction validates the PIN and either sends the invite straight
 * away or first looks the PIN up as an attendee PIN, then as a host PIN. All steps share
 * itsLastReceivedMeetingVoiceConferencing. The conversation, text component factory and popup
 * displayer setters must be called before the panel is built or OK is pressed.
 */
package com.peldevik.client.gui.view.choosecallprovider;

import com.peldevik.client.gui.components.ContainerEnableDisabler;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.view.PeldevikBaseDialog;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.impl.meeting.IAllocateVoiceAndWebConfResourcesCallback;
import com.peldevik.client.model.impl.meeting.ILookupPinCallback;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;
import com.peldevik.common.validators.InputValidator;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ChooseCallDetailsGui extends PeldevikBaseDialog
{
    private JRadioButton itsLocalDialInButton;

    private JRadioButton itsTollFreeButton;
    private JPanel itsTollFreePanel;

    private TextComponentFactory itsTextComponentFactory;

    private JLabel itsPinLabel;
    private JLabel itsMeetingPinLabel;
    private IConversation itsConversation;
    private JTextField itsPinEntryField;
    private IPopupMessageDisplayer itsPopupMessageDisplayer;
    private JPanel itsEditPanel;
    /**
     * Starts as a fresh object so the OK action has something to compare against before any
     * allocation result arrives. Allocation and lookup results replace it, and the OK action
     * changes it in place before starting a lookup.
     */
    private MeetingVoiceConferencing itsLastReceivedMeetingVoiceConferencing = new MeetingVoiceConferencing();

    public ChooseCallDetailsGui()
    {
        super("dialog.choose.call.provider.title", "choose.call.provider.ok", "choose.call.provider.cancel");
        itsSize = GuiDimensionConstants.kConfCallChooserDialogSize;
    }

    public void setPopupMessageDisplayer(IPopupMessageDisplayer popupMessageDisplayer)
    {
        itsPopupMessageDisplayer = popupMessageDisplayer;
    }

    public void setConversation(IConversation aConversation)
    {
        itsConversation = aConversation;
    }

    public void setTextComponentFactory(TextComponentFactory aTextComponentFactory)
    {
        itsTextComponentFactory = aTextComponentFactory;
    }

    @Override
    protected void onOk()
    {
        // The action validates the PIN and may start lookups that finish in callbacks, so the
        // invite can be sent after this method returns. The base handling below runs whatever the
        // action decided.
        Action aOkAction = createOkAction();
        aOkAction.actionPerformed(null);
        super.onOk();
    }

    @Override
    protected JPanel createDialogSpecificPanel()
    {
        JPanel aPanelToFillAndReturn = new JPanel();
        aPanelToFillAndReturn.setLayout(new MigLayout(LayoutConstants.kDefaultLayout, "[fill, grow]", ""));

        aPanelToFillAndReturn.add(itsLabelFactory.createHeaderLabel("dialog.choose.call.provider.heading"));
        aPanelToFillAndReturn.add(itsLabelFactory.createMultilineLabelUsingHtml("dialog.choose.call.provider.blurb"));

        Component aPinSelectionPanel = createPinSelectionPanel();
        aPanelToFillAndReturn.add(aPinSelectionPanel);

        // Both buttons call setSelected(true), but a ButtonGroup keeps only one selected, so local
        // dial-in is the initial choice until updateUIWithUserDefaults or the allocation callback
        // clicks a button.
        ButtonGroup aButtonGroup = new ButtonGroup();
        itsTollFreeButton = new JRadioButton();
        itsTollFreeButton.setSelected(true);
        aButtonGroup.add(itsTollFreeButton);
        itsLocalDialInButton = new JRadioButton();
        itsLocalDialInButton.setSelected(true);
        aButtonGroup.add(itsLocalDialInButton);

        // The toll-free panel is kept in a field so updateUIWithUserDefaults can disable it as a
        // whole; the local dial-in panel is added first, so it appears above.
        itsTollFreePanel = createClickableRadioButtonWithHeadingAndBlurb(itsTollFreeButton, "dialog.choose.call.provider.freephone", "dialog.choose.call.provider.freephone.blurb");
        aPanelToFillAndReturn.add(createClickableRadioButtonWithHeadingAndBlurb(itsLocalDialInButton, "dialog.choose.call.provider.standard", "dialog.choose.call.provider.standard.blurb"));
        aPanelToFillAndReturn.add(itsTollFreePanel, "gapy 10");

        aPanelToFillAndReturn.add(itsButtonFactory.createHyperLinkButton("choose.call.provider.help", "dialog.choose.call.provider.help.url"), "gapy 40");

        // Must run after the buttons and the toll-free panel exist, because it clicks or disables
        // them.
        updateUIWithUserDefaults();
        return aPanelToFillAndReturn;
    }

    private JPanel createClickableRadioButtonWithHeadingAndBlurb(JRadioButton btButton, String headingKey, String aBlurbKey)
    {
        JPanel aParentPanel = new JPanel();
        aParentPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[][fill, grow]", ""));
        aParentPanel.add(btButton);

        JLabel aHeading = itsLabelFactory.createHeaderTwoLabel(headingKey);
        aParentPanel.add(aHeading);

        JLabel aBlurb = itsLabelFactory.createMultilineLabelUsingHtml(aBlurbKey);
        aParentPanel.add(aBlurb, "cell 1 1");

        // A click anywhere on the panel selects its radio button, but only while the button is
        // enabled, so a disabled type cannot be chosen this way.
        aParentPanel.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent aE)
            {
                if (btButton.isEnabled())
                {
                    btButton.setSelected(true);
                }
            }
        });
        return aParentPanel;
    }

    private Action createOkAction()
    {
        Action aOkAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent aE)
            {
                String aPinFromGui = itsPinEntryField.getText();

                try
                {
                    // Any exception from validation shows an error popup anchored to the PIN field
                    // and returns, so no lookup starts and no invite is sent.
                    InputValidator.validatePin(aPinFromGui, true);
                }
                catch (Exception e)
                {
                    itsPopupMessageDisplayer.showErrorPopup(itsPinEntryField, "dialog.choose.call.provider.pin.invalid.error");
                    return;
                }

                // If the PIN and type both match the last allocation or lookup result, that result
                // is sent as is. For example, if allocation gave attendee PIN 1234 with toll-free
                // and the user kept both, no lookup happens. If the user typed 5678 instead, the
                // PIN is stored as the attendee PIN, the host PIN is cleared, the type is taken
                // from the buttons, and ownership is checked.
                if (!hasUserChangedPin(aPinFromGui) && !hasUserChangedType())
                {
                    doStartConfCallAction();
                }
                else
                {
                    // User has modified pin or type, so the PIN ownership has to be checked again
                    itsLastReceivedMeetingVoiceConferencing.setAttendeePin(aPinFromGui);
                    itsLastReceivedMeetingVoiceConferencing.setHostPin(null);
                    if (itsTollFreeButton.isSelected())
                    {
                        itsLastReceivedMeetingVoiceConferencing.setType("toll-free");
                    }
                    else
                    {
                        itsLastReceivedMeetingVoiceConferencing.setType("local-dial-in");
                    }
                    checkIfPinIsOwnedByHost();
                }
            }

            private boolean hasUserChangedType()
            {
                // The type counts as changed when the stored type is toll-free but the toll-free
                // button is not selected, or when it is not toll-free but the local dial-in button
                // is not selected.
                return (itsLastReceivedMeetingVoiceConferencing.isTollFreeServiceType() && itsTollFreeButton.isSelected() == false) || (!itsLastReceivedMeetingVoiceConferencing.isTollFreeServiceType() && itsLocalDialInButton.isSelected() == false);
            }

            private boolean hasUserChangedPin(String aPinFromGui)
            {
                // Uses String.equals, so if the stored attendee PIN is null, any typed PIN counts
                // as changed.
                return aPinFromGui.equals(itsLastReceivedMeetingVoiceConferencing.getAttendeePin()) == false;
            }
        };
        return aOkAction;
    }

    private Component createPinSelectionPanel()
    {
        JPanel aParentPanel = new JPanel();
        itsMeetingPinLabel = itsLabelFactory.createHeaderTwoLabel("dialog.choose.call.provider.pin.entry");
        // Needs itsTextComponentFactory to be set before the panel is built.
        itsPinEntryField = itsTextComponentFactory.createTextField();
        // Shows the PIN read-only until the edit button is pressed; the allocation callback sets
        // its text together with the entry field.
        itsPinLabel = NewLabelFactory.createHeaderLabel();
        JLabel aPinEntryBlurb = itsLabelFactory.createMultilineLabelUsingHtml("dialog.choose.call.provider.pin.blurb");

        // Panel to enable switching between PIN text entry and just the label
        itsEditPanel = new JPanel();
        // At first the edit panel holds the PIN label and an edit button; buildEditPanel swaps in
        // the text field.
        itsEditPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[grow,fill][]", ""));
        final Action aEditPinAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent aE)
            {
                buildEditPanel();
            }
        };
        JButton aEditPinButton = itsButtonFactory.createButton("dialog.choose.call.provider.pin.edit", aEditPinAction);
        itsEditPanel.add(itsPinLabel);
        itsEditPanel.add(aEditPinButton, "tag ok");

        // The middle row holds the edit panel and is fixed at 16 pixels, so swapping the label for
        // the text field keeps the row height unchanged.
        aParentPanel.setLayout(new MigLayout("insets 5, gap 3, wrap", "[grow,fill]", "[][16!][]"));
        aParentPanel.add(itsMeetingPinLabel);
        aParentPanel.add(itsEditPanel);
        aParentPanel.add(aPinEntryBlurb, "gapy 10");
        return aParentPanel;
    }

    private void buildEditPanel()
    {
        // A one-way swap: the label and edit button are removed and the text field, which already
        // holds any allocated PIN, takes their place. revalidate makes the panel lay out its new
        // contents.
        itsEditPanel.removeAll();
        itsEditPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[grow,fill]", ""));
        itsEditPanel.add(itsPinEntryField);
        itsEditPanel.revalidate();
    }

    private void updateUIWithUserDefaults()
    {
        IUserProfile aCurrentUser = itsApplication.getCurrentUser().getProfile();
        // Builds the allocation request from the user's profile. If both types are enabled, local
        // dial-in is set and clicked last, so it overrides toll-free in both the request and the
        // buttons.
        MeetingVoiceConferencing aCurrentPIN = new MeetingVoiceConferencing();
        aCurrentPIN.setPackage(aCurrentUser.getVoiceConferencingPackage());
        if (aCurrentUser.isVoiceConferencingTypeTollFreeEnabled())
        {
            aCurrentPIN.setType("toll-free");
            itsTollFreeButton.doClick();
        }
        else
        {
            // Disables the whole toll-free panel. For local dial-in, only the button is disabled,
            // and the panel's click handler respects that.
            ContainerEnableDisabler.disable(itsTollFreePanel);
        }

        if (aCurrentUser.isVoiceConferencingTypeLocalDialInEnabled())
        {
            aCurrentPIN.setType("local-dial-in");
            itsLocalDialInButton.doClick();
        }
        else
        {
            itsLocalDialInButton.setEnabled(false);
        }

        MeetingWebConferencing aMeetingWebConferencing = itsConversation.getWebConferencingDetails();
        if (aMeetingWebConferencing != null)
        {
            // Reuses the meeting PIN from the conversation's web conferencing details, if there
            // are any, as the requested attendee PIN.
            aCurrentPIN.setAttendeePin(aMeetingWebConferencing.getMeetingPin());
        }

        itsApplication.getMeetingInfoManager().allocateVoiceAndWebConfResources(aCurrentPIN, null, new IAllocateVoiceAndWebConfResourcesCallback()
        {
            public void allocationFailed()
            {
                // Don't do anything, user can still enter a PIN themself
            }

            public void voiceAndWebConfResourcesAllocated(MeetingVoiceConferencing aAllocatedMeetingVoiceConferencing, MeetingWebConferencing aAllocatedMeetingWebConferencing)
            {
                // Results without an attendee PIN are ignored, so the defaults stay and the user
                // can still type a PIN.
                if (aAllocatedMeetingVoiceConferencing.getAttendeePin() != null)
                {
                    itsLastReceivedMeetingVoiceConferencing = aAllocatedMeetingVoiceConferencing;
                    itsPinEntryField.setText(itsLastReceivedMeetingVoiceConferencing.getAttendeePin());
                    itsPinLabel.setText(itsLastReceivedMeetingVoiceConferencing.getAttendeePin());
                    // Selects the type the allocation returned, which can differ from the type
                    // requested from the profile.
                    if (itsLastReceivedMeetingVoiceConferencing.isTollFreeServiceType())
                    {
                        itsTollFreeButton.doClick();
                    }
                    else
                    {
                        itsLocalDialInButton.doClick();
                    }
                }
            }
        });
    }

    private void checkIfPinIsOwnedByHost()
    {
        // Looks up the entered PIN as an attendee PIN. On success the returned details replace the
        // stored ones and the invite is sent; on failure the same PIN is tried as a host PIN.
        ILookupPinCallback aPinLookupCallback = new ILookupPinCallback()
        {


            public void pinLookupFailed()
            {
                checkIfPinIsHostPinOwnedByHost();
            }

            public void pinLookupResult(MeetingVoiceConferencing aMeetingVoiceConferencing, MeetingWebConferencing aMeetingWebConferencing)
            {
                itsLastReceivedMeetingVoiceConferencing = aMeetingVoiceConferencing;
                doStartConfCallAction();
            }
        };
        itsApplication.getMeetingInfoManager().lookupPin(itsLastReceivedMeetingVoiceConferencing, null, aPinLookupCallback);
    }

    protected void checkIfPinIsHostPinOwnedByHost()
    {
        // Moves the PIN from the attendee slot to the host slot, so the second lookup matches it
        // as a host PIN.
        itsLastReceivedMeetingVoiceConferencing.setHostPin(itsLastReceivedMeetingVoiceConferencing.getAttendeePin());
        itsLastReceivedMeetingVoiceConferencing.setAttendeePin(null);
        ILookupPinCallback aHostPinLookupCallback = new ILookupPinCallback()
        {

            public void pinLookupFailed()
            {
                // Both lookups failed. The error popup appears at the PIN field and the dialog
                // stays open so the user can correct the PIN.
                itsPopupMessageDisplayer.showErrorPopup(itsPinEntryField, "dialog.choose.call.provider.pin.ownership.error");
            }

            public void pinLookupResult(MeetingVoiceConferencing aMeetingVoiceConferencing, MeetingWebConferencing aMeetingWebConferencing)
            {
                itsLastReceivedMeetingVoiceConferencing = aMeetingVoiceConferencing;
                doStartConfCallAction();
            }
        };

        itsApplication.getMeetingInfoManager().lookupPin(itsLastReceivedMeetingVoiceConferencing, null, aHostPinLookupCallback);
    }

    private void doStartConfCallAction()
    {
        // The dialog closes before the invite is sent. The invite uses whichever details the path
        // that got here stored last: the unchanged allocation or a lookup result.
        close();
        itsApplication.sendConfCallInvite(itsLastReceivedMeetingVoiceConferencing, itsConversation);
    }
}
