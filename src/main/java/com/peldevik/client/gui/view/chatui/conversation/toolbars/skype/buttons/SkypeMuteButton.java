/*
 * Provides the mute button for the conversation call. Its action sets the call muted, and update
 * shows it only while the call is unmuted, the opposite of SkypeUnmuteButton.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.skype.buttons;

import com.peldevik.client.gui.view.chatui.conversation.toolbars.buttons.SimpleToolbarButton;

public class SkypeMuteButton extends SimpleToolbarButton {
    protected String getBaseI18nKey() {
        return "toolbar.skype.mute";
    }

    protected void performAction() {
        itsConversation.getConversationCall().setMuted(true);
    }

    public void update() {
        boolean visible = !itsConversation.getConversationCall().isMuted();
        setVisible(visible);
    }
}
