/*
 * Abstract factory for the objects that link the client model to Skype. The setters store the
 * model collaborators in protected fields, so a subclass's create() can use them. getFactory()
 * chooses the implementation: a NullSkypeFactory when the platform check fails or the real class
 * cannot be loaded, otherwise a reflectively loaded RealSkypeFactory. Each call returns a new
 * instance, so the setters must be applied to the object it returns before create() is called.
 */
package com.peldevik.client.comms.skype;

import com.peldevik.client.comms.skype.dummy.NullSkypeFactory;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.ConversationFactory;
import com.peldevik.client.model.impl.ConversationRemover;
import com.peldevik.client.model.impl.ConversationStore;
import com.peldevik.client.model.impl.SwitchConversationManager;
import com.peldevik.client.model.impl.contactconnections.IContactConnectionsStore;
import com.peldevik.client.model.impl.currentuser.CurrentUserPresence;
import com.peldevik.client.model.impl.notifiers.AutomationListenerNotifier;
import com.peldevik.client.model.impl.notifiers.ConversationListenerNotifier;
import com.peldevik.client.platform.PlatformInfo;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.logging.PeldevikLogger;

import java.util.logging.Level;

/**
 * Creates interfaces to be used to communicate with Skype.
 */
public abstract class SkypeFactory {
	protected ContactStore itsContactStore;
	protected Contact itsCurrentUser;
	protected CurrentUserPresence itsCurrentUserPresence;
	protected ConversationFactory itsConversationFactory;
	protected ConversationStore itsConversationStore;
	protected ConversationListenerNotifier itsConversationListenerNotifier;
	protected SwitchConversationManager itsSwitchConversationManager;
	protected ConversationRemover itsConversationRemover;
	protected ILocalPreferences itsLocalPreferences;
	protected IResources itsResources;
	protected AutomationListenerNotifier itsAutomationListenerNotifier;
	protected IContactConnectionsStore itsContactConnectionsStore;

	public void setContactConnectionsStore(IContactConnectionsStore theContactConnectionsStore) {
		itsContactConnectionsStore = theContactConnectionsStore;
	}

	public void setSwitchConversationManager(SwitchConversationManager theSwitchConversationManager) {
		itsSwitchConversationManager = theSwitchConversationManager;
	}

	public void setContactStore(ContactStore theContactStore) {
		itsContactStore = theContactStore;
	}

	public void setConversationFactory(ConversationFactory theConversationFactory) {
		itsConversationFactory = theConversationFactory;
	}

	public void setConversationListenerNotifier(ConversationListenerNotifier theConversationListenerNotifier) {
		itsConversationListenerNotifier = theConversationListenerNotifier;
	}

	public void setConversationStore(ConversationStore theConversationStore) {
		itsConversationStore = theConversationStore;
	}

	public void setConversationRemover(ConversationRemover theConversationRemover) {
		itsConversationRemover = theConversationRemover;
	}

	public void setCurrentUser(Contact theCurrentUser) {
		itsCurrentUser = theCurrentUser;
	}

	public void setCurrentUserPresence(CurrentUserPresence theCurrentUserPresence) {
		itsCurrentUserPresence = theCurrentUserPresence;
	}

	public void setLocalPreferences(ILocalPreferences theLocalPreferences) {
		itsLocalPreferences = theLocalPreferences;
	}

	public void setResources(IResources theResources) {
		itsResources = theResources;
	}

	public void setAutomationListenerNotifier(AutomationListenerNotifier theAutomationListenerNotifier) {
		itsAutomationListenerNotifier = theAutomationListenerNotifier;
	}

	/**
	 * The platform check comes first, so that on unsupported platforms the real class, and any
	 * native library it may need, is never loaded.
	 */
	public static SkypeFactory getFactory() {
		if (!PlatformInfo.isPossibleToSupportSkype()) {
			// Don't try to even load the Skype Java->Java layer library if it won't work.
			return new NullSkypeFactory();
		}

		try {
			// Loading by class name keeps this class free of a compile-time link to the real
			// implementation; Class.newInstance needs an accessible no-argument constructor, and a
			// cast failure lands in the same catch.
			return (SkypeFactory) Class.forName("com.peldevik.client.comms.skype.real.RealSkypeFactory").newInstance();
		} catch (Exception | LinkageError ex) {
			PeldevikLogger.getLogger().log(Level.WARNING, "Failed to load real Skype factory ", ex);
			return new NullSkypeFactory();
		}
	}

	/**
	 * Subclasses build the interface here, and it can only use the collaborators already passed in
	 * through the setters above.
	 */
	public abstract ISkypeInterfaceToModel create();
}
