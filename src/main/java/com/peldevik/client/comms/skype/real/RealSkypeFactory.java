/*
 * Builds the real Skype model interface by creating one bridge, the chat, call, connection, roster
 * and menu managers, and a Skype facade, then cross-wiring them with setters. The bridge pushes
 * chat, roster and call events into the matching managers. The facade is registered as the
 * connection manager's connect and disconnect handler, so connection events flow back into it.
 * Shared stores, notifiers, preferences and resources come from fields inherited from
 * SkypeFactory. Every collaborator is configured before the facade is returned.
 */
package com.peldevik.client.comms.skype.real;

import com.peldevik.client.comms.skype.CombinedContactFinder;
import com.peldevik.client.comms.skype.ISkypeInterfaceToModel;
import com.peldevik.client.comms.skype.SkypeFactory;
import com.peldevik.client.comms.skype.bridge.SkypeBridge;

public class RealSkypeFactory extends SkypeFactory {
   
    @Override
    public ISkypeInterfaceToModel create () {

        // The bridge is named from the "skype.app.name" resource string, and this single instance
        // is handed to every manager that talks to Skype.
        SkypeBridge bridge = SkypeBridge.newInstance(itsResources.getString("skype.app.name"));
        SkypeChatComms chatComms = new SkypeChatComms();
        SkypeChatManager chatManager = new SkypeChatManager();
        SkypeCallManager skypeCallManager = new SkypeCallManager();
        SkypeConnectionManager connectionManager = new SkypeConnectionManager();
        SkypeRosterManager skypeRosterManager = new SkypeRosterManager();
        SkypeMenuManager skypeMenuManager = new SkypeMenuManager();
        Skype skype = new Skype();
        // Listeners go on the bridge before any connect call, so events from a new connection
        // reach the managers.
        bridge.addChatListener(chatManager);
        bridge.addRosterListener(skypeRosterManager);
        bridge.addCallListener(skypeCallManager);
        skype.setSkypeBridge(bridge);
        skype.setSkypeConnectionManager(connectionManager);
        skype.setSkypeCallManager(skypeCallManager);
        skype.setSkypeChatManager(chatManager);
        skype.setSkypeRosterManager(skypeRosterManager);
        skype.setSkypeMenuManager(skypeMenuManager);
        skype.setChatComms(chatComms);
        skype.setLocalPreferences(itsLocalPreferences);
        skype.setConversationListenerNotifier(itsConversationListenerNotifier);
        skype.setAutomationListenerNotifier(itsAutomationListenerNotifier);
        // This link sends connection made and broken events back to the facade, which then fetches
        // the roster and tears down state.
        connectionManager.setConnectDisconnectHandler(skype);
        connectionManager.setSkypeBridge(bridge);
        skypeRosterManager.setContactStore(itsContactStore);
        // One converter is shared by the call and chat managers, so both map Skype contacts
        // against the same contact store.
        SkypeContactConverter contactConverter = new SkypeContactConverter();
        contactConverter.setContactStore(itsContactStore);
        // The combined finder reads both the contact store and the contact connections store, and
        // only the call manager receives it.
        CombinedContactFinder combinedContactFinder = new CombinedContactFinder();
        combinedContactFinder.setContactStore(itsContactStore);
        combinedContactFinder.setContactConnectionsStore(itsContactConnectionsStore);
        skypeCallManager.setSkypeBridge(bridge);
        skypeCallManager.setConversationStore(itsConversationStore);
        skypeCallManager.setContactStore(itsContactStore);
        skypeCallManager.setCurrentUser(itsCurrentUser);
        skypeCallManager.setCurrentUserPresence(itsCurrentUserPresence);
        skypeCallManager.setResources(itsResources);
        skypeCallManager.setConversationListenerNotifier(itsConversationListenerNotifier);
        skypeCallManager.setCombinedContactFinder(combinedContactFinder);
        skypeCallManager.setSkypeContactConverter(contactConverter);
        skypeCallManager.setConversationFactory(itsConversationFactory);
        chatManager.setContactStore(itsContactStore);
        chatManager.setConversationFactory(itsConversationFactory);
        chatManager.setConversationStore(itsConversationStore);
        chatManager.setCurrentUser(itsCurrentUser);
        chatManager.setConversationRemover(itsConversationRemover);
        chatManager.setSkypeBridge(bridge);
        chatManager.setSkypeContactConverter(contactConverter);
        // Chat comms relies on the chat manager built above, and the facade later exposes it
        // through getChatComms.
        chatComms.setSkypeBridge(bridge);
        chatComms.setChatManager(chatManager);
        chatComms.setConversationFactory(itsConversationFactory);
        chatComms.setConversationStore(itsConversationStore);
        chatComms.setSwitchConversationManager(itsSwitchConversationManager);
        skypeMenuManager.setSkypeBridge(bridge);
        skypeMenuManager.setChatManager(chatManager);
        skypeMenuManager.setResources(itsResources);
        // The caller gets the facade typed as the model interface; the GUI side reaches it through
        // getSkypeInferfaceToGui.
        return skype;
    }
}
