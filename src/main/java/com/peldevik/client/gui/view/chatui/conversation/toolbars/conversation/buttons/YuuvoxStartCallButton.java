/*
 * A drop-down toolbar button for starting a Yuuvox call in the conversation, over VoIP or over
 * telephony, chosen from two menu items. Pressing the button itself only opens the Yuuvox helper
 * on the conversation panel. The menu items run startCall, which may check participants' VoIP
 * support before asking the call manager to call. update recomputes visibility and enablement from
 * profile flags, the conversation's call state and any other active call. It relies on
 * initDropDownMenu having created the VoIP item and on both managers being set.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.conversation.buttons;

import com.peldevik.client.gui.view.chatui.conversation.toolbars.buttons.DropDownToolbarButton;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.call.video.IVideoCallManager;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCall;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCallManager;
import com.peldevik.client.model.clientfeatures.ClientFeature;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

public class YuuvoxStartCallButton extends DropDownToolbarButton {

    private IYuuvoxCallManager itsCallManager;
    private IVideoCallManager itsVideoCallManager;
    /**
     * The VoIP item is kept so update can enable or disable that choice on its own; the telephony
     * item is not stored and is never toggled here.
     */
    private JMenuItem itsVoipItem;

    public void setCallManager(IYuuvoxCallManager inCallManager) {
        itsCallManager = inCallManager;
    }

    public void setVideoCallManager(IVideoCallManager inCallManager) {
        itsVideoCallManager = inCallManager;
    }

    @Override
    public void update() {
        IUserProfile profile = itsApplication.getCurrentUser().getProfile();
        IYuuvoxCall yuuvoxCall = itsCallManager.getCallForConversation(itsConversation);
        boolean visible = true;
        boolean enabled = true;
        // Each check can only clear visible or enabled, so the results combine as a logical AND.
        // For example, with VoIP enabled, a call running without this user and no other call
        // active, the button is visible but disabled.
        if (!profile.isVoipEnabled() || !itsCallManager.isYuuvoxSupportedForConversation(itsConversation)) {
            visible = false;
        }
        // When this user already participates, the button disappears; when the call runs without
        // them, it stays shown but disabled.
        if (yuuvoxCall.isInProgress()) {
            if (yuuvoxCall.isParticipating()) {
                visible = false;
            }
            else {
                enabled = false;  // a call is running here without this user
            }
        }
        if (itsConversation.isWebConversation() && !profile.isVoipBridgeEnabled()) {
            visible = false;
        }
        if (itsCallManager.isCallInProgress() || itsVideoCallManager.isOnACall()) {
            enabled = false;  // start/join another call in progress
        }
        // This depends only on VoIP support, independent of the visible and enabled flags computed
        // above.
        itsVoipItem.setEnabled(itsCallManager.isVoipSupported());
        setVisible(visible);
        // Skipped during cooldown so update does not undo the cooldown's disabled state.
        if (!itsIsCooldown)
            setEnabled(enabled);
    }

    @Override
    protected void initDropDownMenu() {
        // The boolean picks the join mode: true for VoIP, false for telephony.
        itsVoipItem = addMenuItem("toolbar.conversation.yuuvox.start.voip", new StartCallAction(true));
        addMenuItem("toolbar.conversation.yuuvox.start.telephony", new StartCallAction(false));
    }

    @Override
    protected String getBaseI18nKey() {
        return "toolbar.conversation.yuuvox.start";
    }

    @Override
    protected void performAction() {
        // A direct press shows the helper instead of starting a call; calls start only from the
        // menu items.
        itsConversationPanel.showYuuvoxHelper();
    }

    /**
     * Binds a fixed join mode to one menu item and forwards it to startCall when that item is
     * selected.
     */
    private class StartCallAction extends AbstractAction {
        private boolean itsJoinUsingVoip;

        private StartCallAction(boolean inJoinUsingVoip) {
            itsJoinUsingVoip = inJoinUsingVoip;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            startCall(itsJoinUsingVoip);
        }
    }

    /**
     * Validation runs before the button is disabled, so a failed VoIP check shows the error and
     * leaves the button enabled. For example, with three participants where the second lacks
     * ConfCallVoip, the loop stops there and no request is sent.
     */
    private void startCall(boolean inJoinUsingVoip) {
        IUserProfile profile = itsApplication.getCurrentUser().getProfile();
        if (inJoinUsingVoip && !profile.isVoipBridgeEnabled()) { // without a bridge every participant must support VoIP
            for (IPerson person : itsConversation.getRecipients().getParticipants()) {
                if (!person.getClientFeatures().isFeatureSupported(ClientFeature.ConfCallVoip)) {
                    itsPopupMessageDisplayer.showErrorPopup("error.yuuvox.participants.not.voip.capable");
                    return;
                }
            }
        }
        // Disabled before the request so a second click cannot send another one before the next
        // update recomputes the state.
        setEnabled(false);
        itsCallManager.requestToCall(itsConversation, inJoinUsingVoip);
    }
}
