/*
 * Implements the chat-comms interface for Skype by handing text sends, read marking and
 * conversation start to SkypeChatManager; join, leave, history fetch and extension-only sends do
 * nothing. addUsersToConversation grows a conversation by finding or starting one with the
 * existing and new participants together. It moves any in-progress Skype call there: the old call
 * is ended, and a call is started in the target once the bridge reports the old one ended. The UI
 * then switches to the target conversation.
 */
package com.peldevik.client.comms.skype.real;

import com.peldevik.client.comms.skype.bridge.SkypeBridge;
import com.peldevik.client.comms.skype.bridge.listeners.ISkypeCallListener;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeCall;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeCall.SkypeCallStatus;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeConferenceCall;
import com.peldevik.client.comms.xmpp.IXmppChatComms;
import com.peldevik.client.comms.xmpp.packet.conversation.IMessageExtension;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationCall;
import com.peldevik.client.model.IConversationFoundOrCreatedCallback;
import com.peldevik.client.model.IParticipantList;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.ConversationFactory;
import com.peldevik.client.model.impl.ConversationStore;
import com.peldevik.client.model.impl.IXmppAddressablePerson;
import com.peldevik.client.model.impl.SwitchConversationManager;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;
import com.peldevik.client.model.impl.skype.SkypeContactImpl;
import com.peldevik.common.StringUtils;
import com.peldevik.common.model.MessageSequenceNumber;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SkypeChatComms implements IXmppChatComms {

   private SkypeChatManager itsChatManager;
   private ConversationStore itsConversationStore;
   private SwitchConversationManager itsSwitchConversationManager;
   private ConversationFactory itsConversationFactory;
   private SkypeBridge itsSkypeBridge;

   public void setSkypeBridge(SkypeBridge aSkypeBridge) {
      itsSkypeBridge = aSkypeBridge; }

   public void setConversationFactory(ConversationFactory aConversationFactory) {
      itsConversationFactory = aConversationFactory; }

   public void setSwitchConversationManager(SwitchConversationManager aSwitchConversationManager) {
      itsSwitchConversationManager = aSwitchConversationManager; }

   public void setConversationStore(ConversationStore aConversationStore) {
      itsConversationStore = aConversationStore; }

   public void setChatManager(SkypeChatManager aChatManager) {
      itsChatManager = aChatManager; }

   /**
    * Example: an existing conversation with A and B plus new contact C looks for a stored
    * conversation with A, B and C. If one exists, the call moves and the UI switches at once;
    * otherwise a new conversation is started and the move and switch happen in the callback.
    */
   public void addUsersToConversation(final Conversation aExistingConversation, Collection<Contact> aContacts) {
      IParticipantList existingGroupConversationParticipants = aExistingConversation.getRecipients();

      List<IPerson> newParticipants = new ArrayList<IPerson>();
      Collection<IPerson> participants = existingGroupConversationParticipants.getParticipants();

      newParticipants.addAll(participants);
      newParticipants.addAll(aContacts);

      IConversation conversationWithAllUsers = itsConversationStore.findByParticipantsAsIPerson(newParticipants);
      if (conversationWithAllUsers != null) {
         // The call is moved before the switch, using the same order as in the callback below.
         switchCall(aExistingConversation, conversationWithAllUsers);
         itsSwitchConversationManager.switchConversation(aExistingConversation, conversationWithAllUsers, true);
         return;
      }

      IConversationFoundOrCreatedCallback callback = new IConversationFoundOrCreatedCallback() {
         public void conversationFoundOrCreated(IConversation aConversation) {
            switchCall(aExistingConversation, aConversation);
            itsSwitchConversationManager.switchConversation(aExistingConversation, aConversation, true);
         }

         // A timed-out start does nothing, so the user stays in the existing conversation and any
         // call in it keeps running.
         public void onTimeout() {
            ;
         }
      };

      List<IXmppAddressablePerson> xmppPeople = new ArrayList<IXmppAddressablePerson>();
      for (IPerson person : newParticipants) {
         // Every participant, old or new, must be an IXmppAddressablePerson, or the cast throws
         // ClassCastException.
         xmppPeople.add((IXmppAddressablePerson)person);
      }
      // No meeting voice or web conferencing is passed, and start does not read those arguments.
      start(xmppPeople, callback, itsConversationFactory, null, null);

   }

   /**
    * Does nothing unless the existing conversation has a call in progress. The bridge's
    * in-progress call is captured before ending it, so the one-shot listener can recognise that
    * call's end by its id.
    */
   private void switchCall(final Conversation aExistingConversation, final IConversation aConversationToSwitchTo) {
      IConversationCall conversationCall = aExistingConversation.getConversationCall();
      if (!conversationCall.isCallInProgress()) {
         return;
      }
      final SkypeBridgeCall callToEnd = itsSkypeBridge.getCallManager().getInProgressCall();
      itsSkypeBridge.addCallListener(new ISkypeCallListener() {

         public void skypeCallDurationUpdated(SkypeBridgeCall aCall) {
         }

         public void skypeCallStarted(SkypeBridgeCall aCall) {
         }

         public void skypeCallUpdated(SkypeBridgeCall aCall) {
            // Events for other calls and statuses other than kEnded are ignored, so only the
            // captured call's end restarts the call in the target conversation.
            if (callToEnd.getCallId() != aCall.getCallId()) {
               return;
            }
            if (aCall.getCallStatus() != SkypeCallStatus.kEnded) {
               return;
            }
            // The listener removes itself before starting the new call, so it fires once and does
            // not react to later calls.
            itsSkypeBridge.removeCallListener(this);
            aConversationToSwitchTo.getConversationCall().startCall();
         }

         public void skypeConferenceStarted(SkypeBridgeConferenceCall aBridgeConference) {
         }

         public void skypeConferenceUpdated(SkypeBridgeConferenceCall aBridgeConference) {
         }

         public void skypeConferenceDurationUpdated(SkypeBridgeConferenceCall aBridgeConference) {
         }
      });

      // The call is ended only after the listener is registered, so its ended event cannot arrive
      // before anything is listening.
      conversationCall.endCall();
   }

   public void fetchChatHistory(Collection<IXmppAddressablePerson> aInParticipants, IConversation aExistingConversation) {
      // Do nothing
   }

   public void join(Conversation aConversation) {
      // Do nothing
   }

   public void leave(Conversation aConversation) {
      // Do nothing
   }

   public void markMessagesAsRead(Conversation aConversation, MessageSequenceNumber aSequenceNumberLowerBound, MessageSequenceNumber aSequenceNumberUpperBound) {
      itsChatManager.markMessagesAsRead(aConversation, aSequenceNumberLowerBound, aSequenceNumberUpperBound);
   }

   public void sendMessage(Conversation aConversation, String aText) {
      // Characters not valid in XML are encoded before the text reaches the chat manager.
      itsChatManager.sendMessage(aConversation, StringUtils.encodeNonValidXMLCharacters(aText));
   }

   /**
    * A message that is only an extension is dropped.
    */
   public void sendMessage(Conversation aConversation, IMessageExtension aMessageExtension) {
      // Do nothing
   }

   /**
    * The extension is ignored; only the text is sent, through the overload above, so it is still
    * encoded.
    */
   public void sendMessage(Conversation aConversation, String aText, IMessageExtension aMessageExtension) {
      sendMessage(aConversation, aText);
   }

   /**
    * The factory is passed through to the chat manager, and the meeting arguments are ignored.
    * Each recipient must be a SkypeContactImpl, or the cast throws ClassCastException.
    */
   public void start(List<? extends IPerson> aRecipients, IConversationFoundOrCreatedCallback aCallback, ConversationFactory aConversationFactory, MeetingVoiceConferencing aMeetingVoiceConferencing, MeetingWebConferencing aMeetingWebConferencing) {
      List<SkypeContactImpl> contactList = new ArrayList<SkypeContactImpl>();
      for (IPerson person : aRecipients) {
         contactList.add((SkypeContactImpl) person);
      }
      itsChatManager.startConversation(contactList, aCallback, aConversationFactory);
   }
}
