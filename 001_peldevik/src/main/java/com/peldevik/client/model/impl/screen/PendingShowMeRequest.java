/*
 * Holds one incoming ShowMe request: who asked, in which conversation, and when. Accepting or
 * declining does no work here; it passes this object to the IScreenShareShowMeRequestHandler given
 * at construction.
 */
package com.peldevik.client.model.impl.screen;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.screen.IPendingShowMeRequest;

import java.util.Date;

/**
 * Represents a pending ShowMe request from another user.
 */
public class PendingShowMeRequest implements IPendingShowMeRequest {

    private IScreenShareShowMeRequestHandler itsHandler;
    private IPerson itsRequester;
    private IConversation itsConversation;
    /**
     * Stamped when the object is built, so it records creation time rather than when the request
     * was sent.
     */
    private Date itsRequestTime = new Date();

    public PendingShowMeRequest(IConversation aConversation, IPerson aRequester, IScreenShareShowMeRequestHandler aHandler) {
        itsRequester = aRequester;
        itsHandler = aHandler;
        itsConversation = aConversation;
    }

    public void accept(boolean aIsDataRequestRequired) {
        itsHandler.acceptPendingShowMeRequest(this, aIsDataRequestRequired);
    }

    public void decline() {
        itsHandler.declinePendingShowMeRequest(this);
    }

    public IPerson getRequester() {
        return itsRequester;
    }

    public IConversation getConversation() {
        return itsConversation;
    }

    public Date getRequestTime() {
        return itsRequestTime;
    }

    /**
     * Only the conversation changes after construction; requester, handler and request time stay
     * fixed.
     */
    public void switchConversation(IConversation aNewConversation) {
        itsConversation = aNewConversation;
    }
}
