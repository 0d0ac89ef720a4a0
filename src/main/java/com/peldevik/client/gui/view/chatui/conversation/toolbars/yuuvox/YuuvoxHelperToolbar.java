/*
 * Offers the user a choice between joining a conversation's call by VoIP or by telephone, then
 * asks the call manager to start the call. The panel is built once in initToolbarComponents, which
 * reads the call manager, so setCallManager must be called first. Whether the helper shows depends
 * on itsShowHelper. showHelper sets it and calls update(); starting, cancelling or finding a call
 * already in progress clears it. For VoIP without the profile's VoIP bridge, each participant must
 * support conference VoIP, or an error popup appears and no call is requested.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.yuuvox;

import com.peldevik.client.gui.view.chatui.conversation.toolbars.BaseConversationToolbar;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCall;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCallManager;
import com.peldevik.client.model.clientfeatures.ClientFeature;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * This toolbar is used to start a yuuvox call and related options.
 */
public class YuuvoxHelperToolbar extends BaseConversationToolbar {
    private IYuuvoxCallManager itsCallManager;
    private JRadioButton itsVoipRadio;
    private JRadioButton itsTelRadio;
    /**
     * Only showHelper sets this flag. It is cleared by hideHelper and by shouldDisplay once the
     * call is in progress, so the helper stays hidden after that call until showHelper is called
     * again.
     */
    private boolean itsShowHelper;

    public void setCallManager(IYuuvoxCallManager callManager) {
        itsCallManager = callManager;
    }

    public void showHelper() {
        itsShowHelper = true;
        update();
    }
    
    @Override
    protected void initToolbarComponents() {
        // The group keeps the two radios exclusive, and the branch below selects one of them, so
        // the toolbar opens with exactly one option chosen.
        ButtonGroup optionsGroup = new ButtonGroup();
        itsVoipRadio = new JRadioButton();
        optionsGroup.add(itsVoipRadio);
        itsTelRadio = new JRadioButton();
        optionsGroup.add(itsTelRadio);
        
        itsPanel.add(itsLabelFactory.createHeaderLabel("toolbar.yuuvox.helper.title"), "span, wrap");
        
        itsPanel.add(itsLabelFactory.createDefaultLabel("toolbar.yuuvox.helper.info"), "span, wrap");
        
        // Only the VoIP label is kept, because only the VoIP option can be disabled below.
        JLabel label = createOption("toolbar.yuuvox.helper.option.voip", itsVoipRadio);
        createOption("toolbar.yuuvox.helper.option.tel", itsTelRadio);
        
        // When VoIP is unsupported, its label and radio are greyed out and telephone is
        // preselected instead.
        if (itsCallManager.isVoipSupported()) {
            itsVoipRadio.setSelected(true);
        }
        else {
            label.setEnabled(false);
            itsVoipRadio.setEnabled(false);
            itsTelRadio.setSelected(true);
        }
        
        itsPanel.add(itsButtonFactory.createButton("toolbar.yuuvox.helper.start", new StartCallAction()), "span, split, tag ok");
        itsPanel.add(itsButtonFactory.createButton("toolbar.yuuvox.helper.cancel", new CancelAction()), "tag cancel");
    }

    /**
     * Adds the radio and its HTML label as one row, with the label ending the row. Clicking the
     * label selects the radio only while the radio is enabled, so a disabled VoIP option cannot be
     * picked through its label. The label is returned so the caller can disable it.
     */
    private JLabel createOption(String labelKey, final JRadioButton radio) {
        JLabel label = itsLabelFactory.createMultilineLabelUsingHtml(labelKey);
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (radio.isEnabled()) {
                    radio.setSelected(true);
                }
            }
        });
        itsPanel.add(radio);
        itsPanel.add(label, "wrap");
        
        return label;
    }
    
    /**
     * Option state is fixed once in initToolbarComponents, so there is nothing to refresh here.
     */
    @Override
    protected void updateToolbarComponents() {}

    @Override
    protected boolean shouldDisplay() {
        IYuuvoxCall call = itsCallManager.getCallForConversation(itsConversation);
        if (call.isInProgress()) {
            itsShowHelper = false;
            return false;
        }
        
        return itsShowHelper;
    }

    private boolean canStartCall() {
        return true;
    }

    private void hideHelper() {
        itsShowHelper = false;
        update();
    }

    private class CancelAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            hideHelper();
        }
    }
    
    private class StartCallAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            if (!canStartCall()) {
                return;
            }
            
            IUserProfile profile = itsApplication.getCurrentUser().getProfile();
            // The participant check runs only for VoIP with no bridge enabled; telephone calls
            // skip it. The first participant lacking ConfCallVoip stops the request with an error
            // and leaves the helper open.
            if (itsVoipRadio.isSelected() && !profile.isVoipBridgeEnabled()) {
                for (IPerson person : itsConversation.getRecipients().getParticipants()) {
                    if (!person.getClientFeatures().isFeatureSupported(ClientFeature.ConfCallVoip)) {
                        itsPopupMessageDisplayer.showErrorPopup("error.yuuvox.participants.not.voip.capable");
                        return;
                    }
                }
            }

            // The boolean carries the chosen mode, true for VoIP and false for telephone. The
            // helper is hidden only after the request has been made.
            itsCallManager.requestToCall(itsConversation, itsVoipRadio.isSelected());
            hideHelper();
        }
    }
}
