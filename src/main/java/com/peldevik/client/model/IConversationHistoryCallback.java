/*
 * Delivers the loaded history messages, or reports that loading failed.
 */
package com.peldevik.client.model;

import java.util.List;

public interface IConversationHistoryCallback {

    void onChatHistoryAvailable(List<Message> messages);
    void onChatHistoryLoadFailure();

}
