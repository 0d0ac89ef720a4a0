/*
 * A toolbar button that ends the conversation's Yuuvox call, visible only while that call runs and
 * the current user hosts it. The call is looked up through the manager on each update and click,
 * so setCallManager must come first. The button renders with the Halt button type.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.conversation.buttons;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.buttons.SimpleToolbarButton;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCall;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCallManager;

public class YuuvoxEndCallButton extends SimpleToolbarButton {

    private IYuuvoxCallManager itsCallManager;

    public void setCallManager(IYuuvoxCallManager inCallManager) {
        itsCallManager = inCallManager;
    }

    @Override
    public void update() {
        IYuuvoxCall yuuvoxCall = itsCallManager.getCallForConversation(itsConversation);
        // This is the same host-and-running test as in VideoEndCallButton, applied to the Yuuvox
        // call; YuuvoxLeaveCallButton covers the non-host case.
        setVisible(yuuvoxCall.isInProgress() && yuuvoxCall.getHost().isMe());
    }

    @Override
    protected String getBaseI18nKey() {
        return "toolbar.conversation.yuuvox.end";
    }

    @Override
    protected ButtonFactory.ButtonType getButtonType() {
        return ButtonFactory.ButtonType.Halt;
    }

    @Override
    protected void performAction() {
        IYuuvoxCall yuuvoxCall = itsCallManager.getCallForConversation(itsConversation);
        yuuvoxCall.endCall();
    }
}
