package com.peldevik.client.model.impl.notifiers;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.screen.IScreenShare;

/**
 * Callback fired by ScreenShareStatusListenerNotifier.fireShowScreenShareStatus with all four
 * values passed through.
 */
public interface IShowScreenShareStatusListener {
    void showScreenShareStatus(String aStatus, String aMessage, IConversation aConversation, IScreenShare aShare);
}
