/*
 * Application-wide facade for the client model: login and logout, contact and conversation lookup,
 * registration of many listener types, and access to the managers for screen sharing, conference
 * bridges, external accounts, Skype, snapshots and pending invites. Several operations return void
 * and deliver their outcome through callback parameters or through listeners added with the add
 * methods. Callers therefore register listeners before starting the operations whose events they
 * need.
 */
package com.peldevik.client.model;

import com.peldevik.client.model.async.IErrorCallback;
import com.peldevik.client.model.async.IStringValueCallback;
import com.peldevik.client.model.call.IConferenceBridgeSelection;
import com.peldevik.client.model.call.IVoiceCallListener;
import com.peldevik.client.model.externalaccounts.IExternalAccountErrorListener;
import com.peldevik.client.model.externalaccounts.IExternalAccountManager;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.IConfCallInviteManager;
import com.peldevik.client.model.impl.PendingInviteStore;
import com.peldevik.client.model.impl.usernetwork.IPendingInvitesAvailableCallback;
import com.peldevik.client.model.impl.userprivatedata.IUserPrivateData;
import com.peldevik.client.model.invite.InviteItem;
import com.peldevik.client.model.screen.IScreenShareManager;
import com.peldevik.client.model.screen.snapshot.ISnapShotManager;
import com.peldevik.client.model.skype.ISkype;
import com.peldevik.client.model.usernetwork.IRequestToBeContactListener;
import com.peldevik.client.model.usernetwork.IUserNetwork;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.platform.IPlatformBrowserLauncher;
import com.peldevik.client.util.resources.IResources;

import java.util.Collection;
import java.util.List;

public interface IApplication {
    /**
     * Returns no result; IConnectionListener declares connectedAndLoggedIn, connectionFailed and
     * loginFailed, with failure codes 401, 403, 409 and 500.
     */
    public void login(String username, String password);
    public void logout();
    /**
     * The outcome comes through one of two callbacks: a string value through callback, or a
     * failure through errorCallback.
     */
    public void forgottenPassword(String username, IStringValueCallback callback, IErrorCallback errorCallback);

    /**
     * Raw List, so callers cast the elements themselves.
     */
    public List getContacts();
    public Collection getRecentConversations();
    public IConversation findMyWebShareConversation();

    /**
     * Sets the current active conversation in the application.
     */
    public void setActiveConversation(IConversation activeConversation);

    /**
     * Finds an existing conversation with recipients, or creates a new one
     * if none could be found.
     */
    public void findOrCreateConversation(List recipients, IConversationFoundOrCreatedCallback callback);

    /**
     * Attempts to find an existing web session for my PELDEVIK account.
     */
    public boolean findWebSession(IConversationFoundOrCreatedCallback callback);

    /**
     * The result comes through the same callback type as findOrCreateConversation, whose method
     * also carries a web session info URL and password.
     */
    public void createWebSession(IConversationFoundOrCreatedCallback callback, String generatedPassword);

    /**
     * Listener registration has only add methods, except for external account error listeners,
     * which can also be removed.
     */
    public void addConnectionListener(IConnectionListener listener);

    public void addRosterChangeListener(IRosterChangeListener listener);
    public void addConversationCallListener(IConversationCallListener listener);
    public void addRequestToBeContactListener(IRequestToBeContactListener listener);

    public void addNewMessageListener(INewMessageListener listener);
    public void addUnreadMessageListener(IUnreadMessageListener listener);

    public void addActiveConversationListener(IActiveConversationListener activeConversationListener);
    public void addConversationListener(IConversationListener conversationListener);
    public void addPersonChangeListener(IPersonChangeListener personChangeListener);
    public void addCurrentUserChangeListener(ICurrentUserChangeListener currentUserChangeListener);
    public void addVoiceCallListener(IVoiceCallListener voiceCallListener);
    public void addWebSessionListener (IWebSessionListener webSessionListener);

    /**
     * ICurrentUserChangeListener, added through addCurrentUserChangeListener, declares its events
     * for this same user type.
     */
    public ICurrentUser getCurrentUser();

    public IScreenShareManager getScreenShareManager();
    public IConferenceBridgeSelection getConferenceBridgeSelection();

    public IUserNetwork getUserNetwork();

    public IExternalAccountManager getExternalAccountManager();

    public void addExternalAccountErrorListener(IExternalAccountErrorListener listener);
    public void removeExternalAccountErrorListener(IExternalAccountErrorListener listener);

    public void updatePendingInvites();
    public void addPendingInvitesAvailableCallback(IPendingInvitesAvailableCallback callback);

    public void addBulkContactsToRoster(List peldevikContactsToAdd, String string);

    public PendingInviteStore getPendingInviteStore();

    public void removePendingInvites(List pendingInvitesToRemove);

    public void reinviteContact(InviteItem contactThatNeedsReinviting,
            String mesageThatNeedsReinviting, String recipientThatNeedsReinviting,
            boolean childrensContent,
            String temporaryReferral);

    /**
     * Paired with sendConfCallInviteEnd, which takes only the conversation and no session ID.
     */
    void sendConfCallInvite(String sessionId, IConversation conversation);

    void sendConfCallInviteEnd(IConversation conversation);

    IConfCallInviteManager getConfCallInviteManager();
    /**
     * Factory that builds an IBrowserLauncher from a platform launcher and resources; GUI classes
     * such as FeatureLimitsGui open URLs through that type.
     */
    IBrowserLauncher createBrowserLauncher(IPlatformBrowserLauncher aPlatformBrowserLauncher, IResources aResources);
    
    public ISkype getSkype();
    public ISnapShotManager getSnapShotManager();
    
    public IUserPrivateData getUserPrivateData(); 
    public ContactStore getContactStore();
    
    public void addAutomationListener(IAutomationListener listener);
}
