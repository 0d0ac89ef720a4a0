package com.peldevik.client.model;

import java.util.List;

/**
 * Reports changes to the set of conversations and their activity.
 */
public interface IConversationListener {

    // list of recently added conversations
    public void conversationsAdded(List<IConversation> recentConversations);

    // list of any updated conversations, this can not contain all conversations and should not be used to add items to the UI
    public void conversationsActivity(List<IConversation> updatedConversations);

    public void conversationRemoved(IConversation lostConversation);

    /**
     * The replacement takes the old conversation's place in the UI.
     */
    public void replaceConversation(IConversation conversationToRemove, IConversation replacementConversation);

    public void conversationRead(IConversation conversation);

}
