/*
 * Records each change of active conversation as a FINE-level log line through the shared
 * base-class logger.
 */
package com.peldevik.client.gui.debug;

import com.peldevik.client.model.IActiveConversationListener;
import com.peldevik.client.model.IConversation;

public class LoggingActiveConversationListener
    extends LoggingListenerBase
    implements IActiveConversationListener
{
    public void conversationActive(IConversation theConversation)
    {
        // A null conversation means none is active, so the recipients are not read.
        if (theConversation == null) {
            log("No active conversation");
        }
        else {
            log("Active conversation: " +theConversation.getRecipients().toString());
        }
    }
}
