/*
 * Two outcomes: history messages delivered, or loading failed.
 */
package com.peldevik.client.model;

import java.util.List;

public interface IConversationHistoryCallback {
    public void onChatHistoryAvailable(List messages);
    public void onChatHistoryLoadFailure();
}
