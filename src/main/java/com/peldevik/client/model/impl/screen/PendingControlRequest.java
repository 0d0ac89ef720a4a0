/*
 * Records who asked for control of a ScreenShare and routes accept or decline to that share,
 * passing itself as the argument.
 */
package com.peldevik.client.model.impl.screen;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.screen.IPendingControlRequest;

/**
 * Represents a pending control request.
 */
public class PendingControlRequest implements IPendingControlRequest {

    private IPerson itsRequester;
    private ScreenShare itsScreenShare;

    public PendingControlRequest(IPerson aRequester, ScreenShare aScreenShare) {
        itsRequester = aRequester;
        itsScreenShare = aScreenShare;
    }

    public void accept() {
        itsScreenShare.acceptPendingControlRequest(this);
    }

    public void decline() {
        itsScreenShare.declinePendingControlRequest(this);
    }

    public IPerson getRequester() {
        return itsRequester;
    }

    /**
     * Read from the share on every call, so it follows the share's current conversation, unlike
     * PendingShowMeRequest which stores its own.
     */
    public IConversation getConversation() {
        return itsScreenShare.getConversation();
    }
}
