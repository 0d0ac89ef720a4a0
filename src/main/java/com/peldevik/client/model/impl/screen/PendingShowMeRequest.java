/*
 * Holds one pending request asking a person to show their screen in a conversation. It passes the
 * user's answer to the handler it was built with. accept and decline hand this object itself to
 * the handler, which can read the requester, sharer-to-be and conversation through the getters.
 */
package com.peldevik.client.model.impl.screen;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.screen.IPendingShowMeRequest;

import java.util.Date;

public class PendingShowMeRequest implements IPendingShowMeRequest {
    private IConversation itsConversation;
    private IPerson itsRequester;
    private IPerson itsSharerToBe;
    private IScreenShareShowMeRequestHandler itsHandler;
    /**
     * Set when this object is constructed, and never changed afterwards.
     */
    private Date itsRequestTime = new Date();

    public PendingShowMeRequest(
            IConversation aConversation,
            IPerson aRequester,
            IPerson aSharerToBe,
            IScreenShareShowMeRequestHandler aHandler) {
        itsRequester = aRequester;
        itsHandler = aHandler;
        itsConversation = aConversation;
        itsSharerToBe = aSharerToBe;
    }

    public void accept() {
        itsHandler.acceptPendingShowMeRequest(this);
    }

    public void decline() {
        itsHandler.declinePendingShowMeRequest(this);
    }

    public IPerson getRequester() {
        return itsRequester;
    }

    public IPerson getSharerToBe() {
        return itsSharerToBe;
    }

    public IConversation getConversation() {
        return itsConversation;
    }

    public Date getRequestTime() {
        return itsRequestTime;
    }

    /**
     * Only the conversation is replaced; the requester, sharer-to-be and request time stay the
     * same, so a later accept or decline carries the new conversation.
     */
    public void switchConversation(IConversation aConversation) {
        itsConversation = aConversation;
    }
}
