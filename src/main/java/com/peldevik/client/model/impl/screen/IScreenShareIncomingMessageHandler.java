/*
 * Receives incoming screen-share signalling: share requests and their responses, control requests
 * and their responses, show-me requests and declines, conversation switches, and people joining or
 * leaving. Each method takes the conversation the event belongs to and the people involved. Only
 * onShareRequest takes a concrete Conversation rather than IConversation, and only it also carries
 * a Jid and MediaRelayDetails.
 */
package com.peldevik.client.model.impl.screen;

import com.peldevik.client.comms.mediarelay.MediaRelayDetails;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.Jid;

public interface IScreenShareIncomingMessageHandler {
    public void onShareRequest(
            Conversation aConversation,
            IPerson sessionIdOfSharer,
            IPerson aPerson,
            Jid aJabber,
            MediaRelayDetails aMediaRelayDetails);

    public void onShareRequestResponse(
            IConversation aRemoteConversation,
            IPerson aAcceptingPerson,
            boolean aAccepted);

    public void onControlRequest(
            IConversation aRemoteConversation,
            IPerson sharer);

    public void onControlRequestResponse(
            IConversation aRemoteConversation,
            IPerson sharer,
            IPerson aPerson,
            boolean aAccepted);

    public void onSwitchConversation(
            IConversation aOldConvo,
            IConversation aNewConvo);

    void onPersonJoinedConversation(IConversation aRemoteConversation, IPerson aPerson);

    void onPersonLeftConversation(IConversation aRemoteConversation, IPerson aPerson);

    void onShowMeRequest(IConversation aConversation, IPerson sharerToBe, IPerson requester);

    void onShowMeRequestDeclined(IConversation aConversation, IPerson aResponder);
}
