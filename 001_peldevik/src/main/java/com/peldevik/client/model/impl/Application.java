/*
 * Acts as the model's single entry point: each collaborator is injected through a setter, and each
 * public operation forwards to one or more of them, so GUI code works with one object. Nothing is
 * built in the constructor, so the setter for every collaborator a method uses must run before
 * that method, or the null field is dereferenced and a NullPointerException is thrown. Listener
 * registrations fan out where several sources report the same kind of event, such as roster and
 * person changes from both the XMPP comms manager and Skype. Invite methods update the current
 * user's profile, the user network and the pending invite store together, so the local invite list
 * follows each change.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.comms.skype.ISkypeInterfaceToModel;
import com.peldevik.client.comms.xmpp.SubscriptionHandler;
import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.external.ExternalAccountUtils;
import com.peldevik.client.model.IActiveConversationListener;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IAutomationListener;
import com.peldevik.client.model.IConnectionListener;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationCallListener;
import com.peldevik.client.model.IConversationFoundOrCreatedCallback;
import com.peldevik.client.model.IConversationListener;
import com.peldevik.client.model.ICurrentUser;
import com.peldevik.client.model.ICurrentUserChangeListener;
import com.peldevik.client.model.INewMessageListener;
import com.peldevik.client.model.IPersonChangeListener;
import com.peldevik.client.model.IRosterChangeListener;
import com.peldevik.client.model.IUnreadMessageListener;
import com.peldevik.client.model.IWebSessionListener;
import com.peldevik.client.model.async.IErrorCallback;
import com.peldevik.client.model.async.IStringValueCallback;
import com.peldevik.client.model.call.IConferenceBridgeSelection;
import com.peldevik.client.model.call.IVoiceCallListener;
import com.peldevik.client.model.externalaccounts.IExternalAccountErrorListener;
import com.peldevik.client.model.externalaccounts.IExternalAccountManager;
import com.peldevik.client.model.impl.call.ConferenceBridgeManager;
import com.peldevik.client.model.impl.confcallinvite.ConfCallInviteManager;
import com.peldevik.client.model.impl.currentuser.CurrentUserNicknameChanger;
import com.peldevik.client.model.impl.currentuser.CurrentUserPresence;
import com.peldevik.client.model.impl.currentuser.UserProfileManager;
import com.peldevik.client.model.impl.notifiers.AutomationListenerNotifier;
import com.peldevik.client.model.impl.notifiers.ConversationListenerNotifier;
import com.peldevik.client.model.impl.notifiers.NewMessageListenerNotifier;
import com.peldevik.client.model.impl.notifiers.UnreadMessageNotifier;
import com.peldevik.client.model.impl.notifiers.WebSessionListenerNotifier;
import com.peldevik.client.model.impl.screen.ScreenShareManager;
import com.peldevik.client.model.impl.usernetwork.IBulkContactsAddedCallback;
import com.peldevik.client.model.impl.usernetwork.IPendingInvitesAvailableCallback;
import com.peldevik.client.model.impl.usernetwork.UserNetworkManager;
import com.peldevik.client.model.impl.userprivatedata.IUserPrivateData;
import com.peldevik.client.model.invite.InviteItem;
import com.peldevik.client.model.screen.IScreenShare;
import com.peldevik.client.model.screen.IScreenShareManager;
import com.peldevik.client.model.screen.snapshot.ISnapShotManager;
import com.peldevik.client.model.screen.snapshot.SnapShotManager;
import com.peldevik.client.model.skype.ISkype;
import com.peldevik.client.model.usernetwork.IRequestToBeContactListener;
import com.peldevik.client.model.usernetwork.IUserNetwork;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.platform.IPlatformBrowserLauncher;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.client.util.weblogin.BrowserLauncher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Application implements IApplication
{
	/**
	 * Shared by connection, roster and person listener registration, login and logout, and every
	 * browser launcher this object creates.
	 */
	private XmppCommsManager itsCommsManager;
	private ContactStore itsContactStore;
	private ConversationStore itsConversationStore;
	private ConversationFactory itsConversationFactory;
	private ActiveConversationManager itsActiveConversationManager;
	private ICurrentUser itsCurrentUser;
	private CurrentUserNicknameChanger itsCurrentUserNicknameChanger;
	private CurrentUserPresence itsCurrentUserPresence;
	private ScreenShareManager itsScreenShareManager;
	private ConfCallInviteManager itsConfCallInviteManager;
	private ConversationListenerNotifier itsConversationListenerNotifier;
	private NewMessageListenerNotifier itsNewMessageListenerNotifier;
	private UnreadMessageNotifier itsUnreadMessageNotifier;
	private WebSessionListenerNotifier itsWebSessionListenerNotifier;
	private AutomationListenerNotifier itsAutomationListenerNotifier;
	private UserNetworkManager itsUserNetworkManager;
	private ConversationRemover itsConversationRemover;
	private ConferenceBridgeManager itsConferenceBridgeManager;
	private UserProfileManager itsUserProfileManager;
	private ForgottenPassword itsForgottenPassword;
	private IExternalAccountManager itsExternalAccountManager;
	/**
	 * Holds the model-side Skype interface; getSkype hands out a separate GUI-facing view obtained
	 * from it.
	 */
	private ISkypeInterfaceToModel itsSkype;
	private SnapShotManager itsSnapShotManager;
	private IUserPrivateData itsUserPrivateData;

	/**
	 * Local list of pending invites, refreshed after bulk adds and edited directly on removal and
	 * reinvite.
	 */
	private PendingInviteStore itsPendingInviteStore;
	private SubscriptionHandler itsSubscriptionHandler;

	/**
	 * Deliberately empty: every collaborator arrives later through its setter.
	 */
	public Application()
	{
	}

	public void setUserPrivateData( IUserPrivateData userPrivateData )
	{
		itsUserPrivateData = userPrivateData;
	}

	public IUserPrivateData getUserPrivateData()
	{
		return itsUserPrivateData;
	}

	public void setSnapShotManager( SnapShotManager snapShotManager )
	{
		itsSnapShotManager = snapShotManager;
	}

	public void setPendingInviteStore( PendingInviteStore store )
	{
		itsPendingInviteStore = store;
	}

	public void setSubscriptionHandler( SubscriptionHandler subscriptionHandler )
	{
		itsSubscriptionHandler = subscriptionHandler;
	}

	public void setForgottenPassword(
		ForgottenPassword theForgottenPasswordCreated )
	{
		itsForgottenPassword = theForgottenPasswordCreated;
	}

	public void setUserProfileManager( UserProfileManager theUserProfileManager )
	{
		itsUserProfileManager = theUserProfileManager;
	}

	public void setConferenceBridgeManager(
		ConferenceBridgeManager theConferenceBridgeManager )
	{
		itsConferenceBridgeManager = theConferenceBridgeManager;
	}

	public void setConversationRemover(
		ConversationRemover theConversationRemover )
	{
		itsConversationRemover = theConversationRemover;
	}

	public void setScreenShareManager( ScreenShareManager theScreenShareManager )
	{
		itsScreenShareManager = theScreenShareManager;
	}

	public void setConfCallInviteManager(
		ConfCallInviteManager theConfCallInviteManager )
	{
		itsConfCallInviteManager = theConfCallInviteManager;
	}

	public void setCurrentUser( ICurrentUser theCurrentUser )
	{
		itsCurrentUser = theCurrentUser;
	}

	public void setCurrentUserNicknameChanger(
		CurrentUserNicknameChanger theCurrentUserNicknameChanger )
	{
		itsCurrentUserNicknameChanger = theCurrentUserNicknameChanger;
	}

	public void setCurrentUserPresence( CurrentUserPresence theCurrentUserPresence )
	{
		itsCurrentUserPresence = theCurrentUserPresence;
	}

	public void setUserNetworkManager( UserNetworkManager theUserNetworkManager )
	{
		itsUserNetworkManager = theUserNetworkManager;
	}

	public void setActiveConversationManager(
		ActiveConversationManager theActiveConversationManager )
	{
		itsActiveConversationManager = theActiveConversationManager;
	}

	public void setConversationStore( ConversationStore theConversationStore )
	{
		itsConversationStore = theConversationStore;
	}

	public void setConversationFactory(
		ConversationFactory theConversationFactory )
	{
		itsConversationFactory = theConversationFactory;
	}

	public void setConversationListenerNotifier(
		ConversationListenerNotifier theConversationListenerNotifier )
	{
		itsConversationListenerNotifier = theConversationListenerNotifier;
	}

	public void setNewMessageListenerNotifier(
		NewMessageListenerNotifier theNewMessageListenerNotifier )
	{
		itsNewMessageListenerNotifier = theNewMessageListenerNotifier;
	}

	public void setUnreadMessageNotifier(
		UnreadMessageNotifier theUnreadMessageNotifier )
	{
		itsUnreadMessageNotifier = theUnreadMessageNotifier;
	}

	public void setWebSessionListenerNotifier(
		WebSessionListenerNotifier theWebSessionListenerNotifier )
	{
		itsWebSessionListenerNotifier = theWebSessionListenerNotifier;
	}

	public void setAutomationListenerNotifier(
		AutomationListenerNotifier theAutomationListenerNotifier )
	{
		itsAutomationListenerNotifier = theAutomationListenerNotifier;
	}

	public void setContactStore( ContactStore theContactStore )
	{
		itsContactStore = theContactStore;
	}

	public void setCommsManager( XmppCommsManager theCommsManager )
	{
		itsCommsManager = theCommsManager;
	}

	public void setExternalAccountManager( IExternalAccountManager m )
	{
		itsExternalAccountManager = m;
	}

	public void setSkype( ISkypeInterfaceToModel skype )
	{
		itsSkype = skype;
	}

	/**
	 * Delegated straight to the comms manager, so the listener follows that manager's connection
	 * events only.
	 */
	public void addConnectionListener( IConnectionListener theListener )
	{
		itsCommsManager.addConnectionListener( theListener );
	}

	public void addNewMessageListener( INewMessageListener theListener )
	{
		itsNewMessageListenerNotifier.addNewMessageListener( theListener );
	}

	public void addUnreadMessageListener( IUnreadMessageListener theListener )
	{
		itsUnreadMessageNotifier.addUnreadMessageListener( theListener );
	}

	/**
	 * Registered with both the XMPP comms manager and Skype, so one listener receives roster
	 * changes from both sources.
	 */
	public void addRosterChangeListener( IRosterChangeListener theListener )
	{
		itsCommsManager.addRosterChangeListener( theListener );
		itsSkype.addRosterChangeListener( theListener );
	}

	/**
	 * Call events for conversations come only from the Skype side here.
	 */
	public void addConversationCallListener(
		IConversationCallListener theListener )
	{
		itsSkype.addConversationCallListeners( theListener );
	}

	public void addRequestToBeContactListener(
		IRequestToBeContactListener theListener )
	{
		itsSubscriptionHandler.addRequestToBeContactListener( theListener );
	}

	/**
	 * Like roster listeners, person changes are taken from both the XMPP comms manager and Skype.
	 */
	public void addPersonChangeListener( IPersonChangeListener theListener )
	{
		itsCommsManager.addPersonChangeListener( theListener );
		itsSkype.addPersonChangeListener( theListener );
	}

	public void addActiveConversationListener(
		IActiveConversationListener theListener )
	{
		itsActiveConversationManager.addActiveConversationListener( theListener );
	}

	public void addConversationListener( IConversationListener theListener )
	{
		itsConversationListenerNotifier.addConversationListener( theListener );
	}

	/**
	 * Current user changes come from three separate components, nickname, presence and profile, so
	 * the listener is added to all three.
	 */
	public void addCurrentUserChangeListener(
		ICurrentUserChangeListener theListener )
	{
		itsCurrentUserNicknameChanger.addCurrentUserChangeListener( theListener );
		itsCurrentUserPresence.addCurrentUserChangeListener( theListener );
		itsUserProfileManager.addCurrentUserChangeListener( theListener );
	}

	public void addVoiceCallListener( IVoiceCallListener theListener )
	{
		itsConferenceBridgeManager.addVoiceCallListener( theListener );
	}

	public void addWebSessionListener( IWebSessionListener theListener )
	{
		itsWebSessionListenerNotifier.addWebSessionListener( theListener );
	}

	public void addAutomationListener( IAutomationListener theListener )
	{
		itsAutomationListenerNotifier.addAutomationListener( theListener );
	}

	/**
	 * Routed to a static registry on ExternalAccountUtils, so the registration is not held by this
	 * Application instance.
	 */
	public void addExternalAccountErrorListener( IExternalAccountErrorListener listener )
	{
		ExternalAccountUtils.addAccountErrorListener( listener );
	}
	
	/**
	 * Removes from the same static registry that addExternalAccountErrorListener writes to.
	 */
	public void removeExternalAccountErrorListener( IExternalAccountErrorListener listener )
	{
		ExternalAccountUtils.removeAccountErrorListener( listener );
	}
	
	/**
	 * Login and logout are passed unchanged to the comms manager, which reports the outcome to
	 * connection listeners.
	 */
	public void login( String theUserId, String thePassword )
	{
		itsCommsManager.login( theUserId, thePassword );
	}

	public void logout()
	{
		itsCommsManager.logout();
	}

	/**
	 * Result and failure come back only through the two callbacks, not as a return value.
	 */
	public void forgottenPassword( String theEmailAddress,
		IStringValueCallback theCallback, IErrorCallback errorCallback )
	{
		itsForgottenPassword.forgottenPassword( theEmailAddress, theCallback,
			errorCallback );
	}

	public List getContacts()
	{
		return itsContactStore.getContacts();
	}

	public Collection getRecentConversations()
	{
		return itsConversationStore.getRecentConversations();
	}

	public IConversation findMyWebShareConversation()
	{
		return itsConversationStore.findMyWebShareConversation();
	}

	/**
	 * The conversation is delivered asynchronously through the callback, whether an existing one
	 * was found or a new one was made.
	 */
	public void findOrCreateConversation( List theParticipants,
		IConversationFoundOrCreatedCallback theCallback )
	{
		itsConversationFactory.findOrCreate( theParticipants, theCallback );
	}

	/**
	 * Returns the factory's boolean directly, alongside any result it passes to the callback.
	 */
	public boolean findWebSession( IConversationFoundOrCreatedCallback theCallback )
	{
		return itsConversationFactory.findWebSession( theCallback );
	}

	public void createWebSession(
		IConversationFoundOrCreatedCallback theCallback, String theTopic )
	{
		itsConversationFactory.createWebSession( theCallback, theTopic );
	}

	public ICurrentUser getCurrentUser()
	{
		return itsCurrentUser;
	}

	public IScreenShareManager getScreenShareManager()
	{
		return itsScreenShareManager;
	}

	/**
	 * The conference bridge manager itself is returned, seen through its selection interface.
	 */
	public IConferenceBridgeSelection getConferenceBridgeSelection()
	{
		return itsConferenceBridgeManager;
	}

	public void setActiveConversation( IConversation theConversation )
	{
		itsActiveConversationManager.setActiveConversation( theConversation );
	}

	public boolean isActiveConversation( IConversation conversation )
	{
		return itsActiveConversationManager.isActiveConversation( conversation );
	}

	public IScreenShare getScreenShareFor( IConversation conversation )
	{
		return itsScreenShareManager.getScreenShareFor( conversation );
	}

	/**
	 * The user network manager itself is returned, typed as IUserNetwork.
	 */
	public IUserNetwork getUserNetwork()
	{
		return itsUserNetworkManager;
	}

	public IExternalAccountManager getExternalAccountManager()
	{
		return itsExternalAccountManager;
	}

	/**
	 * Only web conversations are removed; for any other conversation the call does nothing. A null
	 * argument throws NullPointerException.
	 */
	public void leaveConversation( IConversation theConversation )
	{
		if ( theConversation.isWebConversation() )
		{
			itsConversationRemover.remove( theConversation );
		}
	}

	public void updatePendingInvites()
	{
		itsPendingInviteStore.update();
	}

	public void addPendingInvitesAvailableCallback(
		IPendingInvitesAvailableCallback theCallback )
	{
		itsPendingInviteStore.addPendingInvitesAvailableCallback( theCallback );
	}

	/**
	 * Marks an invite as started in the store before the request is sent, then asks the current
	 * user's profile to add the addresses as contacts.
	 */
	public void addBulkContactsToRoster( List theExternalEmailAddressList,
		String theMessage )
	{
		itsPendingInviteStore.onInviteStarted();

		// All three outcomes, success, error and timeout, call updatePendingInvites, so the store
		// is refreshed whatever happens to the bulk add.
		IBulkContactsAddedCallback theCallback = new IBulkContactsAddedCallback()
		{
			public void onBulkContactsSuccessfullyAdded()
			{
				updatePendingInvites();
			}

			public void onBulkContactsFinishedInError()
			{
				updatePendingInvites();
			}

			public void onBulkContactsTimedOut()
			{
				updatePendingInvites();
			}
		};

		// Relies on the current user being set and having a profile.
		getCurrentUser().getProfile().addBulkContacts(
			theExternalEmailAddressList, theMessage, theCallback );
	}

	public PendingInviteStore getPendingInviteStore()
	{
		return itsPendingInviteStore;
	}

	/**
	 * Removes the invites from the user network first and then from the local store, so the local
	 * list matches the requested removal.
	 */
	public void removePendingInvites( List theEmailAddresses )
	{
		getUserNetwork().removePendingInvites( theEmailAddresses );
		itsPendingInviteStore.removePendingInvites( theEmailAddresses );
	}

	/**
	 * The reinvite is always sent through the profile; ignoreOldInvite only decides what happens
	 * to the old entry in the local store.
	 */
	public void reinviteContact( InviteItem itemToReinvite, String firstName,
		String lastName, boolean ignoreOldInvite, String inviteMessage )
	{
		getCurrentUser().getProfile().reinviteContact( itemToReinvite,
			firstName, lastName, inviteMessage );

		// When true, the old invite is dropped by building a one-element list holding the item's
		// email, the same form removePendingInvites takes.
		if ( ignoreOldInvite )
		{
			List theEmailAddresses = new ArrayList();
			theEmailAddresses.add( itemToReinvite.getEmail() );
			itsPendingInviteStore.removePendingInvites( theEmailAddresses );
		}
		else
		{
			// Otherwise the existing entry is kept and its first and last names are updated to the
			// values just sent.
			itsPendingInviteStore.updateInviteItem( itemToReinvite, firstName,
				lastName );
		}
	}

	public void sendConfCallInvite( String theGroupReference,
		IConversation conversation )
	{
		// The stored current user is passed along with the group reference and conversation.
		itsConfCallInviteManager.sendConfCallInvite( theGroupReference,
			conversation, itsCurrentUser );
	}

	public void sendConfCallInviteEnd( IConversation conversation )
	{
		itsConfCallInviteManager.sendConfCallInviteEnd( conversation );
	}

	public IConfCallInviteManager getConfCallInviteManager()
	{
		return itsConfCallInviteManager;
	}

	/**
	 * Builds a new launcher on each call, bound to this object's comms manager and the given
	 * platform launcher and resources.
	 */
	public IBrowserLauncher createBrowserLauncher(
		IPlatformBrowserLauncher theLauncher, IResources theResources )
	{
		return new BrowserLauncher( theLauncher, itsCommsManager, theResources );
	}

	/**
	 * Returns the GUI-facing interface taken from the Skype model interface, not the model
	 * interface itself.
	 */
	public ISkype getSkype()
	{
		return itsSkype.getSkypeInferfaceToGui();
	}

	public ISnapShotManager getSnapShotManager()
	{
		return itsSnapShotManager;
	}

	public ContactStore getContactStore()
	{
		return itsContactStore;
	}
}
