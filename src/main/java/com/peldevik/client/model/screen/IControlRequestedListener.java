package com.peldevik.client.model.screen;

import com.peldevik.client.model.IConversation;

/**
 * Tells the sharer that a remote user wants control of the shared screen.
 */
public interface IControlRequestedListener {
  /**
   * We've received a request for control from a remote user
   * 
   * @param request
   *          details of the requesting user
   */
  void controlRequested(IConversation aConversation,
      IPendingControlRequest request);
}
