/*
 * Handles the reply to a recent conversations request. It resolves each summary's participants to
 * people and passes every summary, with those people and the factory, to the conversation store in
 * the order the reply listed them. The store, factory and lookup strategy are given at
 * construction and never change.
 */
package com.peldevik.client.comms.xmpp.packet.archive.iq;

import com.peldevik.client.comms.xmpp.iq.IqResultHandlerAdapter;
import com.peldevik.client.comms.xmpp.packet.archive.comms.MessageArchivePersonLookupStrategy;
import com.peldevik.client.comms.xmpp.packet.archive.dto.ChatSummaryClientInfo;
import com.peldevik.client.comms.xmpp.packet.archive.dto.RecentChatsSummaryClientInfo;
import com.peldevik.client.model.impl.ConversationFactory;
import com.peldevik.client.model.impl.ConversationStore;
import com.peldevik.client.model.impl.PersonUtils;

import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class GetChatSummaryInfoResultIQHandler extends IqResultHandlerAdapter {

    private final ConversationStore itsConversationStore;
    private final ConversationFactory itsConversationFactory;
    private final MessageArchivePersonLookupStrategy itsPersonLookupStrategy;

    public GetChatSummaryInfoResultIQHandler(GetChatSummaryInfoIQ requestIq,
                                             ConversationStore store,
                                             ConversationFactory conversationFactory,
                                             MessageArchivePersonLookupStrategy personLookupStrategy) {
        super(requestIq);
        itsConversationStore = store;
        itsConversationFactory = conversationFactory;
        itsPersonLookupStrategy = personLookupStrategy;
    }

    public void onResult(IQ response) {
        // The response is cast without a check, so it must be the parsed recent conversations
        // result.
        GetChatSummaryInfoResultIQ chatSummaryIq = (GetChatSummaryInfoResultIQ) response;
        loadConversationSummary(chatSummaryIq.getChatSummaryInfo());
    }

    private void loadConversationSummary(RecentChatsSummaryClientInfo chatSummary) {
        Iterator it = chatSummary.getChatSummaries().iterator();
        ChatSummaryClientInfo convInfo;
        List participants;
        while (it.hasNext()) {
            convInfo = (ChatSummaryClientInfo) it.next();
            // Participants are turned into people in the summary's sorted UserId order, using the
            // archive's lookup strategy.
            participants = PersonUtils.convertUserIdsToIPersons(itsPersonLookupStrategy, convInfo.getParticipantListAsUserIds());
            // The store gets the factory along with each summary, which it can use to create a
            // conversation it does not yet hold.
            itsConversationStore.loadConversationSummary(convInfo, participants, itsConversationFactory);
        }
    }

}
