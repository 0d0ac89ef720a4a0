package com.peldevik.client.comms.skype.listeners.menu;

import com.peldevik.client.model.impl.Conversation;

/**
 * Callback implemented by objects whose interest is to
 * receive clicks from a per-chat menu item.
 */
public interface ISkypeChatMenuCallback {

    /**
     * Called when a chat menu item is clicked.
     * @param aConversation the conversation context to use
     */
    void chatMenuItemClicked(Conversation aConversation);

}
