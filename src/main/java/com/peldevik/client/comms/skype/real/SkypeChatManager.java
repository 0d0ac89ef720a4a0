/*
 * Maps Skype bridge chats onto the client's conversation model and passes reads and sends back to
 * the bridge. Incoming messages go through chatMessageReceived on the Swing thread, which finds or
 * builds the matching Conversation, replays earlier history as historical messages and then adds
 * the new one. startConversation builds a conversation for chosen contacts and opens the bridge
 * chat on a worker thread. Both paths record the bridge chat in itsConversationToChat under the
 * conversation's id, and markMessagesAsRead, sendMessage and tearDownSkypeConversations find their
 * chats through that map. The injected collaborators are used directly, so the setters must run
 * before any chat traffic.
 */
package com.peldevik.client.comms.skype.real;

import com.peldevik.client.comms.skype.bridge.SkypeBridge;
import com.peldevik.client.comms.skype.bridge.SkypeBridgeException;
import com.peldevik.client.comms.skype.bridge.listeners.ISkypeChatListener;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeChat;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeChatMessage;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeUser;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IConversationFoundOrCreatedCallback;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.ConversationFactory;
import com.peldevik.client.model.impl.ConversationId;
import com.peldevik.client.model.impl.ConversationRemover;
import com.peldevik.client.model.impl.ConversationStore;
import com.peldevik.client.model.impl.skype.SkypeContact;
import com.peldevik.client.model.impl.skype.SkypeContactImpl;
import com.peldevik.common.model.MessageSequenceNumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

public class SkypeChatManager implements ISkypeChatListener
{
   private SkypeBridge itsSkypeBridge;
   private SkypeContactConverter itsSkypeContactConverter;
   private ContactStore itsContactStore;
   private ConversationStore itsConversationStore;
   private ConversationFactory itsConversationFactory;
   private Contact itsCurrentUser;
   private ConversationRemover itsConversationRemover;

   /**
    * Links each conversation id to its bridge chat. startConversation fills it on the Swing thread
    * and getConversationForChat fills it when it builds a conversation; for a conversation with no
    * entry, get returns null and that null is what reaches the bridge.
    */
   private final Map<ConversationId, SkypeBridgeChat> itsConversationToChat = new HashMap<ConversationId, SkypeBridgeChat>();

   public void setSkypeContactConverter(SkypeContactConverter aSkypeContactConverter)
   {
      itsSkypeContactConverter = aSkypeContactConverter;
   }

   public void setSkypeBridge(SkypeBridge aSkypeBridge)
   {
      itsSkypeBridge = aSkypeBridge;
   }

   public void setContactStore(ContactStore aContactStore)
   {
      itsContactStore = aContactStore;
   }

   public void setConversationStore(ConversationStore aStore)
   {
      itsConversationStore = aStore;
   }

   public void setConversationFactory(ConversationFactory aFactory)
   {
      itsConversationFactory = aFactory;
   }

   public void setConversationRemover(ConversationRemover aRemover)
   {
      itsConversationRemover = aRemover;
   }

   public void setCurrentUser(Contact aCurrentUser)
   {
      itsCurrentUser = aCurrentUser;
   }

   /**
    * Bridge callback whose work is queued onto the Swing thread, so lookup and message adding
    * happen there. Passing false makes a newly built conversation skip the last history entry, and
    * this message is then added as a live, non-historical one.
    */
   public void chatMessageReceived(final SkypeBridgeChat aChat, final SkypeBridgeChatMessage aMessage)
   {
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            Conversation aConversation = getConversationForChat(aChat, false);
            aConversation.addMessage(generateMessageFromSkypeMessage(aMessage, false));
         }
      });
   }

   /**
    * The bridge call runs on a new thread so the caller is not blocked; the whole chat is marked
    * read, and a failure is only printed.
    */
   void markMessagesAsRead(Conversation aConversation, MessageSequenceNumber aMostRecentReadMessage, MessageSequenceNumber aHighestPermittedSequenceNumber)
   {
      final SkypeBridgeChat bridgeChat = itsConversationToChat.get(aConversation.getConversationId());
      new Thread()
      {
         @Override
         public void run()
         {
            try
            {
               itsSkypeBridge.getChatManager().markChatAsRead(bridgeChat);
            }
            catch (SkypeBridgeException e)
            {
               e.printStackTrace();
            }
         }
      }.start();
   }

   /**
    * Each message gets its own thread, so two quick sends run concurrently and the order in which
    * they reach the bridge is not fixed by the order of the calls; failures are only printed.
    */
   void sendMessage(final Conversation aConversation, final String aMessage)
   {
      final SkypeBridgeChat bridgeChat = itsConversationToChat.get(aConversation.getConversationId());
      Thread aSkypeMessageSendingThread = new Thread()
      {
         @Override
         public void run()
         {
            try
            {
               itsSkypeBridge.getChatManager().sendChatMessage(bridgeChat, aMessage);
            }
            catch (SkypeBridgeException e)
            {
               e.printStackTrace();
            }
         }
      };
      aSkypeMessageSendingThread.start();
   }

   /**
    * Each participant adds "-" plus its Skype id to "skype", so ids "a" and "b" give "skype-a-b"
    * whatever the list order: the ids are sorted as the bridge sorts a chat's participants, so the
    * id is the one SkypeConversationId gives the chat, and its calls find this conversation.
    */
   void startConversation(final List<SkypeContactImpl> aParticipants, final IConversationFoundOrCreatedCallback aCallback, ConversationFactory factory)
   {
      StringBuffer aConversationIdString = new StringBuffer("skype");
      List<SkypeBridgeUser> aSortedUsers = extractBridgeParticipants(aParticipants);
      // Sorting a separate list leaves aParticipants in the caller's order, and that order is what
      // the conversation and startChat receive.
      Collections.sort(aSortedUsers);
      for (int i = 0; i < aParticipants.size(); ++i)
      {
         // The type check sits inside the loop, so a non-Skype entry throws before any
         // conversation is created.
         if (!(aParticipants.get(i) instanceof SkypeContact))
            throw new RuntimeException("Cannot start a skype conversation with a non-skype contact");
         aConversationIdString.append("-");
         aConversationIdString.append(aSortedUsers.get(i).getSkypeId());
      }
      final ConversationId id = new ConversationId(aConversationIdString.toString());
      // The conversation exists before the bridge chat starts, but the caller receives it only
      // through the callback.
      final Conversation conv = factory.createSkypeConversation(id, aParticipants);
      new Thread()
      {
         @Override
         public void run()
         {
            try
            {
               // startChat blocks, so it and the history replay run on the worker thread; every
               // message already in the history is added as historical.
               final SkypeBridgeChat bridgeChat = itsSkypeBridge.getChatManager().startChat(extractBridgeParticipants(aParticipants));
               List chatHistory = bridgeChat.getChatHistory();
               for (int i = 0; i < chatHistory.size(); i++)
               {
                  SkypeBridgeChatMessage aMessage = (SkypeBridgeChatMessage) chatHistory.get(i);
                  Message aConversationMessage = generateMessageFromSkypeMessage(aMessage, true);
                  conv.addMessage(aConversationMessage);
               }
               // The map entry is made in the same Swing runnable, just before the callback, so
               // the chat can be looked up once the callback fires. If the bridge throws, the
               // callback is never called.
               SwingUtilities.invokeLater(new Runnable()
               {
                  public void run()
                  {
                     itsConversationToChat.put(id, bridgeChat);
                     aCallback.conversationFoundOrCreated(conv);
                  }
               });
            }
            catch (SkypeBridgeException e)
            {
               e.printStackTrace();
            }

         }
      }.start();
   }

   /**
    * The author is the current user when the bridge flags the sender as such; otherwise it is the
    * contact-store entry for the user id derived from the Skype id. The sequence number is the
    * timestamp in milliseconds, so two messages from the same millisecond get equal numbers.
    */
   Message generateMessageFromSkypeMessage(SkypeBridgeChatMessage aMessage, boolean aIsHistorical)
   {
      Contact anAuthor = null;
      if (aMessage.getFrom().isCurrentUser())
      {
         anAuthor = itsCurrentUser;
      }
      else
      {
         anAuthor = itsContactStore.findByUserId(SkypeContactImpl.getUserIdForSkypeId(aMessage.getFrom().getSkypeId()));
      }
      Message aConversationMessage = new Message(anAuthor, aMessage.getBody());
      aConversationMessage.setType(Message.MessageType.SkypeChatMessage);
      aConversationMessage.setTimestamp(aMessage.getTimestamp());
      aConversationMessage.setSequenceNumber(new MessageSequenceNumber(aMessage.getTimestamp().getTime()));
      aConversationMessage.setHistorical(aIsHistorical);
      return aConversationMessage;
   }

   /**
    * Package entry point that replays the whole history, last message included, when it has to
    * build a conversation.
    */
   Conversation getConversationForChat(SkypeBridgeChat aNewSkypeBridgeChat)
   {
      return getConversationForChat(aNewSkypeBridgeChat, true);
   }

   /**
    * Each recorded id is looked up, and the conversation is removed only if the store still
    * reports it valid. The map is not cleared here, so its entries remain after teardown.
    */
   void tearDownSkypeConversations()
   {
      Set<ConversationId> allSkypeConversationIds = itsConversationToChat.keySet();
      Iterator<ConversationId> it = allSkypeConversationIds.iterator();
      while (it.hasNext())
      {
         Conversation aSkypeConversation = itsConversationStore.findByConversationId(it.next());
         if (aSkypeConversation.isValid())
         {
            itsConversationRemover.remove(aSkypeConversation);
         }
      }
   }

   /**
    * An existing valid conversation is returned untouched, with no history replay and no map
    * update. Only when the store has no valid one for the id SkypeConversationId derives is a
    * conversation built, filled and recorded.
    */
   private Conversation getConversationForChat(SkypeBridgeChat aNewSkypeBridgeChat, boolean aShouldApplyLastMessage)
   {
      SkypeConversationId aConversationId = new SkypeConversationId(aNewSkypeBridgeChat);
      Conversation aConversation = itsConversationStore.findByConversationId(aConversationId);
      if (!aConversation.isValid())
      {
         aConversation = createSkypeConversationFromParticipants(aNewSkypeBridgeChat.getParticipants(), aConversationId);
         List chatHistory = aNewSkypeBridgeChat.getChatHistory();
         int messageCount = chatHistory.size();
         // Example: with three history entries and false, entries 0 and 1 are added; with an empty
         // history the count becomes -1 and the loop does not run.
         if (!aShouldApplyLastMessage)
         {
            --messageCount;
         }
         for (int i = 0; i < messageCount; i++)
         {
            aConversation.addMessage(generateMessageFromSkypeMessage((SkypeBridgeChatMessage) chatHistory.get(i), true));
         }
         itsConversationToChat.put(aConversationId, aNewSkypeBridgeChat);
      }
      return aConversation;
   }

   /**
    * Converting users to contacts leaves out the current user.
    */
   private Conversation createSkypeConversationFromParticipants(List<SkypeBridgeUser> aParticipants, ConversationId aConversationId)
   {
      List<Contact> aContactParticipants = itsSkypeContactConverter.convertSkypeUsersToContacts(aParticipants);
      return  itsConversationFactory.createSkypeConversation(aConversationId, aContactParticipants);
   }

   /**
    * Keeps the input order, giving one bridge user per contact.
    */
   private List<SkypeBridgeUser> extractBridgeParticipants(List<SkypeContactImpl> aParticipants)
   {
      List<SkypeBridgeUser> users = new ArrayList<SkypeBridgeUser>();
      for (int i = 0; i < aParticipants.size(); i++)
      {
         users.add(aParticipants.get(i).getSkypeUser());
      }
      return users;
   }
}
