package com.peldevik.client.model.screen;

import com.peldevik.client.model.IConversation;

/**
 * Receives start and end events for screen shares, keyed by conversation.
 */
public interface IScreenShareStartStopListener {

  /**
   * Called by the ScreenShareManager when a screenshare has started
   * 
   * @param aConversation
   *          the conversation in question
   * @param anIsAuto
   *          whether this was triggered automatically
   */
  public void shareStarted(IConversation aConversation, boolean anIsAuto);

  /**
   * Called by the ScreenShareManager when a screen share has ended
   * 
   * @param aConersation
   *          the conversation in question
   */
  public void shareEnded(IConversation aConersation);
}
