package com.peldevik.client.comms.skype.listeners.menu;

/**
 * Callback implemented by objects whose interest
 * is to receive clicks from an item in the
 * "tools" menu within the Skype GUI.
 */
public interface ISkypeToolMenuCallback {

    /**
     * Called when a menu item is clicked.
     */
    void toolMenuItemClicked();

}
