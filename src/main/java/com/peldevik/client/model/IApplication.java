/*
 * The application facade the client talks to: login, logout and password recovery, contacts and
 * conversations, and getters for each subsystem manager (screen share, calls, meetings, profiles,
 * notifications, Skype). Finding or creating conversations and web sessions is asynchronous and
 * reports through IConversationFoundOrCreatedCallback, either with the conversation or with a
 * timeout. Events reach the UI through many add-listener methods. Only external account error
 * listeners and share status listeners can be removed through this interface.
 */
package com.peldevik.client.model;

import com.peldevik.client.comms.xmpp.packet.survey.UserExperienceSurveyCommsManager;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.NewContact;
import com.peldevik.client.model.async.IErrorCallback;
import com.peldevik.client.model.async.IStringValueCallback;
import com.peldevik.client.model.avatar.IContactAvatarUpdateListener;
import com.peldevik.client.model.call.video.IVideoCallManager;
import com.peldevik.client.model.call.video.IVideoCallStatusListener;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCallManager;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCallStatusListener;
import com.peldevik.client.model.externalaccounts.IExternalAccountErrorListener;
import com.peldevik.client.model.externalaccounts.IExternalAccountManager;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.ConversationStore;
import com.peldevik.client.model.impl.IConfCallInviteManager;
import com.peldevik.client.model.impl.IConnectionLostListener;
import com.peldevik.client.model.impl.IJoinWebConferenceCallback;
import com.peldevik.client.model.impl.PendingInviteStore;
import com.peldevik.client.model.impl.PersonComparator;
import com.peldevik.client.model.impl.meeting.IMeetingInfoManager;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;
import com.peldevik.client.model.impl.notifiers.WebSessionListenerNotifier;
import com.peldevik.client.model.impl.usernetwork.IPendingInvitesAvailableCallback;
import com.peldevik.client.model.impl.userprivatedata.IUserPrivateData;
import com.peldevik.client.model.invite.InviteItem;
import com.peldevik.client.model.profile.IProfileManager;
import com.peldevik.client.model.screen.IScreenShareFeedbackWarningListener;
import com.peldevik.client.model.screen.IScreenShareManager;
import com.peldevik.client.model.screen.IScreenShareStatusListener;
import com.peldevik.client.model.screen.snapshot.ISnapShotManager;
import com.peldevik.client.model.skype.ISkype;
import com.peldevik.client.model.survey.ISurveyAtEndOfSessionLauncher;
import com.peldevik.client.model.teaminvite.ITeamInviteListener;
import com.peldevik.client.model.usernetwork.IRequestToBeContactListener;
import com.peldevik.client.model.usernetwork.IUserNetwork;
import com.peldevik.client.model.usernotification.IUserNotificationListener;
import com.peldevik.client.model.usernotification.IUserNotificationManager;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.platform.IPlatformBrowserLauncher;
import com.peldevik.client.util.environment.IDisplayManager;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.model.IConnectionListener;

import java.util.Collection;
import java.util.List;

public interface IApplication {

    /**
     * The same identifier field takes either a Peldevik address or a mobile number.
     */
    void login(String peldevikAddressOrMobileNumber, String password);
    /**
     * Ends the session that login() started.
     */
    void logout();

    /**
     * Takes the same address-or-mobile identifier as login(). It reports through the success or
     * error callback instead of a return value.
     */
    void forgottenPassword(String peldevikAddressOrMobileNumber, IStringValueCallback onSuccess, IErrorCallback onError);

    List<Contact> getContacts();
    Collection<IConversation> getRecentConversations();
    /**
     * Looks up the web share conversation among those the current user has.
     */
    IConversation findMyWebShareConversation();

    void setActiveConversation(IConversation conversation);
    /**
     * The result comes later through the callback's conversationFoundOrCreated(), or through
     * onTimeout().
     */
    void findOrCreateConversation(Collection<IPerson> contacts, IConversationFoundOrCreatedCallback callback);
    /**
     * Reports through the callback like findOrCreateConversation(), and also returns a boolean.
     */
    boolean findWebSession(IConversationFoundOrCreatedCallback callback);
    /**
     * The voice and web conferencing details go into the new session.
     */
    void createWebSession(IConversationFoundOrCreatedCallback callback, MeetingVoiceConferencing audioDetails, MeetingWebConferencing webDetails);

    /**
     * Registers listeners; none of these has a matching remove method here.
     */
    void addConnectionListener(IConnectionListener listener);
    void addRosterChangeListener(IRosterChangeListener listener);
    void addConversationCallListener(IConversationCallListener listener);
    void addRequestToBeContactListener(IRequestToBeContactListener listener);
    void addNewMessageListener(INewMessageListener listener);
    void addUnreadMessageListener(IUnreadMessageListener listener);
    void addActiveConversationListener(IActiveConversationListener listener);
    void addConversationListener(IConversationListener listener);
    void addConversationRecentsListener(IConversationRecentsListener conversationRecentsListener);
    void addPersonChangeListener(IPersonChangeListener listener);
    void addContactAvatarUpdateListener(IContactAvatarUpdateListener listener);
    void addCurrentUserChangeListener(ICurrentUserChangeListener listener);
    void addWebSessionListener(IWebSessionListener listener);
    void addYuuvoxCallStatusListener(IYuuvoxCallStatusListener listener);
    void addVideoCallStatusListener(IVideoCallStatusListener listener);

    /**
     * Set counterpart of getDisplayManager().
     */
    void setDisplayManager(IDisplayManager displayManager);

    ICurrentUser getCurrentUser();
    IScreenShareManager getScreenShareManager();
    IDisplayManager getDisplayManager();
    IUserNetwork getUserNetwork();
    IExternalAccountManager getExternalAccountManager();

    // Error handling for some features
    void addExternalAccountErrorListener(IExternalAccountErrorListener externalAccountErrorListener);
    /**
     * Counterpart of the add method above, so error handling can be detached.
     */
    void removeExternalAccountErrorListener(IExternalAccountErrorListener externalAccountErrorListener);

    /**
     * Refreshes pending invites; the callback registered below is told when they become available.
     */
    void updatePendingInvites();
    void addPendingInvitesAvailableCallback(final IPendingInvitesAvailableCallback callback);

    /**
     * Every new contact in the batch gets the same invite message.
     */
    void addBulkContactsToRoster(List<NewContact> newContacts, String inviteMessage);
    PendingInviteStore getPendingInviteStore();
    /**
     * Pending invites are removed by their uid strings.
     */
    void removePendingInvites(List<String> uids);
    /**
     * Sends the invite again with a name and email that may have been edited, plus an include flag
     * and a message.
     */
    void reinviteContact(InviteItem selectedItem, String name, String email, boolean include, String inviteMessage);
    /**
     * Sends a conference call invite into the conversation, and sendConfCallInviteEnd() sends its
     * end.
     */
    void sendConfCallInvite(MeetingVoiceConferencing conferenceDetails, IConversation conversation);
    void sendConfCallInviteEnd(IConversation conversation);

    IConfCallInviteManager getConfCallInviteManager();

    /**
     * Wraps the platform launcher and resources in an IBrowserLauncher, the kind that dialogs use
     * to open URLs.
     */
    IBrowserLauncher createBrowserLauncher(IPlatformBrowserLauncher platformBrowserLauncher, IResources resources);

    ISkype getSkype();

    ISnapShotManager getSnapShotManager();

    IUserPrivateData getUserPrivateData();

    ContactStore getContactStore();

    void addAutomationListener(IAutomationListener automationListener);

    void addTeamInviteListener(ITeamInviteListener teamInviteListener);

    /**
     * Registers a screen share status listener; removeShareStatusListener() undoes it.
     */
    void addShareStatusListener(IScreenShareStatusListener minimizedPresenter);
    void removeShareStatusListener(IScreenShareStatusListener minimizedPresenter);

    IMeetingInfoManager getMeetingInfoManager();

    void addConnectionLostListenerNotifier(IConnectionLostListener connectionLostListenerNotifier);

    PersonComparator getPersonComparator();

    void addScreenShareFeedbackWarningListener(IScreenShareFeedbackWarningListener screenShareFeedbackWarningListener);
    /**
     * The callback receives the outcome of the feedback warning, and
     * hideScreenShareFeedbackWarning() removes the warning.
     */
    void showScreenShareFeedbackWarning(IShowScreenShareFeedbackAdviceCallback callback);
    void showConnectionLostMessage();
    void hideScreenShareFeedbackWarning();

    void addUserNotificationListener(IUserNotificationListener userNotificationListener);
    /**
     * Notification listeners are registered here, while the manager comes from its own getter.
     */
    IUserNotificationManager getUserNotificationManager();

    IProfileManager getProfileManager();

    WebSessionListenerNotifier getWebSessionListenerNotifier();

    ConversationStore getConversationStore();

    IYuuvoxCallManager getYuuvoxCallManager();

    IVideoCallManager getVideoCallManager();

    UserExperienceSurveyCommsManager getUserExperienceSurveyCommsManager();

    void addSurveyAtEndOfSessionLauncher(ISurveyAtEndOfSessionLauncher surveyAtEndOfSessionLauncher);

    /**
     * Joins the conference with the given id and reports through the callback.
     * isAWebConferenceRunning() says whether one is active.
     */
    void joinWebconference(String conferenceId, IJoinWebConferenceCallback callback);
    boolean isAWebConferenceRunning();
}
