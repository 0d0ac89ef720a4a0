package com.peldevik.client.comms.xmpp;

import com.peldevik.client.comms.xmpp.packet.conversation.IMessageExtension;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationFoundOrCreatedCallback;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.ConversationFactory;
import com.peldevik.client.model.impl.IXmppAddressablePerson;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;
import com.peldevik.common.model.MessageSequenceNumber;

import java.util.Collection;
import java.util.List;

/**
 * Interface for sending and receiving IM conversation stuff to and from the
 * server.
 */
public interface IXmppChatComms
{

  /**
   * The existing conferencing objects let a new conversation take over calls or web shares already
   * running.
   */
  public void start( List< ? extends IPerson> to, IConversationFoundOrCreatedCallback callback, ConversationFactory conversations, MeetingVoiceConferencing existingAcdVideoConf, MeetingWebConferencing existingAcdWebConf);

  public void leave(Conversation conversation);

  public void sendMessage(Conversation conversation, String text);

  public void sendMessage(Conversation conversation, IMessageExtension content);

  public void sendMessage(Conversation conversation, String body, IMessageExtension content);

  /**
   * Marks the inclusive range from first to last as read.
   */
  void markMessagesAsRead(Conversation conversation, MessageSequenceNumber first, MessageSequenceNumber last);

  public void join(Conversation conversation);

  /**
   * Adds contacts to an existing conversation rather than starting a new one.
   */
  public void addUsersToConversation(Conversation c, Collection<Contact> toAdd);

  /**
   * fetches archived chat history for specified persons from service
   *
   * @param persons
   *          the list of persons for whom we want to retrieve archive
   *          messages
   * @param c
   *          the conversation the history is fetched for
   */
  public void fetchChatHistory(Collection<IXmppAddressablePerson> persons, IConversation c);
}
