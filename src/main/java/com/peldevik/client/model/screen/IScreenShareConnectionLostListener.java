package com.peldevik.client.model.screen;

import com.peldevik.client.model.IConversation;

/**
 * Receives notice of network loss during a screen share.
 */
public interface IScreenShareConnectionLostListener {

  /**
   * Called if there is a connection problem and we had been screen sharing
   * 
   * @param aConversation
   *          the conversation that the problem is happening on
   */
  public void connectionLost(IConversation aConversation);
}
