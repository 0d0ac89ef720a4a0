package com.peldevik.client.model.screen;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;

import java.util.Date;

/**
 * This interface represents a showme request which is currently pending by the
 * current user.
 * 
 */
public interface IPendingShowMeRequest {

  /**
   * Accept this show-me request and start screen sharing
   */
  void accept();

  /**
   * Decline this show-me request
   */
  void decline();

  /**
   * Get the requester who has asked for the Show Me share
   */
  IPerson getRequester();

  /**
   * Get the sharer to be who will approve or decline the Show Me share
   */
  IPerson getSharerToBe();

  /**
   * Get the conversation on which the request was made
   */
  public IConversation getConversation();

  /**
   * Get the time of the request
   */
  Date getRequestTime();

  /**
   * Moves this pending request onto another conversation, so that getConversation reports the new
   * one afterwards.
   */
  void switchConversation(IConversation aNewConversation);

}
