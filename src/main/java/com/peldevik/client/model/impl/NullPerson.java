/*
 * Placeholder person that NonContactStore.find and ParticipantList.findByJid return when nothing
 * matches. It is invalid through Person's default constructor and ignores visitors. It equals only
 * itself, so two placeholders never compare equal or deduplicate in collections.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.gui.person.IContactVisitor;
import com.peldevik.client.model.clientfeatures.IClientFeatures;
import com.peldevik.client.model.clientfeatures.impl.NullClientFeatures;
import com.peldevik.common.model.UserId;

public class NullPerson extends Person implements IXmppAddressablePerson {
  @Override
  public boolean equals(Object obj) {
    return this == obj;
  }

  @Override
  public String getConversationUniqueId() {
    return "unknown";
  }

  @Override
  public int hashCode() {
    return System.identityHashCode(this);
  }

  public Jid getJid() {
    return new Jid("unknown@unknown");
  }

  public UserId getUserId() {
    return new UserId("unknown");
  }

  public boolean isFavourite() {
    return false;
  }

  public void visit(IContactVisitor visitor) {
  }

  public IClientFeatures getClientFeatures() {
    return new NullClientFeatures();
  }
}
