/*
 * Acts as the model's single entry point, handing each request to a collaborator that was injected
 * through a setter and holding almost no logic of its own. Fields start null and no constructor
 * fills them, so any method that reads a field throws NullPointerException until that field's
 * setter has run. A few methods do more than delegate. Some register one listener with several
 * sources. The invite methods keep the pending invite store in step with profile and network
 * calls. Joining a web conference turns the three outcomes of an XMPP IQ request into a success or
 * failure callback.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.comms.skype.ISkypeInterfaceToModel;
import com.peldevik.client.comms.xmpp.SubscriptionHandler;
import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.external.ExternalAccountUtils;
import com.peldevik.client.comms.xmpp.iq.IIqResultHandler;
import com.peldevik.client.comms.xmpp.packet.survey.UserExperienceSurveyCommsManager;
import com.peldevik.client.comms.xmpp.packet.websession.request.WebSessionJoinFromClientRequestIQ;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.NewContact;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IActiveConversationListener;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IAutomationListener;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationCallListener;
import com.peldevik.client.model.IConversationFoundOrCreatedCallback;
import com.peldevik.client.model.IConversationListener;
import com.peldevik.client.model.IConversationRecentsListener;
import com.peldevik.client.model.ICurrentUser;
import com.peldevik.client.model.ICurrentUserChangeListener;
import com.peldevik.client.model.INewMessageListener;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IPersonChangeListener;
import com.peldevik.client.model.IRosterChangeListener;
import com.peldevik.client.model.IShowScreenShareFeedbackAdviceCallback;
import com.peldevik.client.model.IUnreadMessageListener;
import com.peldevik.client.model.IWebSessionListener;
import com.peldevik.client.model.async.IErrorCallback;
import com.peldevik.client.model.async.IStringValueCallback;
import com.peldevik.client.model.avatar.IContactAvatarUpdateListener;
import com.peldevik.client.model.call.video.IVideoCallManager;
import com.peldevik.client.model.call.video.IVideoCallStatusListener;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCallManager;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCallStatusListener;
import com.peldevik.client.model.externalaccounts.IExternalAccountErrorListener;
import com.peldevik.client.model.externalaccounts.IExternalAccountManager;
import com.peldevik.client.model.impl.confcallinvite.ConfCallInviteManager;
import com.peldevik.client.model.impl.currentuser.CurrentUserNicknameChanger;
import com.peldevik.client.model.impl.currentuser.CurrentUserPresence;
import com.peldevik.client.model.impl.currentuser.UserProfileManager;
import com.peldevik.client.model.impl.meeting.IMeetingInfoManager;
import com.peldevik.client.model.impl.meeting.MeetingInfoManager;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;
import com.peldevik.client.model.impl.notifiers.AutomationListenerNotifier;
import com.peldevik.client.model.impl.notifiers.ConversationListenerNotifier;
import com.peldevik.client.model.impl.notifiers.NewMessageListenerNotifier;
import com.peldevik.client.model.impl.notifiers.UnreadMessageNotifier;
import com.peldevik.client.model.impl.notifiers.VideoListenerNotifier;
import com.peldevik.client.model.impl.notifiers.WebSessionListenerNotifier;
import com.peldevik.client.model.impl.notifiers.YuuvoxListenerNotifier;
import com.peldevik.client.model.impl.screen.ScreenShareFeedbackWarningListenerNotifier;
import com.peldevik.client.model.impl.screen.ScreenShareManager;
import com.peldevik.client.model.impl.teaminvite.TeamInviteManager;
import com.peldevik.client.model.impl.usernetwork.IBulkContactsAddedCallback;
import com.peldevik.client.model.impl.usernetwork.IPendingInvitesAvailableCallback;
import com.peldevik.client.model.impl.usernetwork.UserNetworkManager;
import com.peldevik.client.model.impl.userprivatedata.IUserPrivateData;
import com.peldevik.client.model.invite.InviteItem;
import com.peldevik.client.model.profile.IProfileManager;
import com.peldevik.client.model.screen.IScreenShare;
import com.peldevik.client.model.screen.IScreenShareFeedbackWarningListener;
import com.peldevik.client.model.screen.IScreenShareManager;
import com.peldevik.client.model.screen.IScreenShareStatusListener;
import com.peldevik.client.model.screen.snapshot.ISnapShotManager;
import com.peldevik.client.model.screen.snapshot.SnapShotManager;
import com.peldevik.client.model.skype.ISkype;
import com.peldevik.client.model.survey.ISurveyAtEndOfSessionLauncher;
import com.peldevik.client.model.survey.SurveyLaunchManager;
import com.peldevik.client.model.teaminvite.ITeamInviteListener;
import com.peldevik.client.model.usernetwork.IRequestToBeContactListener;
import com.peldevik.client.model.usernetwork.IUserNetwork;
import com.peldevik.client.model.usernotification.IUserNotificationListener;
import com.peldevik.client.model.usernotification.IUserNotificationManager;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.platform.IPlatformBrowserLauncher;
import com.peldevik.client.util.environment.IDisplayManager;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.client.util.weblogin.BrowserLauncher;
import com.peldevik.common.model.IConnectionListener;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/**
 * Implements IApplication by delegation; callers get the managers through typed getters and never
 * see how they were wired together.
 */
public class Application implements IApplication {
    /**
     * The XMPP comms manager serves connection, roster, person and avatar listeners, login and
     * logout, browser launchers and the IQ sent by joinWebconference, so most network-facing calls
     * depend on this one field.
     */
    private XmppCommsManager itsCommsManager;
    private ContactStore itsContactStore;
    private ConversationStore itsConversationStore;
    private ConversationFactory itsConversationFactory;
    private ActiveConversationManager itsActiveConversationManager;
    /**
     * Read through getCurrentUser in addBulkContactsToRoster and reinviteContact, which call
     * getProfile on it, so those two methods need this set as well as the pending invite store.
     */
    private ICurrentUser itsCurrentUser;
    private CurrentUserNicknameChanger itsCurrentUserNicknameChanger;
    private CurrentUserPresence itsCurrentUserPresence;
    /**
     * Exposed as IScreenShareManager through getScreenShareManager, and also used directly for
     * getScreenShareFor and for adding or removing share status listeners.
     */
    private ScreenShareManager itsScreenShareManager;
    private ConfCallInviteManager itsConfCallInviteManager;
    private ConversationListenerNotifier itsConversationListenerNotifier;
    private NewMessageListenerNotifier itsNewMessageListenerNotifier;
    private UnreadMessageNotifier itsUnreadMessageNotifier;
    private WebSessionListenerNotifier itsWebSessionListenerNotifier;
    private AutomationListenerNotifier itsAutomationListenerNotifier;
    /**
     * Returned through getUserNetwork as IUserNetwork; removePendingInvites reaches it through
     * that getter rather than through the field.
     */
    private UserNetworkManager itsUserNetworkManager;
    private ConversationRemover itsConversationRemover;
    private UserProfileManager itsUserProfileManager;
    private SubscriptionHandler itsSubscriptionHandler;
    private ForgottenPassword itsForgottenPassword;
    private IExternalAccountManager itsExternalAccountManager;
    /**
     * Shared state for the invite flow: updatePendingInvites, addBulkContactsToRoster,
     * removePendingInvites and reinviteContact all read or change it, and the bulk-add callback
     * reads it again when the add finishes.
     */
    private PendingInviteStore itsPendingInviteStore;
    /**
     * Held as the model-facing Skype interface; getSkype hands out the GUI-facing interface
     * obtained from it, while the roster, person and call listener methods register on this
     * model-facing object.
     */
    private ISkypeInterfaceToModel itsSkype;
    private SnapShotManager itsSnapShotManager;
    private IUserPrivateData itsUserPrivateData;
    private TeamInviteManager itsTeamInviteManager;
    private ScreenShareFeedbackWarningListenerNotifier itsScreenShareFeedbackWarningListenerNotifier;
    private ConnectionLostListenerNotifier itsConnectionLostListenerNotifier;
    private MeetingInfoManager itsMeetingInfoManager;
    private PersonComparator itsPersonComparator;
    private IUserNotificationManager itsUserNotificationManager;
    private IProfileManager itsProfileManager;
    private IYuuvoxCallManager itsYuuvoxCallManager;
    private IVideoCallManager itsVideoCallManager;
    private YuuvoxListenerNotifier itsYuuvoxListenerNotifier;
    private VideoListenerNotifier itsVideoListenerNotifier;
    private UserExperienceSurveyCommsManager itsUserExperienceSurveyCommsManager;
    /**
     * Only written by its setter and read by addSurveyAtEndOfSessionLauncher; no getter exposes
     * it.
     */
    private SurveyLaunchManager itsSurveyLaunchManager;
    private IDisplayManager itsDisplayManager;

    /**
     * Each setter stores the reference exactly as given. Delegating methods read the field on
     * every call, so replacing a collaborator later sends all subsequent calls to the new one.
     */
    public void setSurveyLaunchManager(SurveyLaunchManager surveyLaunchManager) {
        itsSurveyLaunchManager = surveyLaunchManager;
    }

    public void setMeetingInfoManager(MeetingInfoManager meetingInfoManager) {
        itsMeetingInfoManager = meetingInfoManager;
    }

    public IMeetingInfoManager getMeetingInfoManager() {
        return itsMeetingInfoManager;
    }

    public void setUserPrivateData(IUserPrivateData userPrivateData) {
        itsUserPrivateData = userPrivateData;
    }

    public IUserPrivateData getUserPrivateData() {
        return itsUserPrivateData;
    }

    public void setSnapShotManager(SnapShotManager snapShotManager) {
        itsSnapShotManager = snapShotManager;
    }

    public void setPendingInviteStore(PendingInviteStore pendingInviteStore) {
        itsPendingInviteStore = pendingInviteStore;
    }

    public void setSubscriptionHandler(SubscriptionHandler subscriptionHandler) {
        itsSubscriptionHandler = subscriptionHandler;
    }

    public void setForgottenPassword(ForgottenPassword forgottenPassword) {
        itsForgottenPassword = forgottenPassword;
    }

    public void setUserProfileManager(UserProfileManager userProfileManager) {
        itsUserProfileManager = userProfileManager;
    }

    public void setConversationRemover(ConversationRemover conversationRemover) {
        itsConversationRemover = conversationRemover;
    }

    public void setScreenShareManager(ScreenShareManager screenShareManager) {
        itsScreenShareManager = screenShareManager;
    }

    public void setConfCallInviteManager(ConfCallInviteManager confCallInviteManager) {
        itsConfCallInviteManager = confCallInviteManager;
    }

    public void setCurrentUser(ICurrentUser currentUser) {
        itsCurrentUser = currentUser;
    }

    public void setCurrentUserNicknameChanger(CurrentUserNicknameChanger nicknameChanger) {
        itsCurrentUserNicknameChanger = nicknameChanger;
    }

    public void setCurrentUserPresence(CurrentUserPresence currentUserPresence) {
        itsCurrentUserPresence = currentUserPresence;
    }

    public void setUserNetworkManager(UserNetworkManager userNetworkManager) {
        itsUserNetworkManager = userNetworkManager;
    }

    public void setActiveConversationManager(ActiveConversationManager activeConversationManager) {
        itsActiveConversationManager = activeConversationManager;
    }

    public void setConversationStore(ConversationStore conversationStore) {
        itsConversationStore = conversationStore;
    }

    public void setConversationFactory(ConversationFactory conversationFactory) {
        itsConversationFactory = conversationFactory;
    }

    public void setConversationListenerNotifier(ConversationListenerNotifier conversationListenerNotifier) {
        itsConversationListenerNotifier = conversationListenerNotifier;
    }

    public void setNewMessageListenerNotifier(NewMessageListenerNotifier newMessageListenerNotifier) {
        itsNewMessageListenerNotifier = newMessageListenerNotifier;
    }

    public void setUnreadMessageNotifier(UnreadMessageNotifier unreadMessageNotifier) {
        itsUnreadMessageNotifier = unreadMessageNotifier;
    }

    public void setWebSessionListenerNotifier(WebSessionListenerNotifier webSessionListenerNotifier) {
        itsWebSessionListenerNotifier = webSessionListenerNotifier;
    }

    public void setAutomationListenerNotifier(AutomationListenerNotifier automationListenerNotifier) {
        itsAutomationListenerNotifier = automationListenerNotifier;
    }

    public void setContactStore(ContactStore contactStore) {
        itsContactStore = contactStore;
    }

    public void setCommsManager(XmppCommsManager commsManager) {
        itsCommsManager = commsManager;
    }

    public void setExternalAccountManager(IExternalAccountManager externalAccountManager) {
        itsExternalAccountManager = externalAccountManager;
    }

    public void setSkype(ISkypeInterfaceToModel skype) {
        itsSkype = skype;
    }

    public void setUserNotificationManager(IUserNotificationManager userNotificationManager) {
        itsUserNotificationManager = userNotificationManager;
    }

    public void setYuuvoxCallManager(IYuuvoxCallManager yuuvoxCallManager) {
        itsYuuvoxCallManager = yuuvoxCallManager;
    }

    public void setYuuvoxListenerNotifier(YuuvoxListenerNotifier yuuvoxListenerNotifier) {
        itsYuuvoxListenerNotifier = yuuvoxListenerNotifier;
    };

    public void setVideoCallManager(IVideoCallManager videoCallManager) {
        itsVideoCallManager = videoCallManager;
    }

    public void setVideoListenerNotifier(VideoListenerNotifier videoListenerNotifier) {
        itsVideoListenerNotifier = videoListenerNotifier;
    }

    /**
     * Connection listeners live in the comms manager, so this needs setCommsManager to have run;
     * nothing is kept in this class.
     */
    public void addConnectionListener(final IConnectionListener listener) {
        itsCommsManager.addConnectionListener(listener);
    }

    public void addNewMessageListener(final INewMessageListener listener) {
        itsNewMessageListenerNotifier.addNewMessageListener(listener);
    }

    public void addUnreadMessageListener(final IUnreadMessageListener listener) {
        itsUnreadMessageNotifier.addUnreadMessageListener(listener);
    }

    /**
     * The same listener is registered with both the XMPP comms manager and Skype, so it can
     * receive roster changes from either source, and a caller should expect events from both.
     */
    public void addRosterChangeListener(IRosterChangeListener listener) {
        itsCommsManager.addRosterChangeListener(listener);
        itsSkype.addRosterChangeListener(listener);
    }

    /**
     * Only Skype receives call listeners; the XMPP comms manager is not involved.
     */
    public void addConversationCallListener(IConversationCallListener listener) {
        itsSkype.addConversationCallListeners(listener);
    }

    public void addRequestToBeContactListener(IRequestToBeContactListener listener) {
        itsSubscriptionHandler.addRequestToBeContactListener(listener);
    }

    /**
     * Like roster listeners, person change listeners are added to both XMPP and Skype, so either
     * can notify the same listener.
     */
    public void addPersonChangeListener(IPersonChangeListener listener) {
        itsCommsManager.addPersonChangeListener(listener);
        itsSkype.addPersonChangeListener(listener);
    }

    public void addContactAvatarUpdateListener(IContactAvatarUpdateListener listener) {
        itsCommsManager.addContactAvatarUpdateListener(listener);
    }

    public void addActiveConversationListener(IActiveConversationListener listener) {
        itsActiveConversationManager.addActiveConversationListener(listener);
    }

    /**
     * This method and addConversationRecentsListener both go to one notifier, so both kinds of
     * listener stop working together if that notifier is missing.
     */
    public void addConversationListener(IConversationListener listener) {
        itsConversationListenerNotifier.addConversationListener(listener);
    }

    public void addConversationRecentsListener(IConversationRecentsListener listener) {
        itsConversationListenerNotifier.addConversationRecentsListener(listener);
    }

    /**
     * Current-user changes come from three separate places: nickname changes, presence and the
     * user profile. The listener is added to all three, and registration fails partway through if
     * any of the three setters was skipped.
     */
    public void addCurrentUserChangeListener(ICurrentUserChangeListener listener) {
        itsCurrentUserNicknameChanger.addCurrentUserChangeListener(listener);
        itsCurrentUserPresence.addCurrentUserChangeListener(listener);
        itsUserProfileManager.addCurrentUserChangeListener(listener);
    }

    public void addWebSessionListener(IWebSessionListener listener) {
        itsWebSessionListenerNotifier.addWebSessionListener(listener);
    }

    public void addAutomationListener(IAutomationListener listener) {
        itsAutomationListenerNotifier.addAutomationListener(listener);
    }

    public void addYuuvoxCallStatusListener(IYuuvoxCallStatusListener listener) {
        itsYuuvoxListenerNotifier.addCallStatusListener(listener);
    }

    public void addVideoCallStatusListener(IVideoCallStatusListener listener) {
        itsVideoListenerNotifier.addListener(listener);
    }

    /**
     * Registration goes through a static method of ExternalAccountUtils rather than an injected
     * field, so this method and its remove counterpart read no field of this class.
     */
    public void addExternalAccountErrorListener(IExternalAccountErrorListener listener) {
        ExternalAccountUtils.addAccountErrorListener(listener);
    }

    public void removeExternalAccountErrorListener(IExternalAccountErrorListener listener) {
        ExternalAccountUtils.removeAccountErrorListener(listener);
    }

    /**
     * Credentials are passed unchanged to the comms manager; this method returns nothing, so
     * callers learn any outcome only through whatever the comms manager reports.
     */
    public void login(String username, String password) {
        itsCommsManager.login(username, password);
    }

    public void logout() {
        itsCommsManager.logout();
    }

    /**
     * The outcome arrives asynchronously: a string value through callback, or a failure through
     * errorCallback, both chosen by ForgottenPassword.
     */
    public void forgottenPassword(String username, IStringValueCallback callback, IErrorCallback errorCallback) {
        itsForgottenPassword.forgottenPassword(username, callback, errorCallback);
    }

    public List<Contact> getContacts() {
        return itsContactStore.getContacts();
    }

    public Collection<IConversation> getRecentConversations() {
        return itsConversationStore.getRecentConversations();
    }

    public IConversation findMyWebShareConversation() {
        return itsConversationStore.findMyWebShareConversation();
    }

    public boolean isAWebConferenceRunning() {
        return itsConversationStore.isAWebConferenceRunning();
    }

    /**
     * Nothing is returned; the found or new conversation is handed back through the callback, so
     * callers must not expect it once this method returns.
     */
    public void findOrCreateConversation(Collection<IPerson> persons, IConversationFoundOrCreatedCallback callback) {
        itsConversationFactory.findOrCreate(persons, callback);
    }

    /**
     * The factory's boolean is returned unchanged, and any conversation found is delivered through
     * the callback as with findOrCreateConversation.
     */
    public boolean findWebSession(IConversationFoundOrCreatedCallback callback) {
        return itsConversationFactory.findWebSession(callback);
    }

    /**
     * Passes both conferencing settings unchanged, with the result again delivered through the
     * callback.
     */
    public void createWebSession(IConversationFoundOrCreatedCallback callback, MeetingVoiceConferencing voiceConferencing, MeetingWebConferencing webConferencing) {
        itsConversationFactory.createWebSession(callback, voiceConferencing, webConferencing);
    }

    public ICurrentUser getCurrentUser() {
        return itsCurrentUser;
    }

    public IScreenShareManager getScreenShareManager() {
        return itsScreenShareManager;
    }

    public void setActiveConversation(IConversation conversation) {
        itsActiveConversationManager.setActiveConversation(conversation);
    }

    public boolean isActiveConversation(IConversation conversation) {
        return itsActiveConversationManager.isActiveConversation(conversation);
    }

    /**
     * Looks up the screen share tied to one conversation through the same manager that
     * getScreenShareManager exposes.
     */
    public IScreenShare getScreenShareFor(IConversation conversation) {
        return itsScreenShareManager.getScreenShareFor(conversation);
    }

    public IUserNetwork getUserNetwork() {
        return itsUserNetworkManager;
    }

    public IExternalAccountManager getExternalAccountManager() {
        return itsExternalAccountManager;
    }

    /**
     * Leaving a conversation is delegated to the remover rather than to the conversation store
     * that the other conversation methods use.
     */
    public void leaveConversation(IConversation conversation) {
        itsConversationRemover.remove(conversation);
    }

    /**
     * Also called by the bulk-add callback in each of its three outcomes, so a change here affects
     * what happens when a bulk add ends.
     */
    public void updatePendingInvites() {
        itsPendingInviteStore.update();
    }

    public void addPendingInvitesAvailableCallback(IPendingInvitesAvailableCallback callback) {
        itsPendingInviteStore.addPendingInvitesAvailableCallback(callback);
    }

    /**
     * Marks an invite as started on the pending store before the profile call begins, then builds
     * a callback for when the add ends.
     */
    public void addBulkContactsToRoster(List<NewContact> newContacts, String message) {
        itsPendingInviteStore.onInviteStarted();
        IBulkContactsAddedCallback callback = new IBulkContactsAddedCallback() {
            // Success, error and timeout all refresh the pending invites in the same way, so the
            // store is reloaded whichever way the bulk add ends.
            public void onBulkContactsSuccessfullyAdded() {
                updatePendingInvites();
            }

            public void onBulkContactsFinishedInError() {
                updatePendingInvites();
            }

            public void onBulkContactsTimedOut() {
                updatePendingInvites();
            }
        };
        // The anonymous callback holds a reference to this Application and calls
        // updatePendingInvites later, reading itsPendingInviteStore at that moment rather than
        // when the add began.
        getCurrentUser().getProfile().addBulkContacts(newContacts, message, callback);
    }

    public PendingInviteStore getPendingInviteStore() {
        return itsPendingInviteStore;
    }

    /**
     * Removes the emails through the user network first and then from the local pending store, so
     * both places drop the same list of addresses.
     */
    public void removePendingInvites(List<String> emails) {
        getUserNetwork().removePendingInvites(emails);
        itsPendingInviteStore.removePendingInvites(emails);
    }

    /**
     * The reinvite is sent through the current user's profile first; only after that is the local
     * pending store changed. A true removePendingInvite drops the entry, and a false one renames
     * it.
     */
    public void reinviteContact(InviteItem inviteItem, String firstName, String lastName, boolean removePendingInvite, String message) {
        getCurrentUser().getProfile().reinviteContact(inviteItem, firstName, lastName, message);
        if (removePendingInvite) {
            itsPendingInviteStore.removePendingInvites(Collections.singletonList(inviteItem.getEmail()));
        } else {
            // Keeps the entry but stores the new first and last name, so the pending list shows
            // the name used for the reinvite.
            itsPendingInviteStore.updateInviteItem(inviteItem, firstName, lastName);
        }
    }

    /**
     * Sending a conference call invite and its matching end both go to the same manager, which
     * getConfCallInviteManager also exposes as an interface.
     */
    public void sendConfCallInvite(MeetingVoiceConferencing voiceConf, IConversation conversation) {
        itsConfCallInviteManager.sendConfCallInvite(voiceConf, conversation);
    }

    public void sendConfCallInviteEnd(IConversation conversation) {
        itsConfCallInviteManager.sendConfCallInviteEnd(conversation);
    }

    public IConfCallInviteManager getConfCallInviteManager() {
        return itsConfCallInviteManager;
    }

    /**
     * Builds a new BrowserLauncher on each call; every launcher gets this class's comms manager
     * along with the platform launcher and resources passed in.
     */
    public IBrowserLauncher createBrowserLauncher(IPlatformBrowserLauncher platformBrowserLauncher, IResources resources) {
        return new BrowserLauncher(platformBrowserLauncher, itsCommsManager, resources);
    }

    /**
     * Returns the GUI-facing Skype interface from the stored model-facing object rather than the
     * stored object itself.
     */
    public ISkype getSkype() {
        return itsSkype.getSkypeInferfaceToGui();
    }

    public ISnapShotManager getSnapShotManager() {
        return itsSnapShotManager;
    }

    public ContactStore getContactStore() {
        return itsContactStore;
    }

    public WebSessionListenerNotifier getWebSessionListenerNotifier() {
        return itsWebSessionListenerNotifier;
    }

    public void setTeamInviteManager(TeamInviteManager teamInviteManager) {
        itsTeamInviteManager = teamInviteManager;
    }

    public void addTeamInviteListener(final ITeamInviteListener listener) {
        itsTeamInviteManager.addTeamInviteListener(listener);
    }

    /**
     * Status listeners are kept by the screen share manager, and the matching remove method below
     * takes them out there.
     */
    public void addShareStatusListener(IScreenShareStatusListener listener) {
        itsScreenShareManager.addShareStatusListener(listener);
    }

    public void removeShareStatusListener(IScreenShareStatusListener listener) {
        itsScreenShareManager.removeShareStatusListener(listener);
    }

    public void setScreenShareFeedbackWarningListenerNotifier(ScreenShareFeedbackWarningListenerNotifier listenerNotifier) {
        itsScreenShareFeedbackWarningListenerNotifier = listenerNotifier;
    }

    /**
     * Listeners registered here are the ones notified by showScreenShareFeedbackWarning and
     * hideScreenShareFeedbackWarning.
     */
    public void addScreenShareFeedbackWarningListener(IScreenShareFeedbackWarningListener listener) {
        itsScreenShareFeedbackWarningListenerNotifier.addScreenShareFeedbackWarningListener(listener);
    }

    /**
     * Passes the caller's callback to the notifier, which hands it on to registered warning
     * listeners.
     */
    public void showScreenShareFeedbackWarning(IShowScreenShareFeedbackAdviceCallback callback) {
        itsScreenShareFeedbackWarningListenerNotifier.notifyOfShowScreenShareFeedbackWarning(callback);
    }

    public void setConnectionLostListenerNotifier(ConnectionLostListenerNotifier listenerNotifier) {
        itsConnectionLostListenerNotifier = listenerNotifier;
    }

    /**
     * Adds the listener to the connection-lost notifier; showConnectionLostMessage then notifies
     * every listener added this way.
     */
    public void addConnectionLostListenerNotifier(IConnectionLostListener listener) {
        itsConnectionLostListenerNotifier.addConnectionLostListener(listener);
    }

    /**
     * Nothing is shown here; the notifier tells its connection-lost listeners, which decide what
     * to display.
     */
    public void showConnectionLostMessage() {
        itsConnectionLostListenerNotifier.notifyOfConnectionLost();
    }

    /**
     * The counterpart to showScreenShareFeedbackWarning, sent through the same notifier to the
     * same listeners.
     */
    public void hideScreenShareFeedbackWarning() {
        itsScreenShareFeedbackWarningListenerNotifier.notifyOfHideScreenShareFeedbackWarning();
    }

    public void setPersonComparator(PersonComparator personComparator) {
        itsPersonComparator = personComparator;
    }

    public PersonComparator getPersonComparator() {
        return itsPersonComparator;
    }

    /**
     * Listeners are added to the user notification manager that getUserNotificationManager also
     * returns.
     */
    public void addUserNotificationListener(IUserNotificationListener listener) {
        itsUserNotificationManager.addUserNotificationListener(listener);
    }

    public IUserNotificationManager getUserNotificationManager() {
        return itsUserNotificationManager;
    }

    public IProfileManager getProfileManager() {
        return itsProfileManager;
    }

    public void setProfileManager(IProfileManager profileManager) {
        itsProfileManager = profileManager;
    }

    public ConversationStore getConversationStore() {
        return itsConversationStore;
    }

    public IYuuvoxCallManager getYuuvoxCallManager() {
        return itsYuuvoxCallManager;
    }

    public IVideoCallManager getVideoCallManager() {
        return itsVideoCallManager;
    }

    public void setUserExperienceSurveyCommsManager(UserExperienceSurveyCommsManager userExperienceSurveyCommsManager) {
        itsUserExperienceSurveyCommsManager = userExperienceSurveyCommsManager;
    }

    public UserExperienceSurveyCommsManager getUserExperienceSurveyCommsManager() {
        return itsUserExperienceSurveyCommsManager;
    }

    /**
     * Forwards the launcher to the survey launch manager as its outbound launcher at the end of a
     * session; this class keeps no reference to the launcher.
     */
    public void addSurveyAtEndOfSessionLauncher(ISurveyAtEndOfSessionLauncher launcher) {
        itsSurveyLaunchManager.setOutboundSurveyAtEndOfSessionLauncher(launcher);
    }

    public void setDisplayManager(IDisplayManager displayManager) {
        itsDisplayManager = displayManager;
    }

    public IDisplayManager getDisplayManager() {
        return itsDisplayManager;
    }

    /**
     * The callback parameter is final so the anonymous handler below can capture it.
     */
    public void joinWebconference(String sessionId, final IJoinWebConferenceCallback callback) {
        // Maps the three IQ outcomes onto the callback's two: a result means success, while a
        // timeout or an error IQ both mean failure. The content of the result IQ is not examined.
        IIqResultHandler resultHandler = new IIqResultHandler() {
            public void onTimeout() {
                callback.onFailure();
            }

            public void onResult(IQ iq) {
                callback.onSuccess();
            }

            public void onError(IQ packet) {
                callback.onFailure();
            }
        };
        // Sends a join request IQ built from the session id, and the handler above receives the
        // reply; nothing is returned, so callers wait on the callback.
        itsCommsManager.sendIq(new WebSessionJoinFromClientRequestIQ(sessionId), resultHandler);
    }
}
