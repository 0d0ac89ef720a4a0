/*
 * A toolbar button for participants of a web conference they did not start. Clicking it tells the
 * conversations view listener that this conversation's view was closed, so the listener must be
 * set before any click.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.conversation.buttons;

import com.peldevik.client.gui.view.chatui.conversation.toolbars.buttons.SimpleToolbarButton;
import com.peldevik.client.gui.view.unified.conversation.IConversationsViewListener;

public class WebConferenceLeaveButton extends SimpleToolbarButton {
    private IConversationsViewListener itsConversationsViewListener;

    public void setConversationsViewListener(IConversationsViewListener inViewListener) {
        itsConversationsViewListener = inViewListener;
    }

    @Override
    protected String getBaseI18nKey() {
        return "toolbar.conversation.leave.webconf";
    }

    @Override
    protected void performAction() {
        itsConversationsViewListener.conversationViewClosed(itsConversation);
    }

    @Override
    public void update() {
        // The isWebConversation test keeps the button off ordinary conversations, where the
        // started-by-me flag alone would not decide it.
        setVisible(itsConversation.isWebConversation() && !itsConversation.isWebConversationStartedByMe());  // only for web conferences NOT started by this user
    }
}
