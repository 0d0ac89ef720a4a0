package com.peldevik.client.model;

/**
 * Listen as you wish to calls as they happen to a conversation
 */
public interface IConversationCallListener {
    public void conversationCallUpdated(IConversation conversation);
    /**
     * Fired as call time passes, separately from state changes.
     */
    public void conversationCallDurationUpdated(IConversation conversation);
}
