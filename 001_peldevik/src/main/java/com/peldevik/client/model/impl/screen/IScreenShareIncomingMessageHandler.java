/*
 * Declares the callbacks through which incoming screen-share signals are delivered: share and
 * control requests and their answers, ShowMe requests and declines, and people joining, leaving or
 * switching conversations.
 */
package com.peldevik.client.model.impl.screen;

import com.peldevik.client.comms.mediarelay.MediaRelayDetails;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.Jid;

/**
 * Handles incoming screen share messages.
 */
public interface IScreenShareIncomingMessageHandler {

    /**
     * Only this callback receives the concrete Conversation, a session Jid and media relay
     * details; every other callback takes IConversation.
     */
    void onShareRequest(Conversation aConversation, IPerson aFrom, IPerson aTarget, Jid aSessionId, MediaRelayDetails aMediaRelayDetails);

    void onShareRequestResponse(IConversation aConversation, IPerson aFrom, boolean accepted);

    void onControlRequest(IConversation aConversation, IPerson aTarget);

    /**
     * The response names both the person who answered and the target of the control request,
     * alongside the accepted flag.
     */
    void onControlRequestResponse(IConversation aConversation, IPerson aFrom, IPerson aTarget, boolean accepted);

    void onSwitchConversation(IConversation aSourceConversation, IConversation aNewConversation);

    void onPersonJoinedConversation(IConversation aSourceConversation, IPerson person);

    void onPersonLeftConversation(IConversation aSourceConversation, IPerson aPerson);

    void onShowMeRequest(IConversation aConversation, IPerson aFrom);

    void onShowMeRequestDeclined(IConversation aSourceConversation, IPerson aPerson);
}
