/*
 * Acts as the single front for Skype: GUI queries, model notifications and connection events all
 * arrive here and are passed to the call, chat, roster, connection and menu managers and to the
 * shared bridge. Every collaborator must be set through the setters before any other method runs,
 * because each method uses its fields without a null check. When a connection is made, it starts a
 * roster and initial-chat fetch and adds Skype menu items. When a connection breaks, it clears
 * roster entries, conversations and calls. Changes to the user's presence are pushed to Skype as a
 * matching status on a separate thread.
 */
package com.peldevik.client.comms.skype.real;

import com.peldevik.client.comms.skype.ISkypeConnectDisconnectHandler;
import com.peldevik.client.comms.skype.ISkypeInterfaceToModel;
import com.peldevik.client.comms.skype.bridge.SkypeBridge;
import com.peldevik.client.comms.skype.bridge.SkypeBridgeException;
import com.peldevik.client.comms.skype.listeners.menu.ISkypeChatMenuCallback;
import com.peldevik.client.comms.skype.listeners.menu.ISkypeToolMenuCallback;
import com.peldevik.client.comms.xmpp.IXmppChatComms;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IConversationCallListener;
import com.peldevik.client.model.ICurrentUser;
import com.peldevik.client.model.IPersonChangeListener;
import com.peldevik.client.model.IRosterChangeListener;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.notifiers.AutomationListenerNotifier;
import com.peldevik.client.model.impl.notifiers.ConversationListenerNotifier;
import com.peldevik.client.model.impl.skype.SkypeConversationCall;
import com.peldevik.client.model.skype.ISkype;
import com.peldevik.client.model.skype.ISkypeConnectionListener;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeUser.SkypeUserStatus;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jivesoftware.smack.packet.Presence;

public class Skype implements ISkype, ISkypeConnectDisconnectHandler, ISkypeInterfaceToModel {
   
    /**
     * One logger shared by every instance, used only to report the Skype version at connection
     * time.
     */
    private static final Logger kLogger = PeldevikLogger.getLogger();
    private SkypeCallManager itsSkypeCallManager;
    private SkypeRosterManager itsSkypeRosterManager;
    private SkypeChatManager itsSkypeChatManager;
    private SkypeConnectionManager itsSkypeConnectionManager;
    private SkypeMenuManager itsSkypeMenuManager;
    private SkypeBridge itsSkypeBridge;
    private SkypeChatComms itsChatComms;
    private ILocalPreferences itsLocalPreferences;
    private ConversationListenerNotifier itsConversationListenerNotifier;
    private AutomationListenerNotifier itsAutomationListenerNotifier;
    
    
    public void setSkypeBridge(SkypeBridge skypeBridge) {
        itsSkypeBridge = skypeBridge;
    }

    public void setSkypeRosterManager(SkypeRosterManager skypeRosterManager) {
        itsSkypeRosterManager = skypeRosterManager;
    }

    public void setSkypeConnectionManager(SkypeConnectionManager connectionManager) {
        itsSkypeConnectionManager = connectionManager;
    }

    public void setSkypeCallManager(SkypeCallManager callManager) {
        itsSkypeCallManager = callManager;
    }

    public void setChatComms(SkypeChatComms chatComms) {
        itsChatComms = chatComms;
    }

    public void setSkypeChatManager(SkypeChatManager skypeChatManager) {
        itsSkypeChatManager = skypeChatManager;
    }
    
    public void setSkypeMenuManager(SkypeMenuManager skypeMenuManager) {
        itsSkypeMenuManager = skypeMenuManager;
    }
    
    public void setLocalPreferences(ILocalPreferences localPreferences) {
        itsLocalPreferences = localPreferences;
    }
    
    public void setConversationListenerNotifier(ConversationListenerNotifier notifier) {
        itsConversationListenerNotifier = notifier;
    }
    
    public void setAutomationListenerNotifier(AutomationListenerNotifier notifier) {
        itsAutomationListenerNotifier = notifier;
    }
    
    /**
     * Listener registration is forwarded to whichever manager owns that kind of event; nothing is
     * stored here.
     */
    public void addConnectionListener(ISkypeConnectionListener listener) {
        itsSkypeConnectionManager.addConnectionListener(listener);
    }

    public void removeConnectionListener(ISkypeConnectionListener listener) {
        itsSkypeConnectionManager.removeConnectionListener(listener);
    }

    public void addConversationCallListeners(IConversationCallListener listener) {
        itsSkypeCallManager.addConversationCallListeners(listener);
    }
    
    public void addPersonChangeListener(IPersonChangeListener listener) {
        itsSkypeRosterManager.addPersonChangeListener(listener);
    }

    public void addRosterChangeListener(IRosterChangeListener listener) {
        itsSkypeRosterManager.addRosterChangeListener(listener);
    }
    
    /**
     * Each call creates a new call object bound to the shared call manager.
     */
    public SkypeConversationCall createCall() {
        return new SkypeConversationCall(itsSkypeCallManager);
    }

    public void connect(boolean startMinimised, boolean forceSynchronise) {
        // If Skype is unsupported or not installed, connect quietly does nothing, with no error
        // and no listener notification.
        if (itsSkypeBridge.isSkypeSupported() && itsSkypeBridge.isSkypeInstalled()) {
            itsSkypeConnectionManager.connect(startMinimised, forceSynchronise);
        }
    }

    public void disconnect() {
        itsSkypeConnectionManager.disconnect();
    }

    public boolean isConnectingOrSynchronising() {
        return itsSkypeConnectionManager.isConnectingOrSynchronising();
    }
    
    public boolean isSynchronised() {
        return itsSkypeConnectionManager.isSynchronised();
    }
    
    public boolean isInstalled() {
        return itsSkypeBridge.isSkypeInstalled();
    }
    
    public boolean isSupported() {
        return itsSkypeBridge.isSkypeSupported();
    }
    
    public boolean isOnACall() {
        // Being on a call means only that the call manager holds an in-progress call, whatever
        // that call's state.
        return itsSkypeCallManager.getInProgressCall() != null;
    }

    public boolean isRunning() {
        return itsSkypeBridge.isSkypeRunning();
    }

    /**
     * Runs once the connection manager reports a link to Skype.
     */
    public void skypeConnectionMade() {
        // If the version lookup fails, only a warning is logged, and the rest of the setup still
        // runs.
        try {
            kLogger.log(Level.INFO, "Connected to Skype version: " + itsSkypeBridge.getSkypeVersion());
        } catch (SkypeBridgeException e) {
            kLogger.log(Level.WARNING, "Connected to Skype version; failed to get Skype version", e);
        }
        
        // A new fetcher is built for each connection and fully configured before start is called,
        // so it sees the bridge, the roster and chat managers and the notifier.
        SkypeRosterAndInitialChatFetcher fetcher = new SkypeRosterAndInitialChatFetcher();
        fetcher.setSkypeBridge(itsSkypeBridge);
        fetcher.setRosterManager(itsSkypeRosterManager);
        fetcher.setChatManager(itsSkypeChatManager);
        fetcher.setConversationListenerNotifier(itsConversationListenerNotifier);
        fetcher.start();
        
        // The tool menu item depends on a local preference, but the chat menu item below is added
        // on every connection.
        if (itsLocalPreferences.isSkypeShowPeldevikCustomMenuItemEnabled()) {
            // Clicking the tool menu item asks the automation notifier to show the client window.
            ISkypeToolMenuCallback toolMenuCallback = new ISkypeToolMenuCallback() {
                public void toolMenuItemClicked() {
                    itsAutomationListenerNotifier.notifyOfShowClient();
                }
            };
            itsSkypeMenuManager.createToolMenuItem("peldevikShow",
                                                    "skype.menu.tools.show.caption",
                                                    toolMenuCallback,
                                                    "icon_24");
        }
        
        // The chat menu callback receives the clicked conversation and requests a screen share for
        // it, with both flags passed as false.
        ISkypeChatMenuCallback chatMenuCallback = new ISkypeChatMenuCallback() {
            public void chatMenuItemClicked(Conversation aoConversation) {
                itsAutomationListenerNotifier.notifyOfStartScreenShare(aoConversation,
                                                                        false,
                                                                        false);
            }
        };
        itsSkypeMenuManager.createChatMenuItem("peldevikScreenShare",
                                                "skype.menu.chat.share.caption",
                                                chatMenuCallback,
                                                "icon_24");
    }

    /**
     * Teardown clears roster users first, then conversations, then calls, undoing what the
     * connection set up.
     */
    public void skypeConnectionBroken() {
        itsSkypeRosterManager.removeSkypeUsersFromRoster();
        itsSkypeChatManager.tearDownSkypeConversations();
        itsSkypeCallManager.tearDownSkypeCalls();
    }

    public IXmppChatComms getChatComms() {
        return itsChatComms;
    }

    /**
     * The facade is also the GUI interface, so the GUI and the model share this one object and its
     * managers.
     */
    public ISkype getSkypeInferfaceToGui() {
        return this;
    }

    public void emailVerified(ICurrentUser user) {
        // No Skype action required.
    }

    public void nicknameChanged(ICurrentUser user) {
        // No Skype action required.
    }

    /**
     * The bridge call runs on a new thread for each change, so the caller's thread never waits on
     * Skype.
     */
    public void presenceChanged(final ICurrentUser user) {
        new Thread() {
            public void run() {
                try {
                    // The mode is read when the thread runs, not when the change is reported, so
                    // it reflects the presence at that moment.
                    Presence.Mode mode = user.getPresence().getMode();
                    // Both AWAY and EXTENDED_AWAY map to Skype away. DO_NOT_DISTURB maps to do not
                    // disturb. Any other mode, such as CHAT or available, falls through to online.
                    if (mode == Presence.Mode.AWAY
                    || mode == Presence.Mode.EXTENDED_AWAY) {
                        itsSkypeBridge.setCurrentUserStatus(SkypeUserStatus.kAway);
                    } else if (mode == Presence.Mode.DO_NOT_DISTURB) {
                        itsSkypeBridge.setCurrentUserStatus(SkypeUserStatus.kDoNotDisturb);
                    } else {
                        itsSkypeBridge.setCurrentUserStatus(SkypeUserStatus.kOnline);
                    }
                    
                } catch (SkypeBridgeException ignore) {
                }
            }
        }.start();
    }
 
    /**
     * Roster updates from the model are not passed to Skype; the Skype roster is filled by the
     * fetcher and the roster manager.
     */
    public void updateContactsInRoster(List<Contact> aoContacts) {
    }

    public void featurePackageChanged() {
        // No action required.
    }
}
