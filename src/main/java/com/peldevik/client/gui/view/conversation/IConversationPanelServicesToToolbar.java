/*
 * Single callback reporting that the current user requested a screen share.
 */
package com.peldevik.client.gui.view.conversation;

public interface IConversationPanelServicesToToolbar {

    void screenShareRequestedByCurrentUser();
}
