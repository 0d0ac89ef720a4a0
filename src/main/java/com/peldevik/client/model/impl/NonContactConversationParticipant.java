/*
 * Represents a chat participant who is not on the contact list, keyed by its Jid. Equality, hash
 * code and the conversation unique id all derive from the Jid, so two instances with the same Jid
 * are interchangeable in sets and maps even if their nicknames or user ids differ. NonContactStore
 * creates these through the three-argument constructor, which marks the person available. The
 * no-argument constructor goes through Person's default constructor, leaving the Jid null and the
 * person invalid.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.gui.person.IContactVisitor;
import com.peldevik.client.model.clientfeatures.IClientFeatures;
import com.peldevik.client.model.clientfeatures.impl.WebClientFeatures;
import com.peldevik.common.model.UserId;

import org.jivesoftware.smack.packet.Presence;

/**
 * This should only be used by the NonContactStore.  All non-contacts are registered in the store
 * and any get methods in the NonContactStore should return the existing object.
 */
public class NonContactConversationParticipant extends Person implements
    IXmppAddressablePerson {
  private Jid itsJid;
  private UserId itsUserId;
  /**
   * Every non-contact reports web client features, and nothing in this class replaces them.
   */
  private IClientFeatures itsClientFeatures = new WebClientFeatures();

  public NonContactConversationParticipant() {
    // null constructor
  }

  public NonContactConversationParticipant(UserId userId, Jid jid, String nickname) {
    super(nickname, new Presence(Presence.Type.AVAILABLE));
    itsJid = jid;
    itsUserId = userId;
  }

  public UserId getUserId() {
    return itsUserId;
  }

  public Jid getJid() {
    return itsJid;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof NonContactConversationParticipant)) {
      return false;
    }

    NonContactConversationParticipant that = (NonContactConversationParticipant) obj;
    return itsJid.equals(that.itsJid);
  }

  @Override
  public int hashCode() {
    return itsJid.hashCode();
  }

  @Override
  public String getConversationUniqueId() {
    return itsJid.toString();
  }

  @Override
  public boolean isFavourite() {
    return false;
  }

  public void visit(IContactVisitor visitor) {
    visitor.acceptNonContact(this);
  }

  public IClientFeatures getClientFeatures() {
    return itsClientFeatures;
  }
}
