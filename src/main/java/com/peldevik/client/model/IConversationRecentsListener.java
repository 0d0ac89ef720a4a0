/*
 * Reports a received recent conversation, with unread ones reported separately.
 */
package com.peldevik.client.model;

public interface IConversationRecentsListener {
    void recentUnreadConversationReceived(IConversation conversation);
    void recentConversationReceived(IConversation mostRecentConversation);
}
