/*
 * Turns the result of a chat summary request into conversation summaries held in the conversation
 * store. onResult takes the summary list from the response. For each entry it resolves the
 * participant user ids to person objects through the lookup strategy, then hands the entry, the
 * persons and the factory to the store. After every entry is loaded, the store and then the unread
 * message notifier are told the load is complete, but only when the list had at least one entry.
 */
package com.peldevik.client.comms.xmpp.packet.archive.iq;

import com.peldevik.client.comms.xmpp.iq.IqResultHandlerAdapter;
import com.peldevik.client.comms.xmpp.packet.archive.comms.MessageArchivePersonLookupStrategy;
import com.peldevik.client.comms.xmpp.packet.archive.dto.ChatSummaryClientInfo;
import com.peldevik.client.comms.xmpp.packet.archive.dto.RecentChatsSummaryClientInfo;
import com.peldevik.client.model.impl.ConversationFactory;
import com.peldevik.client.model.impl.ConversationStore;
import com.peldevik.client.model.impl.PersonUtils;
import com.peldevik.client.model.impl.notifiers.UnreadMessageNotifier;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class GetChatSummaryInfoResultIQHandler extends IqResultHandlerAdapter
{
	private final ConversationStore itsConversationStore;
	private final ConversationFactory itsConversationFactory;
	private final MessageArchivePersonLookupStrategy itsPersonLookupStrategy;
	private final UnreadMessageNotifier itsUnreadMessageNotifier;

	public GetChatSummaryInfoResultIQHandler(GetChatSummaryInfoIQ request,
											 ConversationStore conversationStore,
											 ConversationFactory conversationFactory,
											 MessageArchivePersonLookupStrategy personLookupStrategy,
											 UnreadMessageNotifier unreadMessageNotifier)
	{
		super(request);
		itsConversationStore = conversationStore;
		itsConversationFactory = conversationFactory;
		itsPersonLookupStrategy = personLookupStrategy;
		itsUnreadMessageNotifier = unreadMessageNotifier;
	}

	/**
	 * The cast is unchecked, so the response must be the result type built for
	 * GetChatSummaryInfoIQ; any other IQ raises ClassCastException.
	 */
	@Override
	public void onResult(IQ response)
	{
		GetChatSummaryInfoResultIQ chatSummaryInfo = (GetChatSummaryInfoResultIQ) response;
		loadConversationSummary( chatSummaryInfo.getChatSummaryInfo() );
	}

	private void loadConversationSummary(RecentChatsSummaryClientInfo chatSummaryInfo)
	{
		final List<ChatSummaryClientInfo> chatSummaries = chatSummaryInfo.getChatSummaries();
		for (ChatSummaryClientInfo chatSummary : chatSummaries)
		{
			final List participantListAsUserIds = chatSummary.getParticipantListAsUserIds();
			List iPersons = PersonUtils.convertUserIdsToIPersons( itsPersonLookupStrategy, participantListAsUserIds );
			itsConversationStore.loadConversationSummary( chatSummary,
														  iPersons,
														  itsConversationFactory );
		}
		// An empty summary list sends no completion notice to either listener. With entries, the
		// store is notified before the unread notifier, and both calls come after every entry has
		// been loaded.
		if( ! chatSummaries.isEmpty() )
		{
			itsConversationStore.notifyOfLoadConversationSummaryComplete();
			itsUnreadMessageNotifier.notifyOfLoadConversationSummaryComplete();
		}
	}
}
