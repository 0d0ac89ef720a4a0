/*
 * Turns Skype bridge call and conference events into updates on the client's conversations, and
 * carries out the user's call actions against the bridge. Each bridge callback moves onto the
 * Swing event thread with invokeLater. There it finds the conversation through the chat manager,
 * adds info messages, attaches or refreshes the bridge call on the conversation's
 * SkypeConversationCall, updates the on-a-call presence and notifies the registered call
 * listeners. User actions (start, end, answer, mute) run the blocking bridge request on a new
 * thread, then return to the event thread to update conversation state. Every collaborator arrives
 * through a setter, and none is null-checked, so all must be set before the first event or action.
 */
package com.peldevik.client.comms.skype.real;

import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationCallListener;
import com.peldevik.client.model.IParticipantList;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.currentuser.CurrentUserPresence;
import com.peldevik.client.model.impl.notifiers.ConversationListenerNotifier;
import com.peldevik.client.model.impl.skype.SkypeContact;
import com.peldevik.client.model.impl.skype.SkypeConversationCall;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.model.UserId;
import com.peldevik.skype.SkypeBridge;
import com.peldevik.skype.SkypeBridgeException;
import com.peldevik.skype.listeners.ISkypeCallListener;
import com.peldevik.skype.types.SkypeBridgeCall;
import com.peldevik.skype.types.SkypeBridgeCall.SkypeCallStatus;
import com.peldevik.skype.types.SkypeBridgeConferenceCall;
import com.peldevik.skype.types.SkypeBridgeUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;

public class SkypeCallManager implements ISkypeCallListener {
  private SkypeChatManager itsChatManager;
  private SkypeBridge itsSkypeBridge;
  private IResources itsResources;
  private Contact itsCurrentUser;
  private ContactStore itsContactStore;
  private CurrentUserPresence itsCurrentUserPresence;
  private ConversationListenerNotifier itsConversationListenerNotifier;

  /**
   * Holds the listeners registered through addConversationCallListeners. Both fire methods cast
   * every entry to IConversationCallListener, so only that type may be added.
   */
  private final Listeners itsCallChangeListeners = new Listeners();

  public void addConversationCallListeners(IConversationCallListener aListener) {
    itsCallChangeListeners.addListener(aListener);
  }
  
  public void setChatManager(SkypeChatManager aChatManager) {
    itsChatManager = aChatManager;
  }
  
  public void setSkypeBridge(SkypeBridge aSkypeBridge) {
    itsSkypeBridge = aSkypeBridge;
  }

  public void setCurrentUser(Contact aCurrentUser) {
    itsCurrentUser = aCurrentUser;
  }

  public void setResources(IResources aResources) {
    itsResources = aResources;
  }

  public void setContactStore(ContactStore aContactStore) {
    itsContactStore = aContactStore;
  }
  
  public void setCurrentUserPresence(CurrentUserPresence aCurrentUserPresence) {
    itsCurrentUserPresence = aCurrentUserPresence;
  }
  
  public void setConversationListenerNotifier(ConversationListenerNotifier aConversationListenerNotifier) {
    itsConversationListenerNotifier = aConversationListenerNotifier;
  }

  /**
   * Asks the bridge's call manager directly on the caller's thread, with no caching here.
   */
  public SkypeBridgeCall getInProgressCall() {
    return itsSkypeBridge.getCallManager().getInProgressCall();
  }

  /**
   * Sends the mute change from a new thread so the caller does not wait on the bridge. A bridge
   * failure is only printed, and the caller gets no result or callback.
   */
  public void setMute(final boolean aIsMuted) {
    new Thread() {
      @Override
      public void run() {
        try {
          itsSkypeBridge.setMuted(aIsMuted);
        }
        catch (SkypeBridgeException e) {
          e.printStackTrace();
        }
      }
    }.start();
  }

  /**
   * Queries the bridge synchronously. If the bridge fails, the method returns false, so a failed
   * query reads the same as not muted.
   */
  public boolean isMuted() {
    try {
      return itsSkypeBridge.isMuted();
    }
    catch (SkypeBridgeException e) {
      e.printStackTrace();
    }
    return false;
  }

  public void skypeCallStarted(final SkypeBridgeCall aCall) {
    // Work is deferred to the event thread because it changes conversation model state and fires
    // listener events.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        Conversation conversation = itsChatManager.getConversationForChat(aCall.getCorrespondingChat());
        
        SkypeBridgeUser host = aCall.getHost();
        
        // The defaults, current user as author with the started text and style 10, hold when the
        // current user hosts the call.
        Contact user = itsCurrentUser;
        
        String text = itsResources.getString("messages.info.skypecall.started");
        int style = 10;
        
        // For a remote host, the author becomes the stored contact for the host's Skype id. If the
        // call is also still ringing, the text and style switch to the incoming variant and 9. For
        // example, a remote host in progress gives that contact, the started text and style 10.
        if (host.isCurrentUser() == false) {
          user = itsContactStore.findByUserId(SkypeContact.getUserIdForSkypeId(host.getSkypeId()));
          
          if (aCall.getCallStatus() == SkypeCallStatus.kRinging && (host.isCurrentUser() == false)) {
            text = itsResources.getString("messages.info.skypecall.incoming");
            style = 9;
          }
        }
        
        conversation.addMessage(new Message(user, text, new Date(), false, style));
        
        // The cast requires each Skype conversation to carry a SkypeConversationCall, otherwise a
        // ClassCastException is thrown on the event thread.
        SkypeConversationCall conversationCall = (SkypeConversationCall) conversation.getConversationCall();
        conversationCall.setSkypeCall(aCall);
        fireConversationCallUpdated(conversation);
        
        // Only a call already in progress announces the conversation as added. A ringing incoming
        // call does not.
        if (aCall.getCallStatus() == SkypeCallStatus.kInProgress) {
          itsConversationListenerNotifier.notifyOfConversationsAdded(Collections.singletonList((IConversation)conversation));
        }
        
        // Presence follows the call status, so a ringing call leaves the user marked as not on a
        // call.
        itsCurrentUserPresence.setIsOnACall(aCall.getCallStatus() == SkypeCallStatus.kInProgress);
      }
    });
  }
  
  public void skypeCallUpdated(final SkypeBridgeCall aCall) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        Conversation conversation = itsChatManager.getConversationForChat(aCall.getCorrespondingChat());
        // Each update that reports ended adds an ended message authored by the current user with
        // style 11.
        if (aCall.getCallStatus() == SkypeCallStatus.kEnded) {
          String text = itsResources.getString("messages.info.skypecall.ended");
          conversation.addMessage(new Message(itsCurrentUser, text, new Date(), false, 11));
        }
        
        // Presence is touched only when the bridge reports a status change, so participant-only
        // updates leave it as it was.
        if (aCall.hasStatusChanged()) {
          itsCurrentUserPresence.setIsOnACall(aCall.getCallStatus() == SkypeCallStatus.kInProgress);
        }
        
        List<SkypeBridgeUser> participants = aCall.getParticipants();
        
        IParticipantList recipients = conversation.getRecipients();
        
        // Membership is reconciled only when the counts differ, and only by adding. For example, 3
        // bridge participants against 2 recipients adds each participant that has a valid stored
        // contact and is not yet a recipient. No recipient is removed.
        if (participants.size() != recipients.getParticipants().size()) {
          List<Contact> newRecipients = new ArrayList<Contact>();
          for (int i = 0; i < participants.size(); i++) {
            SkypeBridgeUser skypeBridgeUser = participants.get(i);
            UserId id = SkypeContact.getUserIdForSkypeId(skypeBridgeUser.getSkypeId());
            // A participant with no stored contact yields an invalid placeholder, which is not
            // added as a recipient.
            Contact contact = itsContactStore.findByUserId(id);
            if (contact.isValid() && recipients.contains(contact) == false) {
              newRecipients.add(contact);
            }
          }
          conversation.addContactsToConversation(newRecipients);
        }
        
        // Listeners are notified on every update, whether or not anything above changed.
        fireConversationCallUpdated(conversation);
      }
    });
  }

  public void skypeConferenceStarted(final SkypeBridgeConferenceCall aBridgeConference) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        try {
          Conversation conversation = itsChatManager.getConversationForChat(aBridgeConference.getConferenceChat());
          
          // The author is taken from the bridge's roster current user, not from the conference
          // object itself.
          SkypeBridgeUser host = itsSkypeBridge.getRosterManager().getCurrentUser();
          
          Contact user = itsCurrentUser;
          
          String text = itsResources.getString("messages.info.skypecall.started");
          int style = 10;
          
          if (host.isCurrentUser() == false) {
            user = itsContactStore.findByUserId(SkypeContact.getUserIdForSkypeId(host.getSkypeId()));
          }
          
          conversation.addMessage(new Message(user, text, new Date(), false, style));
          
          SkypeConversationCall conversationCall = (SkypeConversationCall) conversation.getConversationCall();
          conversationCall.setSkypeConferenceCall(aBridgeConference);
          fireConversationCallUpdated(conversation);

          // Unlike a single call, a conference always reports conversation activity, whatever its
          // progress state.
          itsConversationListenerNotifier.notifyOfConversationsActivity(Collections.singletonList((IConversation) conversation));
          itsCurrentUserPresence.setIsOnACall(aBridgeConference.isInProgress());
        }
        catch (SkypeBridgeException e) {
          e.printStackTrace();
        }
      }
    });
  }

  public void skypeConferenceUpdated(final SkypeBridgeConferenceCall aBridgeConference) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        Conversation conversation = itsChatManager.getConversationForChat(aBridgeConference.getConferenceChat());
        // Any update that reports the conference as not in progress adds the ended message, and
        // presence is reset on every update.
        if (aBridgeConference.isInProgress() == false) {
          String text = itsResources.getString("messages.info.skypecall.ended");
          conversation.addMessage(new Message(itsCurrentUser, text, new Date(), false, 11));
        }
        fireConversationCallUpdated(conversation);
        
        itsCurrentUserPresence.setIsOnACall(aBridgeConference.isInProgress());
      }
    });
  }

  /**
   * Duration changes only forward a listener event. No message or presence change is made.
   */
  public void skypeCallDurationUpdated(final SkypeBridgeCall aCall) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        Conversation conversation = itsChatManager.getConversationForChat(aCall.getCorrespondingChat());
        fireConversationCallDurationUpdated(conversation);
      }
    });
  }

  public void skypeConferenceDurationUpdated(final SkypeBridgeConferenceCall aBridgeConference) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        Conversation conversation = itsChatManager.getConversationForChat(aBridgeConference.getConferenceChat());
        fireConversationCallDurationUpdated(conversation);
      }
    });
  }

  /**
   * Only Skype conversations are accepted. Each recipient other than the current user is cast to
   * SkypeContact to get its bridge user, so a non-Skype recipient raises ClassCastException before
   * any thread starts.
   */
  public void startCall(final IConversation aConversation) {
    if (aConversation.isSkypeConversation() == false) {
      throw new IllegalArgumentException("Cannot start Skype call for non-Skype conversation");
    }
    
    List<Contact> contacts = aConversation.getRecipients().getContacts();
    final List<SkypeBridgeUser> bridgeParticipants = new ArrayList<SkypeBridgeUser>();
    
    for (int i = 0; i < contacts.size(); i++) {
      Contact contact = contacts.get(i);
      if (contact.isMe() == false) {
        bridgeParticipants.add(((SkypeContact) contact).getSkypeUser());
      }
    }
    
    new Thread() {
      public void run() {
        try {
          final SkypeBridgeCall call = itsSkypeBridge.getCallManager().startCall(bridgeParticipants);
          // Only a plain call is attached here. A conference is left for skypeConferenceStarted to
          // attach when that event arrives.
          if (call.isConferenceCall() == false) {
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                SkypeConversationCall conversationCall = (SkypeConversationCall) aConversation.getConversationCall();
                conversationCall.setSkypeCall(call);
                fireConversationCallUpdated(aConversation);
              }
            });
          }
        }
        catch (SkypeBridgeException e) {
        }
      }
    }.start();
  }
  
  /**
   * The conversation's call references are cleared only after the bridge's endCall returns without
   * an exception. Both the call and the conference fields are nulled, so the conversation shows no
   * call of either kind.
   */
  public void endCall(final SkypeBridgeCall aCall, final IConversation aConversation) {
    new Thread() {
      public void run() {
        try {
          itsSkypeBridge.getCallManager().endCall(aCall);
          
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              SkypeConversationCall conversationCall = (SkypeConversationCall) aConversation.getConversationCall();
              conversationCall.setSkypeCall(null);
              conversationCall.setSkypeConferenceCall(null);
              fireConversationCallUpdated(aConversation);
            }
          });
        }
        catch (SkypeBridgeException e) {
        }
      }
    }.start();
  }
  
  /**
   * This is the conference counterpart of the method above. It ends the conference through the
   * bridge, then clears the same two references on the event thread.
   */
  public void endCall(final SkypeBridgeConferenceCall aConferenceCall, final IConversation aConversation) {
    new Thread() {
      public void run() {
        try {
          itsSkypeBridge.getCallManager().endConferenceCall(aConferenceCall);
          
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              SkypeConversationCall conversationCall = (SkypeConversationCall) aConversation.getConversationCall();
              conversationCall.setSkypeCall(null);
              conversationCall.setSkypeConferenceCall(null);
              fireConversationCallUpdated(aConversation);
            }
          });
        }
        catch (SkypeBridgeException e) {
        }
      }
    }.start();
  }

  /**
   * Answering only fires an update. The call object itself is attached by the call-started and
   * call-updated events.
   */
  public void answerCall(final SkypeBridgeCall aCall, final IConversation aConversation) {
    new Thread() {
      public void run() {
        try {
          itsSkypeBridge.getCallManager().answerCall(aCall);
          
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              fireConversationCallUpdated(aConversation);
            }
          });
        }
        catch (SkypeBridgeException e) {
        }
      }
    }.start();
  }
  
  /**
   * In the shown code it is invoked from the event thread, so listeners run there.
   */
  void fireConversationCallUpdated(final IConversation aConversation) {
    itsCallChangeListeners.notify(new IListenerCaller() {
      public void call(Object aListener) {
        ((IConversationCallListener) aListener).conversationCallUpdated(aConversation);
      }      
    });
  }
  
  void fireConversationCallDurationUpdated(final IConversation aConversation) {
    itsCallChangeListeners.notify(new IListenerCaller() {
      public void call(Object aListener) {
        ((IConversationCallListener) aListener).conversationCallDurationUpdated(aConversation);
      }      
    });
  }
  
  /**
   * Resets only the presence flag. Calls attached to conversations are left in place.
   */
  void tearDownSkypeCalls() {
    itsCurrentUserPresence.setIsOnACall(false);
  }
}
