/*
 * One callback that hands over a received message together with the chat wrapper it arrived in.
 */
package com.peldevik.client.comms.skype.bridge.listeners;

import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeChat;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeChatMessage;

/**
 * Listener interface for Skype chat events
 */
public interface ISkypeChatListener {
    public void chatMessageReceived(SkypeBridgeChat inChat, SkypeBridgeChatMessage inMessage);
}
