/*
 * Ties one ChatInputWindow to one conversation: initComponents stores the conversation, registers
 * the adapter as the window's listener and builds the window, after which quick and regular input
 * both go to the conversation's sendMessage. Other methods pass straight through to the window,
 * and equality, hash and string form are those of the window.
 */
package com.peldevik.client.gui.components.chatinput;

import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.util.resources.IResources;

import javax.swing.JScrollPane;

/**
 * Common mapping between a chat input window component and a particular conversation
 */
public class ChatInputWindowConversationAdapter implements IChatInputWindowListener
{
   private ChatInputWindow itsChatInputWindow = new ChatInputWindow();
   private IConversation   itsConversation;

   @Override
   public boolean equals(Object obj)
   {
      if (obj instanceof ChatInputWindowConversationAdapter)
      {
         // Unwraps another adapter, so two adapters are equal exactly when they wrap the same
         // window instance; an adapter also equals its own bare window.
         obj = ((ChatInputWindowConversationAdapter) obj).itsChatInputWindow;
      }
      return itsChatInputWindow.equals(obj);
   }

   public void focus()
   {
      itsChatInputWindow.focus();
   }

   public JScrollPane getChatInputScrollPane()
   {
      return itsChatInputWindow.getChatInputScrollPane();
   }

   @Override
   public int hashCode()
   {
      return itsChatInputWindow.hashCode();
   }

   public void initComponents(IConversation conversation)
   {
      itsConversation = conversation;
      itsChatInputWindow.setChatInputListener(this);
      itsChatInputWindow.initComponents();
   }

   /**
    * Replaces the adapter as the window's listener, so from then on input no longer reaches the
    * conversation.
    */
   public void setChatInputListener(IChatInputWindowListener listener)
   {
      itsChatInputWindow.setChatInputListener(listener);
   }

   public void setResources(IResources resources)
   {
      itsChatInputWindow.setResources(resources);
   }

   public void setTextComponentFactory(TextComponentFactory factory)
   {
      itsChatInputWindow.setTextComponentFactory(factory);
   }

   @Override
   public String toString()
   {
      return itsChatInputWindow.toString();
   }

   public void onChatInput(String text)
   {
      itsConversation.sendMessage(text);
   }

   public void onQuickChatInput(String text)
   {
      onChatInput(text);
   }

   public void showWebShareClosedState()
   {
      itsChatInputWindow.showWebShareClosedState();
   }

}
