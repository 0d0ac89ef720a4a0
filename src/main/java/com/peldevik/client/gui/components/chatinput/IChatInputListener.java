/*
 * Receives the chat text; ChatInput calls it once for each non-empty message sent.
 */
package com.peldevik.client.gui.components.chatinput;

public interface IChatInputListener
{
    void onChatInput( String theChatInput );
}
