package com.peldevik.client.comms.skype.bridge.listeners.menu;

import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeChat;

/**
 * Receives callbacks whenever a chat menu item is clicked
 */
public interface ISkypeBridgeChatMenuItemCallback {
    /**
     * Passes in the chat whose menu item was clicked.
     */
    public void chatMenuItemClicked(SkypeBridgeChat inChat);
}
