/*
 * A toolbar button that takes the current user out of the conversation's Yuuvox call when they
 * participate in it without hosting it. The call is fetched through the manager on every update
 * and click, and the button uses the Halt type like the end-call button.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.conversation.buttons;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.buttons.SimpleToolbarButton;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCall;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCallManager;

public class YuuvoxLeaveCallButton extends SimpleToolbarButton {

    private IYuuvoxCallManager itsCallManager;

    public void setCallManager(IYuuvoxCallManager inCallManager) {
        itsCallManager = inCallManager;
    }

    @Override
    public void update() {
        IYuuvoxCall yuuvoxCall = itsCallManager.getCallForConversation(itsConversation);
        // The test uses isParticipating, not isInProgress, so a user outside the running call does
        // not see the button; a participating host sees YuuvoxEndCallButton instead.
        setVisible(yuuvoxCall.isParticipating() && !yuuvoxCall.getHost().isMe());
    }

    @Override
    protected String getBaseI18nKey() {
        return "toolbar.conversation.yuuvox.leave";
    }

    @Override
    protected ButtonFactory.ButtonType getButtonType() {
        return ButtonFactory.ButtonType.Halt;
    }

    @Override
    protected void performAction() {
        IYuuvoxCall yuuvoxCall = itsCallManager.getCallForConversation(itsConversation);
        yuuvoxCall.leaveCall();
    }
}
