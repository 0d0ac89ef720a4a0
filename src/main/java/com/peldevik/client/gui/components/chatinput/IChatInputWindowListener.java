/*
 * Callbacks for text the chat input window sends, regular or quick.
 */
package com.peldevik.client.gui.components.chatinput;

public interface IChatInputWindowListener
{
   public void onChatInput(String message);
   public void onQuickChatInput(String message);
}
