/*
 * Callbacks through which the conversations view reports a closed conversation view and the user's
 * decision about closing one.
 */
package com.peldevik.client.gui.view.unified.conversation;

import com.peldevik.client.model.IConversation;

public interface IConversationsViewListener {

    public void conversationViewClosed(IConversation conversation);

    public void conversationViewUserCloseResponse(IConversation conversation, boolean userwantstoClose);

}
