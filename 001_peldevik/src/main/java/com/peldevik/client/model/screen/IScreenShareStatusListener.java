/*
 * Full callback set for a screen share, each call tagged with its conversation. It inherits the
 * start/stop and show-me notifications and adds share and control requests, controller changes,
 * image progress and arrival, receiver counts and connection state.
 */
package com.peldevik.client.model.screen;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;

import java.awt.image.BufferedImage;

public interface IScreenShareStatusListener
extends IScreenShareStartStopListener, IShowMeRequestListener
{
    void shareRequested(IConversation aConversation, IPendingShareRequest aPendingShareRequest);

    void controlRequested(IConversation aConversation, IPendingControlRequest aPendingControlRequest);

    void controllerChanged(IConversation aConversation, IPerson anOldController);

    /**
     * aPercentComplete is an int percentage of the image received so far.
     */
    void imageReceiveProgress(IConversation aConversation, int aPercentComplete);

    void imageReceived(IConversation aConversation, BufferedImage anImage);

    void receiverFeedback(IConversation aConversation, int aNumReceivers);

    void connectionLost(IConversation aConversation);

    void connected(IConversation aConversation);
}
