/*
 * Provides the unmute button for the conversation call. Its action clears the mute flag, and
 * update shows it only while the call is muted, so after each update one of the pair is visible.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.skype.buttons;

import com.peldevik.client.gui.view.chatui.conversation.toolbars.buttons.SimpleToolbarButton;

public class SkypeUnmuteButton extends SimpleToolbarButton {
    protected String getBaseI18nKey() {
        return "toolbar.skype.unmute";
    }

    protected void performAction() {
        itsConversation.getConversationCall().setMuted(false);
    }

    public void update() {
        boolean visible = itsConversation.getConversationCall().isMuted();
        setVisible(visible);
    }
}
