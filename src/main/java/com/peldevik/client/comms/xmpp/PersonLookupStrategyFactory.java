/*
 * Picks how people in a conversation are looked up: one shared external-chat strategy for external
 * conversations and one shared message-archive strategy for everything else, both given the
 * contact stores through setContactStores.
 */
package com.peldevik.client.comms.xmpp;

import com.peldevik.client.comms.xmpp.external.ExternalChatPersonLookupStrategy;
import com.peldevik.client.comms.xmpp.packet.archive.comms.MessageArchivePersonLookupStrategy;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.NonContactStore;

public class PersonLookupStrategyFactory
{
  private final ExternalChatPersonLookupStrategy itsExternalStrategy = new ExternalChatPersonLookupStrategy();
  private final MessageArchivePersonLookupStrategy itsArchiveStrategy = new MessageArchivePersonLookupStrategy();

  public void setContactStores(ContactStore contactStore, NonContactStore nonContactStore)
  {
    itsExternalStrategy.setContactStore(contactStore);
    itsArchiveStrategy.setContactStores(contactStore, nonContactStore);
  }

  public IPersonLookupStrategy get(IConversation conversation)
  {
    // A null conversation falls through to the archive strategy.
    if (conversation != null && conversation.isExternalConversation())
    {
      return itsExternalStrategy;
    }
    else
    {
      return itsArchiveStrategy;
    }
  }

  /**
   * Returns the same shared archive instance that get hands out, not a new one.
   */
  public MessageArchivePersonLookupStrategy createArchiveStrategy()
  {
    return itsArchiveStrategy;
  }
}
