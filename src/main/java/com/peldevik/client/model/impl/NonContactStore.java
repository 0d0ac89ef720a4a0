package com.peldevik.client.model.impl;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationListener;
import com.peldevik.common.model.UserId;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This is a store to keep track of people who aren't yet contacts, meaning I haven't added them
 * to my contact list yet.  This keeps track of who I've seen and who are associated with each
 * conversation.  This way, when the last conversation is removed with a particular non-contact
 * we can remove them from the store.
 */
public class NonContactStore {
  /**
   * Links one non-contact to every conversation they have been seen in. The entry lives only while
   * that set is non-empty.
   */
  private class Entry {
    NonContactConversationParticipant itsPerson;
    Set<ConversationId> itsRelatedConversations = new HashSet<ConversationId>();

    Entry(NonContactConversationParticipant person, ConversationId conversationId) {
      itsPerson = person;

      itsRelatedConversations.add(conversationId);
    }

    void add(ConversationId conversationId) {
      itsRelatedConversations.add(conversationId);
    }

    // returns true if no conversation IDs left in this entry
    boolean remove(ConversationId conversationId) {
      itsRelatedConversations.remove(conversationId);

      return itsRelatedConversations.isEmpty();
    }
  }

  /**
   * Keyed by user id, while participant equality uses the JID. A second sighting with a new JID or
   * nickname keeps the first object.
   */
  private Map<UserId, Entry> itsStore = new HashMap<UserId, Entry>();

  public NonContactStore() {
  }

  /**
   * Creates the participant on first sighting only. Later calls just record the extra
   * conversation, and duplicate ids collapse in the set.
   */
  public void seen(UserId userId, Jid jid, String nickName, ConversationId conversationId) {
    Entry entry = itsStore.get(userId);
    if (entry == null) {
      NonContactConversationParticipant person = new NonContactConversationParticipant(userId, jid, nickName);
      entry = new Entry(person, conversationId);
      itsStore.put(userId, entry);
    }
    else {
      entry.add(conversationId);
    }
  }

  public IXmppAddressablePerson find(UserId userId) {
    Entry entry = itsStore.get(userId);
    if (entry != null) {
      return entry.itsPerson;
    }

    // Never returns null. An unknown user gets a fresh NullPerson that equals nothing but itself.
    return new NullPerson();
  }

  private void removeEntriesFor(IConversation conversation) {
    // The cast means only Conversation instances can be passed here, or a ClassCastException is
    // thrown.
    ConversationId conversationId = ((Conversation) conversation).getConversationId();

    for (Iterator<Map.Entry<UserId, Entry>> iter = itsStore.entrySet().iterator(); iter.hasNext();) {
      Map.Entry<UserId, Entry> pair = iter.next();

      if (pair.getValue().remove(conversationId)) {
        // Removing through the iterator is what allows entries to be dropped during the walk
        // without a ConcurrentModificationException.
        iter.remove();
      }
    }
  }

  /**
   * Each call returns a new listener. Only removal events change the store, and all other events
   * are ignored.
   */
  public IConversationListener getConversationListener() {
    return new IConversationListener() {

      public void replaceConversation(IConversation existingConversation, IConversation replacement) {
      }

      public void conversationsActivity(List<IConversation> conversation) {
      }

      public void conversationsAdded(List<IConversation> conversation) {
      }

      public void conversationRemoved(IConversation conversation) {
        removeEntriesFor(conversation);
      }

      public void conversationRead(IConversation conversation) {
      }
    };
  }
}
