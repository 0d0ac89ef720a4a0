/*
 * Base for people in the model: it holds a nickname and a presence, orders people by
 * case-sensitive nickname, and makes subclasses define equality. The no-argument constructor
 * yields an invalid placeholder named unknown with an error presence, and isMe is false unless
 * overridden.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.model.IPerson;

import org.jivesoftware.smack.packet.Presence;

public abstract class Person implements IPerson {
  protected String itsNickname;
  protected Presence itsPresence;
  protected boolean itsIsValid = true;

  @Override
  public abstract boolean equals(Object obj);

  @Override
  public abstract int hashCode();

  @Override
  public String toString() {
    return itsNickname;
  }

  public Person() {
    this("unknown", new Presence(Presence.Type.ERROR));
    itsIsValid = false;
  }

  public Person(String nickname, Presence presence) {
    itsNickname = nickname;
    itsPresence = presence;
  }

  public String getNickname() {
    return itsNickname;
  }

  public Presence getPresence() {
    return itsPresence;
  }

  public boolean isValid() {
    return itsIsValid;
  }

  public boolean isMe() {
    return false;
  }

  public int compareTo(IPerson person) {
    // The comparison is case-sensitive, so Zed sorts before alice; PersonComparator ignores case
    // instead.
    return itsNickname.compareTo(person.getNickname());
  }

  public abstract String getConversationUniqueId();
}
