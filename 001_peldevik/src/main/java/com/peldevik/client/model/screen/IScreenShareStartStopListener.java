/*
 * Callback pair told when a share in the given conversation starts and when it ends.
 */
package com.peldevik.client.model.screen;

import com.peldevik.client.model.IConversation;

public interface IScreenShareStartStopListener
{
    void shareStarted(IConversation aConversation);

    void shareEnded(IConversation aConversation);
}
