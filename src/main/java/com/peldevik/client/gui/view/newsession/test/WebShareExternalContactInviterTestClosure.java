/*
 * Test conversation that sends nothing: each message passed to sendMessage is added to a
 * collection held by the owning test, which can then inspect what was sent.
 */
package com.peldevik.client.gui.view.newsession.test;

import com.peldevik.client.model.impl.Conversation;

class WebShareExternalContactInviterTestClosure extends Conversation {

    WebShareExternalContactInviterTestClosure(WebShareExternalContactInviterTest test) {
        super();
        this.test = test;
    }

    @Override
    public void sendMessage(String message) {
        WebShareExternalContactInviterTest.access$000(test).add(message);
    }

    final WebShareExternalContactInviterTest test;
}
