/*
 * Records a person's incoming share request against a ScreenShare and forwards accept or decline
 * to that share, passing itself as the argument.
 */
package com.peldevik.client.model.impl.screen;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.screen.IPendingShareRequest;

import java.util.Date;

/**
 * Represents a pending ShareRequest coming from another user.
 */
public class PendingShareRequest implements IPendingShareRequest {

    private IPerson itsRequester;
    private ScreenShare itsScreenShare;
    /**
     * Stamped at construction, so it reflects when this object was created.
     */
    private Date itsRequestTime = new Date();

    public PendingShareRequest(IPerson aRequester, ScreenShare aScreenShare) {
        itsRequester = aRequester;
        itsScreenShare = aScreenShare;
    }

    public void accept() {
        itsScreenShare.acceptPendingShareRequest(this);
    }

    public void decline() {
        itsScreenShare.declinePendingShareRequest(this);
    }

    public IPerson getRequester() {
        return itsRequester;
    }

    /**
     * Delegates to the share on each call instead of keeping its own conversation reference.
     */
    public IConversation getConversation() {
        return itsScreenShare.getConversation();
    }

    public Date getRequestTime() {
        return itsRequestTime;
    }
}
