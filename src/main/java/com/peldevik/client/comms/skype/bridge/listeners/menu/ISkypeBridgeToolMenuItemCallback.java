package com.peldevik.client.comms.skype.bridge.listeners.menu;

/**
 * Receives callbacks whenever a tool menu item is clicked
 */
public interface ISkypeBridgeToolMenuItemCallback {
    /**
     * Tool menu items are not tied to a chat, so no argument is passed.
     */
    public void toolMenuItemClicked();
}
