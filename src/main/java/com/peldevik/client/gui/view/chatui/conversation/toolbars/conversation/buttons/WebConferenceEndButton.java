/*
 * A toolbar button for the user who started a web conference. Clicking it only tells the
 * conversations view listener that this conversation's view was closed, and any further handling
 * lies with that listener, which must be set first.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.conversation.buttons;

import com.peldevik.client.gui.view.chatui.conversation.toolbars.buttons.SimpleToolbarButton;
import com.peldevik.client.gui.view.unified.conversation.IConversationsViewListener;

public class WebConferenceEndButton extends SimpleToolbarButton {
    private IConversationsViewListener itsConversationsViewListener;

    public void setConversationsViewListener(IConversationsViewListener inViewListener) {
        itsConversationsViewListener = inViewListener;
    }

    @Override
    protected String getBaseI18nKey() {
        return "toolbar.conversation.end.webconf";
    }

    @Override
    protected void performAction() {
        // The action is identical to WebConferenceLeaveButton's; the two differ only in label key
        // and in which users see them.
        itsConversationsViewListener.conversationViewClosed(itsConversation);
    }

    @Override
    public void update() {
        setVisible(itsConversation.isWebConversationStartedByMe());  // only for web conferences this user started
    }
}
