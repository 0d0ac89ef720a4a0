/*
 * For a pending share or control request, finds the requester's unread messages of the matching
 * type in the conversation history and marks each one read. The two public overloads differ only
 * in the numeric type code they pass. History arrives through a callback, so the marking happens
 * when getHistory delivers it, not necessarily before markAsRead returns.
 */
package com.peldevik.client.model.impl.screen;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationHistoryCallback;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.Message;
import com.peldevik.common.logging.PeldevikLogger;

import java.util.List;
import java.util.ListIterator;

/**
 * Marks the unread request messages of a pending request's requester as read.
 */
public class PendingRequestMessageUpdater {

    public static void markAsRead(PendingShareRequest aShareRequest) {
        // 2: share request message type
        markAsRead(aShareRequest.getConversation(), aShareRequest.getRequester(), 2);
    }

    public static void markAsRead(PendingControlRequest aControlRequest) {
        // 3: control request message type
        markAsRead(aControlRequest.getConversation(), aControlRequest.getRequester(), 3);
    }

    private static void markAsRead(final IConversation aConversation, final IPerson aFrom, final int aTypeToMatch) {
        aConversation.getHistory(new IConversationHistoryCallback() {

            public void onChatHistoryAvailable(List someMessages) {
                // Walks the history from newest to oldest; the loop never stops early, so every
                // matching message is marked, not just the latest.
                ListIterator iter = someMessages.listIterator(someMessages.size());
                while (iter.hasPrevious()) {
                    Message m = (Message) iter.previous();
                    // All three tests must hold: same type code, still unread, sent by the
                    // requester; aFrom must be non-null because equals is called on it.
                    if (aTypeToMatch == m.getType() && !m.isRead() && aFrom.equals(m.getFrom())) {
                        aConversation.markMessageRead(m);
                    }
                }
            }

            // On failure nothing is marked, so the request messages stay unread and only a warning
            // is logged.
            public void onChatHistoryLoadFailure() {
                PeldevikLogger.getLogger().warning("Chat History load failure PendingRequestMessageUpdater.onChatHistoryLoadFailure()");
            }
        });
    }
}
