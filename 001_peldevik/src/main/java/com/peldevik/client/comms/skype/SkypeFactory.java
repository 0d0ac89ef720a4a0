/*
 * Builds the Skype side of the client's model as an abstract factory. Callers get a concrete
 * factory from getFactory, pass in the shared model objects through the setters, then call create
 * to get an ISkypeInterfaceToModel. getFactory falls back to the null implementation when the
 * platform check fails or when the real factory class cannot be loaded and instantiated, so
 * callers always receive a usable factory. The protected fields are the state the setters fill and
 * that subclasses read inside create, so the setters must run before create.
 */
package com.peldevik.client.comms.skype;

import com.peldevik.client.comms.skype.dummy.NullSkypeFactory;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.ConversationFactory;
import com.peldevik.client.model.impl.ConversationRemover;
import com.peldevik.client.model.impl.ConversationStore;
import com.peldevik.client.model.impl.SwitchConversationManager;
import com.peldevik.client.model.impl.currentuser.CurrentUserPresence;
import com.peldevik.client.model.impl.notifiers.AutomationListenerNotifier;
import com.peldevik.client.model.impl.notifiers.ConversationListenerNotifier;
import com.peldevik.client.platform.PlatformInfo;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.logging.PeldevikLogger;

import java.util.logging.Level;

public abstract class SkypeFactory {
    /**
     * These are shared model objects held only to be passed on to subclasses; nothing here checks
     * them, and any left unset are still null when create runs.
     */
    protected ContactStore itsContactStore;
    protected Contact itsCurrentUser;
    protected CurrentUserPresence itsCurrentUserPresence;
    protected ConversationFactory itsConversationFactory;
    protected ConversationStore itsConversationStore;
    protected ConversationListenerNotifier itsConversationListenerNotifier;
    protected SwitchConversationManager itsSwitchConversationManager;
    protected ConversationRemover itsConversationRemover;
    protected IResources itsResources;
    protected AutomationListenerNotifier itsAutomationListenerNotifier;
    
    public void setSwitchConversationManager(SwitchConversationManager aSwitchConversationManager) {
        this.itsSwitchConversationManager = aSwitchConversationManager;
    }
    
    public void setContactStore(ContactStore aContactStore) {
        this.itsContactStore = aContactStore;
    }
    
    public void setConversationFactory(ConversationFactory aConversationFactory) {
        this.itsConversationFactory = aConversationFactory;
    }
    
    public void setConversationListenerNotifier(
            ConversationListenerNotifier aConversationListenerNotifier) {
        this.itsConversationListenerNotifier = aConversationListenerNotifier;
    }
    
    public void setConversationStore(ConversationStore aConversationStore) {
        this.itsConversationStore = aConversationStore;
    }
    
    public void setConversationRemover(ConversationRemover aConversationRemover) {
        this.itsConversationRemover = aConversationRemover;
    }
    
    public void setCurrentUser(Contact aCurrentUser) {
        this.itsCurrentUser = aCurrentUser;
    }
    
    public void setCurrentUserPresence(CurrentUserPresence aCurrentUserPresence) {
        this.itsCurrentUserPresence = aCurrentUserPresence;
    }

    public void setResources(IResources aResources) {
        this.itsResources = aResources;
    }

    public void setAutomationListenerNotifier(AutomationListenerNotifier automationListenerNotifier) {
        this.itsAutomationListenerNotifier = automationListenerNotifier;
    }

    /**
     * Get a concrete factory instance.  On platforms that
     * don't support Skype or do not have our Skype libray,
     * returns a factory that creates a "null" Skype implementation.
     * @return SkypeFactory
     */
    public static SkypeFactory getFactory() {
        // The platform check comes first, so on unsupported platforms the reflective load is never
        // attempted.
        if (!PlatformInfo.isPossibleToSupportSkype()) {
            return new NullSkypeFactory();
        } else {
            /*
             * The "real" factory is loaded using reflection.
             * If the class loading fails, we default to using
             * the null factory.
             */
            String factoryName = "com.peldevik.client.comms.skype.real.RealSkypeFactory";
            try {
                Class factoryClass = Class.forName(factoryName);
                // Needs a public no-argument constructor; any failure, including a class cast or a
                // missing native library or linkage error, falls back to the null
                // factory.
                return (SkypeFactory) factoryClass.newInstance();
            } catch (Exception | LinkageError e) {
                // The failure is logged at WARNING with its cause, then the method takes the same
                // fallback as an unsupported platform, so callers still receive a factory.
                PeldevikLogger.getLogger().log(
                        Level.WARNING, 
                        "Failed to load real Skype factory ", e);
                return new NullSkypeFactory();
            }
        }
    }
    
    /**
     * Subclasses assemble their implementation from the fields set through the setters; both
     * subclasses shown build a new object on each call.
     */
    public abstract ISkypeInterfaceToModel create();

}
