/*
 * Turns a command from another client into local UI actions. It can first bring this client to the
 * front. When the command carries a conversation action, it looks up a contact for each user id in
 * the command. It then either finds or creates a conversation asynchronously and acts in the
 * callback, or asks the notifier to find or create a web share whose sharing type comes from the
 * command's flags. The three collaborators are set through setters and are dereferenced directly,
 * so they must be in place before any command arrives.
 */
package com.peldevik.client.model.remoteclientcontrol;

import com.peldevik.client.comms.xmpp.packet.registation.remoteclientcontrol.RemoteClientControlCommand;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationFoundOrCreatedCallback;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.ConversationFactory;
import com.peldevik.client.model.impl.notifiers.AutomationListenerNotifier;
import com.peldevik.client.model.screen.ScreenSharingType;
import com.peldevik.common.model.UserId;

import java.util.ArrayList;
import java.util.Collection;

public class RemoteClientControlManager implements IRemoteClientControlCommandListener {
  private AutomationListenerNotifier itsAutomationListenerNotifier;
  private ContactStore itsContactStore;
  private ConversationFactory itsConversationFactory;

  /**
   * Keeps the command until the factory reports the conversation. The flags are then tested in
   * priority order: starting a screen share wins over a show-me request, and otherwise the
   * conversation is simply shown.
   */
  public class ConversationFoundOrCreatedCallback implements IConversationFoundOrCreatedCallback {
    private final RemoteClientControlCommand itsRemoteClientControlCommand;

    public ConversationFoundOrCreatedCallback(
        RemoteClientControlCommand aRemoteClientControlCommand) {
      itsRemoteClientControlCommand = aRemoteClientControlCommand;
    }

    /**
     * Nothing happens on timeout, so a command whose conversation never appears has no effect
     * beyond any earlier show-client step.
     */
    public void onTimeout() {
    }

    public void conversationFoundOrCreated(IConversation aNotificationAgent) {
      if (itsRemoteClientControlCommand.isScreenSharingToBeStarted()) {
        itsAutomationListenerNotifier.notifyOfStartScreenShare(aNotificationAgent,
            true, itsRemoteClientControlCommand.isApplicationSharing());
      } else if (itsRemoteClientControlCommand.isShowMeRequestToBeSent()) {
        UserId userId = itsRemoteClientControlCommand.getShowMeSharerUserId();
        // A show-me command without a sharer id sends nothing at all, not even the
        // view-conversation notification.
        if (userId != null) {
          Contact sharerToBe = itsContactStore.findByUserId(userId);
          itsAutomationListenerNotifier.notifyOfRequestShowMe(aNotificationAgent, sharerToBe);
        }
      } else {
        itsAutomationListenerNotifier.notifyOfViewConversation(aNotificationAgent);
      }
    }

  }

  public void remoteClientControlCommandReceived(RemoteClientControlCommand aRemoteClientControlCommand) {
    // This runs first and on its own, whether or not the command also has a conversation action.
    if (aRemoteClientControlCommand.isMakeApplicationVisibleFirstAction()) {
      itsAutomationListenerNotifier.notifyOfShowClient();
    }

    if (aRemoteClientControlCommand.isConversationAction()) {
      Collection<IPerson> contacts = new ArrayList<IPerson>();
      // Lookup results are added unchecked, one per id and in order, so the collection always has
      // as many entries as the id list.
      for (UserId userId : aRemoteClientControlCommand.getUserIdList()) {
        contacts.add(itsContactStore.findByUserId(userId));
      }
      // Chat is checked before web share; if neither flag is set, the contact list is built but
      // never used.
      if (aRemoteClientControlCommand.isChatAction()) {
        ConversationFoundOrCreatedCallback callback = new ConversationFoundOrCreatedCallback(
            aRemoteClientControlCommand);
        itsConversationFactory.findOrCreate(contacts, callback);
      } else if (aRemoteClientControlCommand.isWebShareAction()) {
        ScreenSharingType type = formScreenSharingRequest(aRemoteClientControlCommand);
        itsAutomationListenerNotifier.notityOfFindOrCreateWebShare(contacts,
            type, true);
      }
    }
  }

  /**
   * Derives the type from two flags. For example, started with application sharing gives
   * SingleApplication, started without it gives FullScreen, and not started gives None whatever
   * the application flag says.
   */
  private ScreenSharingType formScreenSharingRequest(RemoteClientControlCommand aRemoteClientControlCommand) {
    if (aRemoteClientControlCommand.isScreenSharingToBeStarted()) {
      if (aRemoteClientControlCommand.isApplicationSharing()) {
        return ScreenSharingType.SingleApplication;
      } else {
        return ScreenSharingType.FullScreen;
      }
    } else {
      return ScreenSharingType.None;
    }
  }

  // Dependency Injection

  public void setAutomationListenerNotifier(AutomationListenerNotifier aNotifier) {
    itsAutomationListenerNotifier = aNotifier;
  }

  public void setContactStore(ContactStore aContactStore) {
    itsContactStore = aContactStore;
  }

  public void setConversationFactory(ConversationFactory aConversationFactory) {
    itsConversationFactory = aConversationFactory;
  }

}
