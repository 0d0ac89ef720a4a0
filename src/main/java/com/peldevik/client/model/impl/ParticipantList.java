/*
 * Holds the ordered, duplicate-free participants of a conversation, excluding the local user, and
 * derives views and labels from them. add filters out isMe persons and anything already present by
 * equals, so for non-contacts duplicates are judged by Jid. size then drives the empty, one-to-one
 * and group predicates, and lookups and string building walk the list in insertion order.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IParticipantList;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IPersonToStringConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ParticipantList implements IParticipantList {
  private static final String kDefaultSeparator = ", ";

  public static final IPersonToStringConverter kPersonToNicknameConverter = new PersonToNicknameConverter();

  /**
   * Code writing to this field directly skips the isMe and duplicate checks that add applies;
   * getParticipants hands out a read-only view instead.
   */
  public final List<IPerson> itsParticipants;

  public ParticipantList() {
    itsParticipants = new ArrayList<IPerson>();
  }

  public void add(Collection<? extends IPerson> persons) {
    for (IPerson person : persons) {
      add(person);
    }
  }

  public void add(IPerson aPerson) {
    if (aPerson.isMe()) {
      return;
    }

    // contains uses equals, so a second NullPerson is still added because a NullPerson equals only
    // itself.
    if (itsParticipants.contains(aPerson)) {
      return;
    }

    itsParticipants.add(aPerson);
  }

  public void remove(IPerson aPerson) {
    itsParticipants.remove(aPerson);
  }

  public Collection<IPerson> getParticipants() {
    return Collections.unmodifiableCollection(itsParticipants);
  }

  public Collection<IXmppAddressablePerson> getXmppAddressableParticipants() {
    List<IXmppAddressablePerson> addressableParticipants = new ArrayList<IXmppAddressablePerson>();
    for (IPerson person : itsParticipants) {
      if (person instanceof IXmppAddressablePerson) {
        addressableParticipants.add((IXmppAddressablePerson) person);
      }
    }
    return addressableParticipants;
  }

  public List<Contact> getContacts() {
    List<Contact> contacts = new ArrayList<Contact>();
    for (IPerson person : itsParticipants) {
      if (person instanceof Contact) {
        contacts.add((Contact) person);
      }
    }
    return contacts;
  }

  /**
   * Example: two participants who are not the local user give size 2, so isGroup is true and
   * isOneToOne is false; the local user never counts because add drops it.
   */
  public boolean isGroup() {
    return size() > 1;
  }

  public boolean isEmpty() {
    return size() == 0;
  }

  public boolean isOneToOne() {
    return size() == 1;
  }

  public int size() {
    return itsParticipants.size();
  }

  /**
   * Returns the first addressable participant with an equal Jid, in insertion order, or a new
   * NullPerson, never null.
   */
  public IPerson findByJid(Jid jid) {
    for (IXmppAddressablePerson person : getXmppAddressableParticipants()) {
      if (person.getJid().equals(jid)) {
        return person;
      }
    }
    return new NullPerson();
  }

  public boolean contains(IPerson person) {
    return itsParticipants.contains(person);
  }

  @Override
  public String toString() {
    return toString(kPersonToNicknameConverter, kDefaultSeparator);
  }

  /**
   * Converts the list to a string using the specified separator to separate
   * the elements in the list.
   * 
   * @param separator
   *          The separator to use
   * @return The generated string
   */
  public String toString(String separator) {
    return toString(kPersonToNicknameConverter, separator);
  }

  /**
   * The separator is appended only when another element follows, so nicknames A, B and C with ", "
   * give "A, B, C", and an empty list gives an empty string.
   */
  public String toString(IPersonToStringConverter converter, String separator) {
    StringBuilder fBuilder = new StringBuilder();
    Iterator<IPerson> fIter = itsParticipants.iterator();
    while (fIter.hasNext()) {
      IPerson fI = fIter.next();
      fBuilder.append(converter.convert(fI));
      if (fIter.hasNext()) {
        fBuilder.append(separator);
      }
    }
    return fBuilder.toString();
  }

  private static class PersonToNicknameConverter implements IPersonToStringConverter {
    public String convert(IPerson element) {
      return element.getNickname();
    }
  }
}
