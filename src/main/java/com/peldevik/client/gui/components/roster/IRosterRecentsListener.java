package com.peldevik.client.gui.components.roster;

/**
 * Listener for changes to the recents list
 */
public interface IRosterRecentsListener {

    /**
     * Called when the recents list has been updated
     */
    void recentsListUpdated();
}
