package com.peldevik.client.model;

/**
 * Told when the conversation summaries fetched from the message archive after login have all been
 * loaded into the conversation store.
 */
public interface ILoadConversationSummaryCompleteListener {

	void loadConversationSummaryComplete();
}
