package com.peldevik.client.comms.skype.bridge.listeners;

import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeUser;

/**
 * Listener interface for roster events
 */
public interface ISkypeRosterListener {
    /**
     * Fired when a roster user's details or status change.
     */
    public void skypeUserUpdated(SkypeBridgeUser inUser);
}
