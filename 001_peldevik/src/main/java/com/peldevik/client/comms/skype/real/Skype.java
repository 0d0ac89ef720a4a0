/*
 * Acts as the single real Skype object seen by both the model and the GUI, handing most requests
 * to the managers and bridge that the factory sets. Listener registrations go to the connection,
 * call and roster managers, and state queries go to the bridge or to the connection manager. When
 * a connection is made, it logs the Skype version, starts a fetcher for the roster and initial
 * chats, and adds two Skype menu items. When the connection breaks, it clears Skype users,
 * conversations and calls. Changes to the current user's presence are pushed to Skype as a status
 * on a separate thread.
 */
package com.peldevik.client.comms.skype.real;

import com.peldevik.client.comms.skype.ISkypeConnectDisconnectHandler;
import com.peldevik.client.comms.skype.ISkypeInterfaceToModel;
import com.peldevik.client.comms.skype.listeners.menu.ISkypeChatMenuCallback;
import com.peldevik.client.comms.skype.listeners.menu.ISkypeToolMenuCallback;
import com.peldevik.client.comms.xmpp.IXmppChatComms;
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
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.skype.SkypeBridge;
import com.peldevik.skype.SkypeBridgeException;
import com.peldevik.skype.types.SkypeBridgeUser;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.jivesoftware.smack.packet.Presence;

public class Skype implements ISkype, ISkypeConnectDisconnectHandler, ISkypeInterfaceToModel {

    private static final Logger kLogger = PeldevikLogger.getLogger();

    private SkypeCallManager itsSkypeCallManager;
    private SkypeRosterManager itsSkypeRosterManager;
    private SkypeChatManager itsSkypeChatManager;
    private SkypeConnectionManager itsSkypeConnectionManager;
    private SkypeMenuManager itsSkypeMenuManager;
    private SkypeBridge itsSkypeBridge;
    private SkypeChatComms itsChatComms;
    /**
     * Both notifiers are used only by the fetcher and the menu callbacks created after a
     * connection is made, so they must be set before that happens.
     */
    private ConversationListenerNotifier itsConversationListenerNotifier;
    private AutomationListenerNotifier itsAutomationListenerNotifier;
    
    public void setSkypeBridge(SkypeBridge skypeBridge) {
        this.itsSkypeBridge = skypeBridge;
    }
    
    public void setSkypeRosterManager(SkypeRosterManager skypeRosterManager) {
        this.itsSkypeRosterManager = skypeRosterManager;
    }
    
    public void setSkypeConnectionManager(SkypeConnectionManager skypeConnectionManager) {
        this.itsSkypeConnectionManager = skypeConnectionManager;
    }
    
    public void setSkypeCallManager(SkypeCallManager skypeCallManager) {
        this.itsSkypeCallManager = skypeCallManager;
    }

    public void setChatComms(SkypeChatComms aChatComms) {
        this.itsChatComms = aChatComms;
    }

    public void setSkypeChatManager(SkypeChatManager aSkypeChatManager) {
        this.itsSkypeChatManager = aSkypeChatManager;
    }

    public void setSkypeMenuManager(SkypeMenuManager skypeMenuManager) {
        this.itsSkypeMenuManager = skypeMenuManager;
    }
    
    public void setConversationListenerNotifier(ConversationListenerNotifier conversationListenerNotifier) {
        this.itsConversationListenerNotifier = conversationListenerNotifier;
    }

    public void setAutomationListenerNotifier(AutomationListenerNotifier automationListenerNotifier) {
        this.itsAutomationListenerNotifier = automationListenerNotifier;
    }

    public void addConnectionListener(ISkypeConnectionListener aListener) {
        itsSkypeConnectionManager.addConnectionListener(aListener);
    }

    public void removeConnectionListener(ISkypeConnectionListener aListener) {
        itsSkypeConnectionManager.removeConnectionListener(aListener);
    }

    public void addConversationCallListeners(IConversationCallListener aListener) {
        itsSkypeCallManager.addConversationCallListeners(aListener);
    }

    public void addPersonChangeListener(IPersonChangeListener aListener) {
        itsSkypeRosterManager.addPersonChangeListener(aListener);
    }

    public void addRosterChangeListener(IRosterChangeListener aListener) {
        itsSkypeRosterManager.addRosterChangeListener(aListener);
    }

    /**
     * Each call builds a new SkypeConversationCall bound to the shared call manager.
     */
    public SkypeConversationCall createCall() {
        return new SkypeConversationCall(itsSkypeCallManager);
    }

    public void connect(boolean useCom, boolean atStartup) {
        // Connecting is skipped unless the bridge reports Skype as both supported and installed;
        // the method returns normally either way.
        if (itsSkypeBridge.isSkypeSupported() && itsSkypeBridge.isSkypeInstalled()) {
            itsSkypeConnectionManager.connect(useCom, atStartup);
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
        // A call counts as in progress exactly when the call manager holds a non-null in-progress
        // call.
        return this.itsSkypeCallManager.getInProgressCall() != null;
    }
    
    public boolean isRunning() {
        return itsSkypeBridge.isSkypeRunning();
    }

    public void skypeConnectionMade() {
        try {
            // A failure to read the version is only logged and does not stop the setup that
            // follows.
            kLogger.log(Level.INFO, "Connected to Skype version: " + itsSkypeBridge.getSkypeVersion());
        } catch (SkypeBridgeException e) {
            kLogger.log(Level.WARNING, "Connected to Skype version; failed to get Skype version", e);
        }
        // A new fetcher is created for each connection, so every reconnect fetches the roster and
        // chats again.
        SkypeRosterAndInitialChatFetcher fetcher = new SkypeRosterAndInitialChatFetcher();
        fetcher.setSkypeBridge(itsSkypeBridge);
        fetcher.setRosterManager(itsSkypeRosterManager);
        fetcher.setChatManager(itsSkypeChatManager);
        fetcher.setConversationListenerNotifier(itsConversationListenerNotifier);
        fetcher.start();
        // Clicks on the tool menu item ask the automation notifier to show the client.
        ISkypeToolMenuCallback toolMenuCallback = new ISkypeToolMenuCallback() {
            public void toolMenuItemClicked() {
                itsAutomationListenerNotifier.notifyOfShowClient();
            }
            
        };
        itsSkypeMenuManager.createToolMenuItem("peldevikShow", 
                "skype.menu.tools.show.caption", toolMenuCallback, "peldevik_24");
        ISkypeChatMenuCallback chatMenuCallback = new ISkypeChatMenuCallback() {
            public void chatMenuItemClicked(Conversation conversation) {
                // Clicks on the chat menu item start a screen share for the conversation the item
                // was clicked in.
                itsAutomationListenerNotifier.notifyOfStartScreenShare(conversation, false);
            }
            
        };
        itsSkypeMenuManager.createChatMenuItem("peldevikScreenShare", 
                "skype.menu.chat.share.caption", chatMenuCallback, "peldevik_24");
    }

    public void skypeConnectionBroken() {
        // Teardown clears Skype users from the roster first, then Skype conversations, then Skype
        // calls.
        itsSkypeRosterManager.removeSkypeUsersFromRoster();
        itsSkypeChatManager.tearDownSkypeConversations();
        itsSkypeCallManager.tearDownSkypeCalls();
    }

    public IXmppChatComms getChatComms() {
        return itsChatComms;
    }

    public ISkype getSkypeInferfaceToGui() {
        // Returns this object, so the model and the GUI share one instance and its connection
        // state.
        return this;
    }

    public void emailVerified(ICurrentUser aCurrentUser) {
        // We don't care about this.
    }

    public void featurePackageChanged() {
        // We don't care about this.
    }

    public void locationChanged(ICurrentUser aCurrentUser) {
        // We don't care about this.
    }

    public void nicknameChanged(ICurrentUser aCurrentUser) {
        // We don't care about this.
    }

    public void presenceChanged(final ICurrentUser aCurrentUser) {
        // Each presence change starts its own thread, so the caller returns without waiting on the
        // bridge; this code does not order the threads started by quick successive changes.
        Thread t = new Thread() {
            public void run() {
                try {
                    Presence.Mode xmppPresenceMode = aCurrentUser.getPresence().getMode();
                    // The mapping is: AWAY and EXTENDED_AWAY become kAway, DO_NOT_DISTURB becomes
                    // kNotAvailable, and any other mode, including a null one, becomes kOnline.
                    if (xmppPresenceMode == Presence.Mode.AWAY || xmppPresenceMode == Presence.Mode.EXTENDED_AWAY) {
                        itsSkypeBridge.setCurrentUserStatus(SkypeBridgeUser.SkypeUserStatus.kAway);
                    } else if (xmppPresenceMode == Presence.Mode.DO_NOT_DISTURB) {
                        itsSkypeBridge.setCurrentUserStatus(SkypeBridgeUser.SkypeUserStatus.kNotAvailable);
                    } else {
                        itsSkypeBridge.setCurrentUserStatus(SkypeBridgeUser.SkypeUserStatus.kOnline);
                    }
                } catch (SkypeBridgeException e) {
                    // Ignore connection exceptions; there's nothing 
                    // that we really mind too much here.
                }
            }
        };
        t.start();
    }

}
