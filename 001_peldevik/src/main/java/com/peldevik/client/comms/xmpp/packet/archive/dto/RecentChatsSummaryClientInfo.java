/*
 * Collects the summaries of recent conversations in the order they are parsed. It keeps the
 * summary created last as the current one, so that an unread marker that follows it is applied to
 * that conversation.
 */
package com.peldevik.client.comms.xmpp.packet.archive.dto;

import com.peldevik.common.stringmanipulators.JidUtil;

import java.util.ArrayList;
import java.util.Date;

public class RecentChatsSummaryClientInfo {

    private final ArrayList itsChatSummaries;
    private ChatSummaryClientInfo itsCurrentChat;

    public RecentChatsSummaryClientInfo() {
        itsChatSummaries = new ArrayList();
    }

    public String toString() {
        return new StringBuffer()
            .append(itsChatSummaries.size())
            .append(" chats")
            .toString();
    }
    
    /**
     * Each participant string is treated as a JID and reduced to a UserId; two JIDs that map to
     * equal UserIds become one entry in the summary's sorted set.
     */
    public void createChat(Date mostRecentMessageTime, String[] participants) {
        ChatSummaryClientInfo chat = new ChatSummaryClientInfo();
        for (int i=0; i<participants.length; i++) {
            chat.addParticipant(JidUtil.getUserIdFromJidString(participants[i]));
        }
        chat.setMostRecentMessageTime(mostRecentMessageTime);
        itsChatSummaries.add(chat);
        // From here on, unread markers apply to this chat until the next createChat call.
        itsCurrentChat = chat;
    }

    public void markCurrentChatHavingUnreadMessages() {
        // An unread marker that arrives before any chat exists is ignored instead of failing.
        if (itsCurrentChat != null)
            itsCurrentChat.setHasUnreadMessages(true);
    }

    public ArrayList getChatSummaries() {
        return itsChatSummaries;
    }


}
