/*
 * Turns Skype bridge call and conference events into conversation updates. For each event it finds
 * the matching conversation, adds a started, incoming or ended info message, attaches the bridge
 * call to the conversation's call object, sets the current user's on-a-call presence and notifies
 * the registered call listeners. Bridge callbacks are re-run on the Swing event thread through
 * invokeLater. User commands (mute, start, end, answer) run the bridge request on a new background
 * thread and then hop back to the Swing thread to update the conversation. Every collaborator
 * arrives through a setter and must be set before events or commands arrive.
 */
package com.peldevik.client.comms.skype.real;

import com.peldevik.client.comms.skype.CombinedContactFinder;
import com.peldevik.client.comms.skype.bridge.SkypeBridge;
import com.peldevik.client.comms.skype.bridge.SkypeBridgeException;
import com.peldevik.client.comms.skype.bridge.listeners.ISkypeCallListener;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeCall;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeCall.SkypeCallStatus;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeChat;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeConferenceCall;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeUser;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationCallListener;
import com.peldevik.client.model.IParticipantList;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.ISkypeConversationCall;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.Message.MessageType;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.ConversationFactory;
import com.peldevik.client.model.impl.ConversationId;
import com.peldevik.client.model.impl.ConversationStore;
import com.peldevik.client.model.impl.currentuser.CurrentUserPresence;
import com.peldevik.client.model.impl.notifiers.ConversationListenerNotifier;
import com.peldevik.client.model.impl.skype.SkypeContact;
import com.peldevik.client.model.impl.skype.SkypeContactImpl;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.model.UserId;
import com.peldevik.common.model.UserNotFoundException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;

public class SkypeCallManager implements ISkypeCallListener {

   private SkypeBridge itsSkypeBridge;
   private CombinedContactFinder itsCombinedContactFinder;
   private IResources itsResources;
   private Contact itsCurrentUser;
   private ContactStore itsContactStore;
   private CurrentUserPresence itsCurrentUserPresence;
   private ConversationListenerNotifier itsConversationListenerNotifier;
   private SkypeContactConverter itsSkypeContactConverter;
   private ConversationFactory itsConversationFactory;
   private ConversationStore itsConversationStore;

   /**
    * Filled by addConversationCallListeners and notified only by fireConversationCallUpdated and
    * fireConversationCallDurationUpdated.
    */
   private final Listeners<IConversationCallListener> itsCallChangeListeners = new Listeners<IConversationCallListener>();

   public void setCombinedContactFinder(CombinedContactFinder aCombinedContactFinder) {
      itsCombinedContactFinder = aCombinedContactFinder;
   }

   public void addConversationCallListeners(IConversationCallListener aListener) {
      itsCallChangeListeners.addListener(aListener); }

   public void setSkypeContactConverter(SkypeContactConverter aSkypeContactConverter) {
      itsSkypeContactConverter = aSkypeContactConverter; }

   public void setConversationStore(ConversationStore aConversationStore) {
      itsConversationStore = aConversationStore; }

   public void setConversationFactory(ConversationFactory aConversationFactory) {
      itsConversationFactory = aConversationFactory; }

   public void setSkypeBridge(SkypeBridge aSkypeBridge) {
      itsSkypeBridge = aSkypeBridge; }

   public void setCurrentUser(Contact aCurrentUser) {
      itsCurrentUser = aCurrentUser; }

   public void setResources(IResources aResources) {
      itsResources = aResources; }

   public void setContactStore(ContactStore aContactStore) {
      itsContactStore = aContactStore; }

   public void setCurrentUserPresence(CurrentUserPresence aCurrentUserPresence) {
      itsCurrentUserPresence = aCurrentUserPresence; }

   public void setConversationListenerNotifier(ConversationListenerNotifier aConversationListenerNotifier) {
      itsConversationListenerNotifier = aConversationListenerNotifier; }


   /**
    * Reads straight from the bridge's call manager without touching any conversation, so
    * setSkypeBridge must have been called first.
    */
   public SkypeBridgeCall getInProgressCall() {
      return itsSkypeBridge.getCallManager().getInProgressCall();
   }

   /**
    * The bridge request runs on its own thread so the caller does not wait. A failure is only
    * printed, and isMuted called right afterwards can still return the old state because the
    * change happens on the other thread.
    */
   public void setMute(final boolean aIsMuted) {
      Thread thread = new Thread() {
         @Override
         public void run() {
            try {
               itsSkypeBridge.setMuted(aIsMuted);
            } catch (SkypeBridgeException e) {
               e.printStackTrace();
            }
         }
      };
      thread.start();
   }

   /**
    * Runs synchronously on the caller's thread, and a bridge failure is reported as not muted.
    */
   public boolean isMuted() {
      try {
         return itsSkypeBridge.isMuted();
      } catch (SkypeBridgeException e) {
         e.printStackTrace();
         return false;
      }
   }

   /**
    * All work is deferred to the Swing thread so the conversation model and listeners are touched
    * only there. If findOrCreateConversation returns an invalid conversation, no message, call or
    * presence change is made.
    */
   public void skypeCallStarted(final SkypeBridgeCall aCall) {
      SwingUtilities.invokeLater(new Runnable() {
         @Override
         public void run() {
            final IConversation conversation = findOrCreateConversation(aCall);
            if (!conversation.isValid()) {
               return;
            }
            SkypeBridgeUser starter = aCall.getHost();
            // Defaults describe a call the current user started; both are replaced below when
            // another user is the host.
            Contact from = itsCurrentUser;
            String body = itsResources.getString("messages.info.skypecall.started");
            MessageType messageType = MessageType.SkypeCallStarted;

            // If the call was started by someone else, the message comes from them.
            if (!starter.isCurrentUser()) {
               // The host's Skype id is mapped to a user id and then looked up in the contact
               // store, so the message shows the remote host as sender.
               from = itsContactStore.findByUserId(SkypeContactImpl.getUserIdForSkypeId(starter.getSkypeId()));

               // If the call is in ringing mode and the current user is NOT the host, then it is incoming.
               if (aCall.getCallStatus() == SkypeCallStatus.kRinging && !starter.isCurrentUser()) {
                  body = itsResources.getString("messages.info.skypecall.incoming");
                  messageType = MessageType.SkypeCallRequest;
               }
            }
            Message message = new Message(from, body, new Date(), false, messageType);
            conversation.addMessage(message);
            ((ISkypeConversationCall) conversation.getConversationCall()).setSkypeCall(aCall);
            fireConversationCallUpdated(conversation);
            // Only a call that is already in progress announces the conversation as added; a
            // ringing call does not.
            if (aCall.getCallStatus() == SkypeCallStatus.kInProgress) {
               itsConversationListenerNotifier.notifyOfConversationsAdded(Collections.singletonList(conversation));
            }

            // Presence is true only for kInProgress, so a ringing call leaves the user marked as
            // not on a call.
            itsCurrentUserPresence.setIsOnACall(aCall.getCallStatus() == SkypeCallStatus.kInProgress);
         }
      });
   }

   /**
    * Also runs on the Swing thread. It adds an ended message, refreshes presence on status
    * changes, merges new call participants into the conversation and then notifies listeners.
    */
   public void skypeCallUpdated(final SkypeBridgeCall aCall) {
      SwingUtilities.invokeLater(new Runnable() {
         @Override
         public void run() {
            final IConversation conversation = findOrCreateConversation(aCall);
            if (!conversation.isValid()) {
               return;
            }
            if (aCall.getCallStatus() == SkypeCallStatus.kEnded) {
               String body = itsResources.getString("messages.info.skypecall.ended");
               Message message = new Message(itsCurrentUser, body, new Date(), false, MessageType.SkypeCallEnded);
               if (conversation.isValid()) {
                  conversation.addMessage(message);
               } else {
                  System.out.println("Did not find conversation - skype combined contacts failure");
               }
            }
            // Guarding on hasStatusChanged means presence is written only on a status transition,
            // not on every update of the same call.
            if (aCall.hasStatusChanged()) {
               itsCurrentUserPresence.setIsOnACall(aCall.getCallStatus() == SkypeCallStatus.kInProgress);
            }

            List<SkypeBridgeUser> callParticipants = aCall.getParticipants();
            IParticipantList conversationParticipants = conversation.getRecipients();
            // The participant merge runs only when the counts differ. Example: a call with 3
            // participants against a conversation with 2 looks up all three and adds only those
            // that are valid and not already present. Participants are only ever added, so a call
            // with fewer people than the conversation removes no one.
            if (callParticipants.size() != conversationParticipants.getParticipants().size()) {
               List<IPerson> newParticipants = new ArrayList<IPerson>();
               for (int i = 0; i < callParticipants.size(); i++) {
                  SkypeBridgeUser skypeBridgeUser = callParticipants.get(i);
                  UserId userId = SkypeContactImpl.getUserIdForSkypeId(skypeBridgeUser.getSkypeId());
                  Contact contactParticipant = itsContactStore.findByUserId(userId);
                  // A participant with no stored contact yields an invalid placeholder, which is
                  // not added.
                  if (contactParticipant.isValid() && !conversationParticipants.contains(contactParticipant)) {
                     newParticipants.add(contactParticipant);
                  }
               }
               // The list can be empty when every looked-up contact is invalid or already present.
               conversation.addContactsToConversation(newParticipants);
            }
            fireConversationCallUpdated(conversation);
         }
      });
   }

   /**
    * Conference start is handled like a call start, but the conversation comes from
    * lookupConversation, which never creates one. Activity is announced with
    * notifyOfConversationsActivity rather than as an added conversation.
    */
   public void skypeConferenceStarted(final SkypeBridgeConferenceCall aBridgeConference) {
      SwingUtilities.invokeLater(new Runnable() {
         @Override
         public void run() {
            try {
               IConversation conversation = lookupConversation(aBridgeConference);
               // The starter is the roster's current user, not the conference host, so the sender
               // is taken from the contact store only when that user reports it is not the current
               // user.
               SkypeBridgeUser starter = itsSkypeBridge.getRosterManager().getCurrentUser();
               Contact from = itsCurrentUser;
               String body = itsResources.getString("messages.info.skypecall.started");
               MessageType messageType = MessageType.SkypeCallStarted;
               if (!starter.isCurrentUser()) {
                  from = itsContactStore.findByUserId(SkypeContactImpl.getUserIdForSkypeId(starter.getSkypeId()));
               }
               conversation.addMessage(new Message(from, body, new Date(), false, messageType));
               ((ISkypeConversationCall) conversation.getConversationCall()).setSkypeConferenceCall(aBridgeConference);
               fireConversationCallUpdated(conversation);
               itsConversationListenerNotifier.notifyOfConversationsActivity(Collections.singletonList(conversation));
               // Presence follows the conference's in-progress flag. A SkypeBridgeException
               // anywhere in the block is printed, and the remaining steps are skipped.
               itsCurrentUserPresence.setIsOnACall(aBridgeConference.isInProgress());
            } catch (SkypeBridgeException e) {
               e.printStackTrace();
            }
         }
      });
   }

   /**
    * Every update where the conference is no longer in progress adds an ended message. Presence is
    * rewritten on each update, not only on a change.
    */
   public void skypeConferenceUpdated(final SkypeBridgeConferenceCall aBridgeConference) {
      SwingUtilities.invokeLater(new Runnable() {
         @Override
         public void run() {
            IConversation conversation = lookupConversation(aBridgeConference);
            if (!aBridgeConference.isInProgress()) {
               String body = itsResources.getString("messages.info.skypecall.ended");
               conversation.addMessage(new Message(itsCurrentUser, body, new Date(), false, MessageType.SkypeCallEnded));
            }
            fireConversationCallUpdated(conversation);
            itsCurrentUserPresence.setIsOnACall(aBridgeConference.isInProgress());
         }
      });
   }

   /**
    * Runs on every duration tick, and the conversation is resolved again each time through
    * findOrCreateConversation. Listeners hear of the tick only when that lookup gives a valid
    * conversation.
    */
   public void skypeCallDurationUpdated(final SkypeBridgeCall aCall) {
      if (aCall == null) {
         System.out.println("aCall null ");
      }
      SwingUtilities.invokeLater(new Runnable() {
         @Override
         public void run() {
            if (aCall == null) {
               System.out.println("aCall null ");
            }
            IConversation conversation = findOrCreateConversation(aCall);
            if (conversation.isValid()) {
               fireConversationCallDurationUpdated(conversation);
            }
         }
      });
   }

   /**
    * Fires the duration notice for whatever lookupConversation returns, without checking that
    * conversation first.
    */
   public void skypeConferenceDurationUpdated(final SkypeBridgeConferenceCall aBridgeConference) {
      SwingUtilities.invokeLater(new Runnable() {
         @Override
         public void run() {
            final IConversation conversation = lookupConversation(aBridgeConference);
            fireConversationCallDurationUpdated(conversation);
         }
      });
   }

   /**
    * The precondition is checked on the caller's thread and throws IllegalArgumentException at
    * once. The bridge call then runs on a background thread, and the participant list leaves out
    * the current user.
    */
   public void startCall(final IConversation aConversation) {
      if (!aConversation.areAllParticipantsCallableBySkype()) {
         throw new IllegalArgumentException("Cannot start Skype call for non-Skype conversation");
      }
      // Convert the conversation participants into Skype user objects, so we can start a call with them.
      List<SkypeContact> skypeParticipants = aConversation.getRecipientsAsSkypeContactsExcludingMe();
      final List<SkypeBridgeUser> bridgeParticipants = convertSkypeContactsToSkypeBridgeUsers(skypeParticipants);

      Thread thread = new Thread() {
         @Override
         public void run() {
            try {
               final SkypeBridgeCall call = itsSkypeBridge.getCallManager().startCall(bridgeParticipants);

               // A one-to-one call is attached to the conversation as soon as the bridge returns
               // it. A conference call is attached later by skypeConferenceStarted. A bridge
               // failure leaves the conversation unchanged and notifies nobody.
               if (!call.isConferenceCall()) { // For conference calls, we will hear back from the bridge once it has been set up
                  SwingUtilities.invokeLater(new Runnable() {
                     @Override
                     public void run() {
                        ((ISkypeConversationCall) aConversation.getConversationCall()).setSkypeCall(call);
                        fireConversationCallUpdated(aConversation);
                     }
                  });
               }
            } catch (SkypeBridgeException e) {
            }
         }
      };
      thread.start();
   }

   /**
    * The list keeps the participants' order and is presized to their count. Each contact must be a
    * SkypeContactImpl, or the cast throws ClassCastException.
    */
   private static List<SkypeBridgeUser> convertSkypeContactsToSkypeBridgeUsers(List<SkypeContact> aSkypeParticipants) {
      List<SkypeBridgeUser> bridgeParticipants =
             new ArrayList<SkypeBridgeUser>(aSkypeParticipants.size());

      for (SkypeContact skypeParticipant : aSkypeParticipants) {
          bridgeParticipants.add(((SkypeContactImpl) skypeParticipant).getSkypeUser());
       }
      return bridgeParticipants;
   }

   /**
    * Once the bridge has ended the call, both the single-call and conference references are
    * cleared on the Swing thread, so the conversation shows no call. If the bridge throws, neither
    * reference is cleared and nothing is fired.
    */
   public void endCall(final SkypeBridgeCall aCall, final IConversation aConversation) {
      Thread thread = new Thread() {
         @Override
         public void run() {
            try {
               itsSkypeBridge.getCallManager().endCall(aCall);
               SwingUtilities.invokeLater(new Runnable() {
                  @Override
                  public void run() {
                     ISkypeConversationCall conversationCall =
                           (ISkypeConversationCall) aConversation.getConversationCall();
                     conversationCall.setSkypeCall(null);
                     conversationCall.setSkypeConferenceCall(null);
                     fireConversationCallUpdated(aConversation);
                  }
               });
            } catch (SkypeBridgeException e) {
            }
         }
      };
      thread.start();
   }

   /**
    * Works like the single-call endCall but asks the bridge to end the conference; both references
    * are still cleared afterwards.
    */
   public void endCall(final SkypeBridgeConferenceCall aConferenceCall, final IConversation aConversation) {
      Thread thread = new Thread() {
         @Override
         public void run() {
            try {
               itsSkypeBridge.getCallManager().endConferenceCall(aConferenceCall);
               SwingUtilities.invokeLater(new Runnable() {
                  @Override
                  public void run() {
                     ISkypeConversationCall conversationCall =
                           (ISkypeConversationCall) aConversation.getConversationCall();
                     conversationCall.setSkypeCall(null);
                     conversationCall.setSkypeConferenceCall(null);
                     fireConversationCallUpdated(aConversation);
                  }
               });
            } catch (SkypeBridgeException e) {
            }
         }
      };
      thread.start();
   }

   /**
    * After the bridge accepts the call, only a listener update is fired; the call object already
    * attached to the conversation is not replaced.
    */
   public void answerCall(final SkypeBridgeCall aCall, final IConversation aConversation) {
      Thread thread = new Thread() {
         @Override
         public void run() {
            try {
               itsSkypeBridge.getCallManager().answerCall(aCall);
               SwingUtilities.invokeLater(new Runnable() {
                  @Override
                  public void run() {
                     fireConversationCallUpdated(aConversation);
                  }
               });
            } catch (SkypeBridgeException e) {
            }
         }
      };
      thread.start();
   }

   /**
    * Listeners are called on the calling thread. Every caller in this class calls it from a
    * Runnable run on the Swing thread.
    */
   void fireConversationCallUpdated(final IConversation aConversation) {
        itsCallChangeListeners.notify(new IListenerCaller<IConversationCallListener>() {
         public void call(IConversationCallListener aListener) {
            aListener.conversationCallUpdated(aConversation);
         }
      });
   }

   /**
    * Same threading as fireConversationCallUpdated, but it calls the duration callback.
    */
   void fireConversationCallDurationUpdated(final IConversation aConversation) {
      itsCallChangeListeners.notify(new IListenerCaller<IConversationCallListener>() {
         public void call(IConversationCallListener aListener) {
            aListener.conversationCallDurationUpdated(aConversation);
         }
      });
   }

   /**
    * Only resets the presence flag; conversations keep their attached call references.
    */
   void tearDownSkypeCalls() {
      itsCurrentUserPresence.setIsOnACall(false);
   }

   /**
    * Tries three sources in turn: the store entry keyed by the call's chat, then a stored
    * conversation whose participants match the combined contacts of everyone on the call, and
    * otherwise a newly created Skype conversation keyed by the chat id. A SkypeBridgeException in
    * the second step returns an empty Conversation instead.
    */
   private IConversation findOrCreateConversation(SkypeBridgeCall aCall) {
      SkypeBridgeChat chat = aCall.getCorrespondingChat();
      SkypeConversationId skypeConversationId = new SkypeConversationId(chat);
      IConversation conversation = itsConversationStore.findByConversationId(skypeConversationId);
      if (conversation.isValid()) {
         return conversation;
      }
      try {
         // Look for an existing conversation with the combined contacts of the call
         IConversation combinedConversation = lookupConversationWithSkypeCombinedContacts(aCall);
         if (combinedConversation.isValid()) {
            return combinedConversation;
         }

         // Otherwise create a new Skype conversation from the call participants
         return createSkypeConversation(aCall, skypeConversationId);
      } catch (SkypeBridgeException e) {
         return new Conversation();
      }
   }

   /**
    * Only the call's participant list is used here, whereas the combined-contact lookup also adds
    * the host.
    */
   private IConversation createSkypeConversation(SkypeBridgeCall aCall, ConversationId aSkypeConversationId) {
      List<SkypeBridgeUser> participants = aCall.getParticipants();
      return createSkypeConversationFromParticipants(participants, aSkypeConversationId);
   }

   /**
    * The converter turns the bridge users into contacts, and the factory builds the conversation
    * under the given id.
    */
   private Conversation createSkypeConversationFromParticipants(List<SkypeBridgeUser> aParticipants, ConversationId aConversationId) {
      List<Contact> contacts = itsSkypeContactConverter.convertSkypeUsersToContacts(aParticipants);
      Conversation conversation = itsConversationFactory.createSkypeConversation(aConversationId, contacts);
      return conversation;
   }

   private IConversation lookupConversationWithSkypeCombinedContacts(SkypeBridgeCall aCall)
         throws SkypeBridgeException {
      // The participants are copied so that adding the host does not change the call's own list.
      List<SkypeBridgeUser> skypePeople = new ArrayList<SkypeBridgeUser>(aCall.getParticipants());
      skypePeople.add(aCall.getHost());
      return lookupCombinedPeldevikContactsFromSkypeParticipants(skypePeople);
   }

   /**
    * The current user is passed to the contact finder along with the Skype people. No stored
    * match, shown by a null result, and a UserNotFoundException both give an empty Conversation. A
    * SkypeBridgeException from the roster propagates to the caller.
    */
   private IConversation lookupCombinedPeldevikContactsFromSkypeParticipants(List<SkypeBridgeUser> aSkypePeople)
      throws SkypeBridgeException {
      SkypeBridgeUser currentUser = itsSkypeBridge.getRosterManager().getCurrentUser();
      try {
         Collection<Contact> combinedContacts = itsCombinedContactFinder.findPeldevikContactsFor(aSkypePeople, currentUser);
         IConversation conversation = itsConversationStore.findByParticipantsAsIPerson(combinedContacts);
         if (conversation != null) {
            return conversation;
         }
         return new Conversation();
      } catch (UserNotFoundException e) {
         return new Conversation();
      }
   }

   /**
    * The conference lookup uses the conference chat id and then the combined contacts including
    * the host; it never creates a conversation. Any Throwable from the second step gives an empty
    * Conversation.
    */
   private IConversation lookupConversation(SkypeBridgeConferenceCall aBridgeConference) {
      SkypeBridgeChat chat = aBridgeConference.getConferenceChat();
      SkypeConversationId skypeConversationId = new SkypeConversationId(chat);
      IConversation conversation = itsConversationStore.findByConversationId(skypeConversationId);
      if (conversation.isValid()) {
         return conversation;
      }
      try {
         List<SkypeBridgeUser> skypePeople = new ArrayList<SkypeBridgeUser>(aBridgeConference.getParticipants());
         skypePeople.add(aBridgeConference.getHost());
         return lookupCombinedPeldevikContactsFromSkypeParticipants(skypePeople);
      } catch (Throwable t) {
         return new Conversation();
      }
   }

}
