/*
 * Wires up the real Skype implementation. One SkypeBridge is created from the application name
 * read from resources and is shared by all the managers. The bridge's chat, roster and call events
 * go to the matching managers, and a Skype object that aggregates everything is returned as the
 * model interface. Every part receives its dependencies through setters, so create depends on the
 * superclass fields having been set beforehand.
 */
package com.peldevik.client.comms.skype.real;

import com.peldevik.client.comms.skype.ISkypeInterfaceToModel;
import com.peldevik.client.comms.skype.SkypeFactory;
import com.peldevik.skype.SkypeBridge;

public class RealSkypeFactory extends SkypeFactory {

    @Override
    public ISkypeInterfaceToModel create() {
        // itsResources is used immediately, so setResources must be called before create or a
        // NullPointerException results.
        String skypePublicAPIName = itsResources.getString("skype.app.name");
        SkypeBridge newSkypeBridge = SkypeBridge.newInstance(skypePublicAPIName);

        SkypeChatComms skypeChatComms = new SkypeChatComms();

        SkypeChatManager skypeChatManager = new SkypeChatManager();
        SkypeCallManager skypeCallManager = new SkypeCallManager();
        SkypeConnectionManager skypeConnectionManager = new SkypeConnectionManager();
        SkypeRosterManager skypeRosterManager = new SkypeRosterManager();
        SkypeMenuManager skypeMenuManager = new SkypeMenuManager();
        Skype skype = new Skype();
        
        // Only these three managers listen on the bridge directly; the connection and menu
        // managers receive the bridge through setters instead.
        newSkypeBridge.addChatListener(skypeChatManager);
        newSkypeBridge.addRosterListener(skypeRosterManager);
        newSkypeBridge.addCallListener(skypeCallManager);
        
        skype.setSkypeBridge(newSkypeBridge);
        skype.setSkypeConnectionManager(skypeConnectionManager);
        skype.setSkypeCallManager(skypeCallManager);
        skype.setSkypeChatManager(skypeChatManager);
        skype.setSkypeRosterManager(skypeRosterManager);
        skype.setSkypeMenuManager(skypeMenuManager);
        skype.setChatComms(skypeChatComms);
        skype.setConversationListenerNotifier(itsConversationListenerNotifier);
        skype.setAutomationListenerNotifier(itsAutomationListenerNotifier);
        
        // The Skype object is the connect/disconnect handler, so connection events reach its
        // skypeConnectionMade and skypeConnectionBroken methods, which pass the work on to the
        // roster, chat, call and menu managers.
        skypeConnectionManager.setConnectDisconnectHandler(skype);
        skypeConnectionManager.setSkypeBridge(newSkypeBridge);
        
        skypeRosterManager.setContactStore(itsContactStore);
        
        skypeCallManager.setSkypeBridge(newSkypeBridge);
        // The call manager, the menu manager and the chat comms all share this one chat manager
        // instance, so chat state is kept in a single place.
        skypeCallManager.setChatManager(skypeChatManager);
        skypeCallManager.setContactStore(itsContactStore);
        skypeCallManager.setCurrentUser(itsCurrentUser);
        skypeCallManager.setCurrentUserPresence(itsCurrentUserPresence);
        skypeCallManager.setResources(itsResources);
        skypeCallManager.setConversationListenerNotifier(itsConversationListenerNotifier);

        skypeChatManager.setContactStore(itsContactStore);
        skypeChatManager.setConversationFactory(itsConversationFactory);
        skypeChatManager.setConversationStore(itsConversationStore);
        skypeChatManager.setCurrentUser(itsCurrentUser);
        skypeChatManager.setConversationRemover(itsConversationRemover);
        skypeChatManager.setSkypeBridge(newSkypeBridge);

        skypeChatComms.setSkypeBridge(newSkypeBridge);
        skypeChatComms.setChatManager(skypeChatManager);
        skypeChatComms.setConversationFactory(itsConversationFactory);
        skypeChatComms.setConversationStore(itsConversationStore);
        skypeChatComms.setSwitchConversationManager(itsSwitchConversationManager);

        skypeMenuManager.setSkypeBridge(newSkypeBridge);
        skypeMenuManager.setChatManager(skypeChatManager);
        skypeMenuManager.setResources(itsResources);
        
        return skype;
    }

}
