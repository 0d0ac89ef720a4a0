/*
 * Test application whose findOrCreateConversation ignores the recipients and always answers with
 * the single conversation given at construction, so code under test receives a known conversation
 * without any lookup.
 */
package com.peldevik.client.gui.view.newsession.test;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationFoundOrCreatedCallback;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.Application;

import java.util.Collection;

class WebShareExternalContactInviterTestClosure2 extends Application {

    WebShareExternalContactInviterTestClosure2(WebShareExternalContactInviterTest test, IConversation conversation) {
        super();
        this.test = test;
        this.conversation = conversation;
    }

    @Override
    public void findOrCreateConversation(
            Collection<IPerson> recipients,
            IConversationFoundOrCreatedCallback callback) {
        // The callback runs on the caller's thread before this method returns, so the caller's
        // continuation has already finished when the call comes back.
        callback.conversationFoundOrCreated(conversation);
    }

    final WebShareExternalContactInviterTest test;
    final IConversation conversation;
}
