/*
 * Records a pending show-me request for one conversation and contact together with the time it was
 * made, so a later answer can be checked against it.
 */
package com.peldevik.client.model.impl.screen;

import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IConversation;

public class ShowMeRequest
{
  /**
   * 60 seconds, expressed in milliseconds.
   */
  private static final long kRequestValidityTimeMillis = 60 * 1000;
  private long itsRequestTimeMillis;
  private IConversation itsConversation;
  private Contact itsPerson;
  
  public ShowMeRequest(IConversation conversation, Contact person)
  {
    itsConversation = conversation;
    itsPerson = person;
    // record the request time
    itsRequestTimeMillis = System.currentTimeMillis();
  }

  /**
   * Conversation and contact are compared by identity, not with equals. The age check is strict: a
   * request made at time t is still valid at t + 60000 ms and invalid at t + 60001 ms. Wall-clock
   * time is used, so a change to the system clock shifts the window.
   */
  public boolean IsValid(IConversation conversation, Contact person)
  {
    // conversation can't be different
    if (conversation != itsConversation)
      return false;
    // person can't be different
    if (person != itsPerson)
      return false;
    // request expires after the validity time
    if (System.currentTimeMillis() - itsRequestTimeMillis > kRequestValidityTimeMillis)
      return false;
    
    return true;
  }
  
}
