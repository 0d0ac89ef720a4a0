/*
 * Marks as read the history messages that announced a pending share request or control request.
 * Each public overload takes the conversation and requester from its request and picks the
 * matching message type. The private helper then loads the conversation history through a callback
 * and marks every unread message of that type sent by that requester.
 */
package com.peldevik.client.model.impl.screen;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationHistoryCallback;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.Message;
import com.peldevik.common.logging.PeldevikLogger;

import java.util.List;
import java.util.ListIterator;

public class PendingRequestMessageUpdater {
    public static void markAsRead(PendingShareRequest aPendingShareRequest) {
        markAsRead(
                aPendingShareRequest.getConversation(),
                aPendingShareRequest.getRequester(),
                Message.MessageType.ScreenShareRequest);
    }

    public static void markAsRead(PendingControlRequest aPendingControlRequest) {
        markAsRead(
                aPendingControlRequest.getConversation(),
                aPendingControlRequest.getRequester(),
                Message.MessageType.ScreenShareControlRequest);
    }

    private static void markAsRead(
            final IConversation aConversation,
            final IPerson aFrom,
            final Message.MessageType aTypeToMatch) {
        aConversation.getHistory(new IConversationHistoryCallback() {
            public void onChatHistoryAvailable(List<Message> aLogItems) {
                // Starts past the last element and walks backwards with no break, so every match
                // is marked, not just the newest. Example: [A request unread, chat, A request
                // read, A request unread] visits 3, 2, 1, 0 and marks 3 and 0.
                ListIterator<Message> listIterator = aLogItems.listIterator(aLogItems.size());
                for (; listIterator.hasPrevious(); ) {
                    Message message = listIterator.previous();
                    // equals is called on the requester, so a null requester throws here.
                    if (aTypeToMatch == message.getType() && !message.isRead() && aFrom.equals(message.getFrom())){
                        aConversation.markMessageRead(message);
                    }
                }
            }

            // On failure only a warning is logged, and no message is marked.
            public void onChatHistoryLoadFailure() {
                PeldevikLogger.getLogger().warning("Chat History load failure PendingRequestMessageUpdater.onChatHistoryLoadFailure()");
            }
        });
    }
}
