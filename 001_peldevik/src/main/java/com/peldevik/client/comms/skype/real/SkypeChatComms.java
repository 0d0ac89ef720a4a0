/*
 * Serves the chat-comms interface for Skype conversations by delegating sending, read marking and
 * conversation start to the SkypeChatManager, while end, join, leave, history and signals do
 * nothing. Its real logic is adding users: it builds the combined participant list, then finds or
 * creates a conversation for it. It moves any in-progress call into that conversation and switches
 * to it. A call is moved by registering a one-shot bridge listener before ending the old call, and
 * that listener starts a call in the target conversation once the old call reports ended.
 */
package com.peldevik.client.comms.skype.real;

import com.peldevik.client.comms.xmpp.IXmppChatComms;
import com.peldevik.client.comms.xmpp.packet.conversation.ISignalPacketExtension;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationCall;
import com.peldevik.client.model.IConversationFoundOrCreatedCallback;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.ConversationFactory;
import com.peldevik.client.model.impl.ConversationStore;
import com.peldevik.client.model.impl.SwitchConversationManager;
import com.peldevik.common.model.MessageSequenceNumber;
import com.peldevik.skype.SkypeBridge;
import com.peldevik.skype.listeners.ISkypeCallListener;
import com.peldevik.skype.types.SkypeBridgeCall;
import com.peldevik.skype.types.SkypeBridgeConferenceCall;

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
    itsSkypeBridge = aSkypeBridge;
  }
  
  public void setConversationFactory(ConversationFactory aConversationFactory) {
    itsConversationFactory = aConversationFactory;
  }

  public void setSwitchConversationManager(SwitchConversationManager aSwitchConversationManager) {
    itsSwitchConversationManager = aSwitchConversationManager;
  }
  
  public void setConversationStore(ConversationStore aConversationStore) {
    itsConversationStore = aConversationStore;
  }
  
  public void setChatManager(SkypeChatManager aChatManager) {
    itsChatManager = aChatManager;
  }
  
  /**
   * The lookup list is the existing participants followed by the new ones, with no duplicate
   * removal. For example, existing A, B plus C looks up A, B, C.
   */
  public void addUsersToConversation(final Conversation aExistingConversation, final Collection aParticipants) {
    Collection participants = aExistingConversation.getRecipients().getParticipants();
    final ArrayList finalList = new ArrayList();
    finalList.addAll(participants);
    finalList.addAll(aParticipants);
    //If a conversation with the required users exists, simply switch to it.
    IConversation conversation = itsConversationStore.findByParticipantsAsIPerson(finalList);
    // If a conversation exists, the call is moved and the switch happens at once. Otherwise both
    // run in the callback after the chat manager creates the conversation, which is started with a
    // null subject.
    if (conversation != null) {
      switchCall(aExistingConversation, conversation);
      itsSwitchConversationManager.switchConversation(aExistingConversation, conversation);
    }
    else {
      start(finalList, new IConversationFoundOrCreatedCallback() {
        public void conversationFoundOrCreated(IConversation aNewConversation, String aThread, String aTopic) {
          switchCall(aExistingConversation, aNewConversation);
          itsSwitchConversationManager.switchConversation(aExistingConversation, aNewConversation);
        }
      }, itsConversationFactory, null);
    }
  }  
  
  private void switchCall(Conversation aExistingConversation, final IConversation aConversationToSwitchTo) {
    IConversationCall conversationCall = aExistingConversation.getConversationCall();
    // Without a call in progress, the switch needs no call handling and the method returns.
    if (conversationCall.isCallInProgress() == false) {
      return;
    }
    
    // The in-progress call is captured before ending so the listener can recognise that call's
    // updates by id.
    final SkypeBridgeCall callToEnd = itsSkypeBridge.getCallManager().getInProgressCall();
    
    // The listener is registered before endCall is issued, so it is already in place when the
    // ended update arrives.
    itsSkypeBridge.addCallListener(new ISkypeCallListener() {
      public void skypeCallDurationUpdated(SkypeBridgeCall aCall) {
      }

      public void skypeCallStarted(SkypeBridgeCall aCall) {
      }

      public void skypeCallUpdated(SkypeBridgeCall aCall) {
        if (callToEnd.getCallId() != aCall.getCallId()) {
          return;
        }
        
        if (aCall.getCallStatus() != SkypeBridgeCall.SkypeCallStatus.kEnded) {
          return;
        }
        
        // The listener removes itself on the first matching ended update, so a call starts in the
        // target conversation only once. If the old call never reports ended, the listener stays
        // registered.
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
    
    conversationCall.endCall();
  }

  /**
   * These operations have no Skype counterpart here and do nothing.
   */
  public void end(Conversation aConversation) {
  }

  public void fetchChatHistory(Collection aParticipants, IConversation aConversation) {
  }

  public void join(Conversation aConversation) {
  }

  public void leave(Conversation aConversation) {
  }

  public void markMessagesAsRead(Conversation aConversation, MessageSequenceNumber aFirstMessageId, MessageSequenceNumber aLastMessageId) {
    itsChatManager.markMessagesAsRead(aConversation, aFirstMessageId, aLastMessageId);
  }

  public void sendMessage(Conversation aConversation, String aMessage) {
    itsChatManager.sendMessage(aConversation, aMessage);
  }

  public void sendSignal(Conversation aConversation, ISignalPacketExtension aSignalPacket) {
  }

  /**
   * The factory and subject pass straight through to the chat manager, which invokes the callback
   * with the resulting conversation.
   */
  public void start(List aParticipants, IConversationFoundOrCreatedCallback aCallback, ConversationFactory aFactory, String aSubject) {
    itsChatManager.startConversation(aParticipants, aCallback, aFactory, aSubject);
  }
}
