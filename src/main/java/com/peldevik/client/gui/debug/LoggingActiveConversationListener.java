/*
 * Logs each change of the active conversation through the inherited log method, naming its
 * recipients or noting that none is active.
 */
package com.peldevik.client.gui.debug;

import com.peldevik.client.model.IActiveConversationListener;
import com.peldevik.client.model.IConversation;

public class LoggingActiveConversationListener extends LoggingListenerBase implements IActiveConversationListener {

    @Override
    public void conversationActive(IConversation conversation) {
        if (conversation == null) {
            log("No active conversation");
        } else {
            log("Active conversation: " + conversation.getRecipients().toString());
        }
    }
}
