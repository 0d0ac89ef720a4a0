/*
 * Moves the user from one conversation to another by telling each interested component in turn.
 * Its five collaborators are injected through setters. All must be set before switchConversation
 * runs with a real change, because each is called without a null check; the call managers are
 * needed only when switchCalls is true. Nothing happens when the requested conversation is invalid
 * or equal to the current one.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.comms.xmpp.listener.IConfCallInviteIncomingMessageHandler;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.call.video.IVideoCallManager;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCallManager;
import com.peldevik.client.model.impl.notifiers.ConversationListenerNotifier;
import com.peldevik.client.model.impl.screen.IScreenShareIncomingMessageHandler;

public class SwitchConversationManager {
  private ConversationListenerNotifier itsConversationListenerNotifier;
  private IScreenShareIncomingMessageHandler itsMessageHandler;
  private IConfCallInviteIncomingMessageHandler itsConfCallInviteIncomingMessageHandler;
  private IYuuvoxCallManager itsYuuvoxCallManager;
  private IVideoCallManager itsVideoCallManager;

  public void setConfCallInviteIncomingMessageHandler(
      IConfCallInviteIncomingMessageHandler confCallInviteIncomingMessageHandler) {
    itsConfCallInviteIncomingMessageHandler = confCallInviteIncomingMessageHandler;
  }

  public void setConversationListenerNotifier(ConversationListenerNotifier conversationListenerNotifier) {
    itsConversationListenerNotifier = conversationListenerNotifier;
  }

  public void setMessageHandler(IScreenShareIncomingMessageHandler messageHandler) {
    itsMessageHandler = messageHandler;
  }

  public void setYuuvoxCallManager(IYuuvoxCallManager yuuvoxCallManager) {
    itsYuuvoxCallManager = yuuvoxCallManager;
  }

  public void setVideoCallManager(IVideoCallManager videoCallManager) {
    itsVideoCallManager = videoCallManager;
  }

  public void switchConversation(IConversation currentConversation, IConversation requestedConversation,
      boolean switchCalls) {
    // The validity check runs first, so an invalid request returns without touching
    // currentConversation; equal conversations skip every notification.
    if (requestedConversation.isValid() && !currentConversation.equals(requestedConversation)) {
      // Both conversations receive onConversationSwitch before the listener notifier and the
      // screen-share and conference-invite handlers run.
      currentConversation.onConversationSwitch();
      requestedConversation.onConversationSwitch();
      itsConversationListenerNotifier.notifyOfSwitchConversation(currentConversation, requestedConversation);
      itsMessageHandler.onSwitchConversation(currentConversation, requestedConversation);
      itsConfCallInviteIncomingMessageHandler.onSwitchConversation(currentConversation, requestedConversation);

      // With switchCalls false the Yuuvox and video call managers are never called, so they may
      // also be left unset.
      if (switchCalls) {
        itsYuuvoxCallManager.switchConversation(currentConversation, requestedConversation);
        itsVideoCallManager.switchConversation(currentConversation, requestedConversation);
      }
    }
  }
}
