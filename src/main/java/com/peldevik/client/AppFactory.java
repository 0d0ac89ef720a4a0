/*
 * Builds and starts the whole client in two phases that share the resources, the local preferences
 * and the PlatformFactory singleton. The constructor readies the platform and reads the
 * preferences. It then builds the non-GUI model graph (XMPP comms, stores, listeners, call and
 * screen-share managers, all joined through setters) on the calling thread. Last, it queues GUI
 * assembly on the Swing event dispatch thread. The GUI phase builds the Swing-side helpers and
 * wires them to the returned application. It registers them as listeners, checks for an
 * already-running client, builds the GUI, and starts idle detection last. The preferences field
 * must be filled before either phase runs, because both phases dereference it.
 */
package com.peldevik.client;

import com.peldevik.client.comms.skype.ISkypeInterfaceToModel;
import com.peldevik.client.comms.skype.SkypeFactory;
import com.peldevik.client.comms.vidyo.impl.VidyoClientManager;
import com.peldevik.client.comms.xmpp.ContactsRosterConvertor;
import com.peldevik.client.comms.xmpp.InboundMessageConverter;
import com.peldevik.client.comms.xmpp.ParallelConnectionChecker;
import com.peldevik.client.comms.xmpp.PersonLookupStrategyFactory;
import com.peldevik.client.comms.xmpp.listener.MucInvitationListener;
import com.peldevik.client.comms.xmpp.listener.ChatMessageListener;
import com.peldevik.client.comms.xmpp.listener.MucParticipantListener;
import com.peldevik.client.comms.xmpp.muc.MucUtils;
import com.peldevik.client.comms.xmpp.muc.MucV1ProtocolChatComms;
import com.peldevik.client.comms.xmpp.muc.WebSessionChatComms;
import com.peldevik.client.comms.xmpp.muc.WebSessionPendingJoinResponseManager;
import com.peldevik.client.model.impl.call.ConferenceBridgeManager;
import com.peldevik.client.comms.xmpp.SignalMessageBodyReformatter;
import com.peldevik.client.comms.xmpp.SubscriptionHandler;
import com.peldevik.client.comms.xmpp.XmppAnonymousCommsManager;
import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.external.ExternalAccountErrorListener;
import com.peldevik.client.comms.xmpp.external.ExternalChatComms;
import com.peldevik.client.comms.xmpp.external.ExternalChatListener;
import com.peldevik.client.comms.xmpp.listener.AccountInfoChangePacketListener;
import com.peldevik.client.comms.xmpp.listener.PresencePacketListener;
import com.peldevik.client.comms.xmpp.listener.RemoteClientControlCommandPacketListener;
import com.peldevik.client.comms.xmpp.listener.RosterListener;
import com.peldevik.client.comms.xmpp.listener.SignalListener;
import com.peldevik.client.comms.xmpp.listener.TeamInvitePacketListener;
import com.peldevik.client.comms.xmpp.listener.UserNotificationPacketListener;
import com.peldevik.client.comms.xmpp.listener.VCardAvatarUpdateListener;
import com.peldevik.client.comms.xmpp.listener.VideoMessageListener;
import com.peldevik.client.comms.xmpp.listener.YuuvoxMessageListener;
import com.peldevik.client.comms.xmpp.packet.archive.comms.MessageArchiveChatComms;
import com.peldevik.client.comms.xmpp.packet.archive.comms.MessageArchiveChatListener;
import com.peldevik.client.comms.xmpp.packet.archive.comms.MessageArchiveParticipantStore;
import com.peldevik.client.comms.xmpp.packet.archive.comms.MessageArchivePersonLookupStrategy;
import com.peldevik.client.comms.xmpp.packet.archive.comms.MessageArchiveWebShareComms;
import com.peldevik.client.comms.xmpp.packet.archive.comms.MessageArchiveWebShareParticipantChangeHandler;
import com.peldevik.client.comms.xmpp.packet.survey.UserExperienceSurveyCommsManager;
import com.peldevik.client.comms.xmpp.packet.userprivatedata.UserPrivateDataManager;
import com.peldevik.client.comms.xmpp.search.SearchUtils;
import com.peldevik.client.comms.yuuvox.real.YuuvoxCommsManager;
import com.peldevik.client.gui.BrandingGuiManager;
import com.peldevik.client.gui.FocusManager;
import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.buttons.ActionFactory;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.chatinput.ChatInput;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.notifications.Notifications;
import com.peldevik.client.gui.debug.LoggingActiveConversationListener;
import com.peldevik.client.gui.debug.LoggingConnectionListener;
import com.peldevik.client.gui.debug.LoggingNewMessageListener;
import com.peldevik.client.gui.debug.LoggingPersonListener;
import com.peldevik.client.gui.debug.LoggingRosterListener;
import com.peldevik.client.gui.debug.LoggingUnreadMessageListener;
import com.peldevik.client.gui.idle.UserIdleDecisionMaker;
import com.peldevik.client.gui.idle.UserIdleDetector;
import com.peldevik.client.gui.idle.UserIdleListener;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.notification.NotificationFactory;
import com.peldevik.client.gui.notification.NotificationManager;
import com.peldevik.client.gui.screen.ClientMinimiser;
import com.peldevik.client.gui.screen.ScreenShareSourceSupport;
import com.peldevik.client.gui.screen.ScreenShareStarter;
import com.peldevik.client.gui.screen.ScreenSharerImageGrabberAndRemoteControlReplayer;
import com.peldevik.client.gui.screen.WatermarkingScreenGrabberAndRemoteControlReplayer;
import com.peldevik.client.gui.skype.SkypeStarter;
import com.peldevik.client.gui.sound.SoundManager;
import com.peldevik.client.gui.sound.YuuvoxSoundPlayer;
import com.peldevik.client.gui.update.ClientUpdateManager;
import com.peldevik.client.gui.view.contactsroster.CurrentUserStatusView;
import com.peldevik.client.gui.view.contactsroster.MainFrameWindowListener;
import com.peldevik.client.gui.view.forgottenpassword.ForgottenPasswordView;
import com.peldevik.client.gui.view.login.LoginView;
import com.peldevik.client.gui.view.unified.RosterConvMediator;
import com.peldevik.client.gui.view.update.UpdateView;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.async.LoggingErrorCallback;
import com.peldevik.client.model.async.VoidCallbackAdapter;
import com.peldevik.client.model.avatar.impl.ProfileAvatarManager;
import com.peldevik.client.model.clientfeatures.LocalPreferencesLogger;
import com.peldevik.client.model.impl.ActiveConversationManager;
import com.peldevik.client.model.impl.Application;
import com.peldevik.client.model.impl.ApplicationConfiguration;
import com.peldevik.client.model.impl.ClientSystemInfo;
import com.peldevik.client.model.impl.ConnectionLostListenerNotifier;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.ConversationFactory;
import com.peldevik.client.model.impl.ConversationRemover;
import com.peldevik.client.model.impl.ConversationStore;
import com.peldevik.client.model.impl.ForgottenPassword;
import com.peldevik.client.model.impl.NonContactStore;
import com.peldevik.client.model.impl.PendingInviteStore;
import com.peldevik.client.model.impl.PersonComparator;
import com.peldevik.client.model.impl.SwitchConversationManager;
import com.peldevik.client.model.impl.call.video.VideoCallManager;
import com.peldevik.client.model.impl.call.video.vidyo.VidyoCallManager;
import com.peldevik.client.model.impl.call.yuuvox.YuuvoxCallManager;
import com.peldevik.client.model.impl.confcallinvite.ConfCallInviteManager;
import com.peldevik.client.model.impl.contactconnections.IContactConnectionsStore;
import com.peldevik.client.model.impl.contactconnections.MostAvailableContactsFilter;
import com.peldevik.client.model.impl.currentuser.CurrentUser;
import com.peldevik.client.model.impl.currentuser.CurrentUserNicknameChanger;
import com.peldevik.client.model.impl.currentuser.CurrentUserPresence;
import com.peldevik.client.model.impl.currentuser.UserProfileManager;
import com.peldevik.client.model.impl.currentuser.UserStateManager;
import com.peldevik.client.model.impl.externalaccounts.ExternalAccountManager;
import com.peldevik.client.model.impl.meeting.MeetingInfoManager;
import com.peldevik.client.model.impl.notifiers.AutomationListenerNotifier;
import com.peldevik.client.model.impl.notifiers.ConversationListenerNotifier;
import com.peldevik.client.model.impl.notifiers.NewMessageListenerNotifier;
import com.peldevik.client.model.impl.notifiers.UnreadMessageNotifier;
import com.peldevik.client.model.impl.notifiers.VideoListenerNotifier;
import com.peldevik.client.model.impl.notifiers.WebSessionListenerNotifier;
import com.peldevik.client.model.impl.notifiers.YuuvoxListenerNotifier;
import com.peldevik.client.model.impl.screen.ScreenShareFeedbackWarningListenerNotifier;
import com.peldevik.client.model.impl.screen.ScreenShareManager;
import com.peldevik.client.model.impl.screen.mediarelay.MediaRelayDetailsFactory;
import com.peldevik.client.model.impl.teaminvite.TeamInviteManager;
import com.peldevik.client.model.impl.usernetwork.ConversationInviteContactAdder;
import com.peldevik.client.model.impl.usernetwork.UserNetworkManager;
import com.peldevik.client.model.impl.usernetwork.UserSearch;
import com.peldevik.client.model.impl.usernotification.UserNotificationClientStateListener;
import com.peldevik.client.model.impl.usernotification.UserNotificationManager;
import com.peldevik.client.model.impl.userprivatedata.UserPrivateData;
import com.peldevik.client.model.profile.impl.VCardProfileManager;
import com.peldevik.client.model.remoteclientcontrol.RemoteClientControlManager;
import com.peldevik.client.model.screen.IScreenShareConnectionLostListener;
import com.peldevik.client.model.screen.snapshot.SnapShotManager;
import com.peldevik.client.model.survey.IFeatureReader;
import com.peldevik.client.model.survey.ISurveyAtEndOfSessionLauncher;
import com.peldevik.client.model.survey.SurveyLaunchManager;
import com.peldevik.client.model.survey.SurveyRelevantSessionStartEvent;
import com.peldevik.client.model.survey.SurveyRelevantSessionTracker;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.platform.PlatformDrivenActions;
import com.peldevik.client.platform.PlatformFactory;
import com.peldevik.client.platform.PlatformInfo;
import com.peldevik.client.util.calendar.CalendarIntegrationManager;
import com.peldevik.client.util.emoticons.impl.EmoticonManager;
import com.peldevik.client.util.environment.DisplayManager;
import com.peldevik.client.util.environment.EnvironmentCheck;
import com.peldevik.client.util.prefs.LocalPreferences;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.client.util.resources.Resources;
import com.peldevik.client.util.watermark.WatermarkManager;
import com.peldevik.common.guid.GuidFactory;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.properties.PropertiesReader;
import com.peldevik.common.proxy.ProxyAwareConnectionManager;
import com.peldevik.common.time.SystemTimeSource;

import java.security.Security;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Composition root for the client: every collaborator is created with a no-argument constructor
 * (or a singleton getter) and joined through setters, so an object is only usable once the setters
 * below it have run.
 */
public class AppFactory {

    /**
     * Built during field initialisation, before the constructor body, with this factory passed in;
     * the same instance is handed to the platform, the model and the GUI, so all of them read
     * strings from one place.
     */
    private IResources itsResources = new Resources(this);
    /**
     * Null until init() runs; createApplication and createGui both dereference it, so init() must
     * come before either.
     */
    private LocalPreferences itsLocalPreferences;

    public AppFactory() {
        // The platform gets the resources before the first initialisePlatformBeforeGuiDisplayed
        // call; this call runs on whatever platform the factory returns before initPlatform, and
        // createGui calls the method again on the platform it holds after initPlatform.
        PlatformFactory platformFactory = PlatformFactory.getInstance();
        platformFactory.setResources(itsResources);
        platformFactory.getPlatform().initialisePlatformBeforeGuiDisplayed();

        // Creates the local preferences object.
        init();

        // The model is built synchronously on the constructor's thread, so by the time the GUI
        // task below runs, the application and all its listeners already exist.
        final IApplication app = createApplication();
        // invokeLater puts GUI assembly on the Swing event dispatch thread and lets the
        // constructor return before any window exists; app is final so the anonymous Runnable can
        // capture it.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                createGui(app);
            }
        });

    }

    /**
     * Reads the local preferences under the key from the resources, or "peldevik" if that key is
     * missing, then applies the stored logging level before anything else logs.
     */
    private void init() {

        itsLocalPreferences = new LocalPreferences(itsResources.getString("app.preferences.key", "peldevik"));
        // The running build, against which the accepted licence is checked and stored.
        itsLocalPreferences.setBuildNumberString(itsResources.getString("build.number"));

        PeldevikLogger.setLoggingLevel(itsLocalPreferences.getLoggingLevel());

        // Logged after the level is applied on the line above, so whether it appears depends on
        // the stored logging level.
        PeldevikLogger.getLogger().info("Max Memory: " + PlatformInfo.getJavaMaxMemory());

        // Writes the environment details to the log only; nothing here stores or checks the
        // result.
        EnvironmentCheck environmentCheck = new EnvironmentCheck(itsResources);
        environmentCheck.logSystemInfo();

    }

    /**
     * Runs on the event dispatch thread, queued by the constructor. It creates the GUI-side
     * helpers, joins them to the application and to each other, and registers them as application
     * listeners. It then builds the GUI, starts idle detection and applies the stored preferences,
     * in that order.
     */
    private void createGui(IApplication aApplication) {

        final IApplication application = aApplication;

        // Final because the survey launcher's anonymous class further down captures it and calls
        // it later.
        final Gui theGui = new Gui();
        ButtonFactory buttonFactory = new ButtonFactory();
        NewLabelFactory newLabelFactory = new NewLabelFactory();
        ActionFactory actionFactory = new ActionFactory();
        ChatInput chatInput = new ChatInput();
        TextComponentFactory textComponentFactory = new TextComponentFactory();
        Notifications notifications = new Notifications();
        NotificationManager notificationManager = new NotificationManager();
        NotificationFactory notificationFactory = new NotificationFactory();
        ScreenSharerImageGrabberAndRemoteControlReplayer imageGrabberAndRemoteControlReplayer = new ScreenSharerImageGrabberAndRemoteControlReplayer();
        WatermarkingScreenGrabberAndRemoteControlReplayer watermarkingScreenGrabberAndRemoteControlReplayer = new WatermarkingScreenGrabberAndRemoteControlReplayer();
        PlatformDrivenActions platformDrivenActions = new PlatformDrivenActions();
        UserIdleDetector userIdleDetector = new UserIdleDetector();
        UserIdleDecisionMaker userIdleDecisionMaker = new UserIdleDecisionMaker();
        UserIdleListener userIdleListener = new UserIdleListener();
        ScreenShareStarter screenShareStarter = new ScreenShareStarter();
        ClientMinimiser clientMinimiser = new ClientMinimiser();
        FocusManager focusManager = new FocusManager();
        ClientUpdateManager clientUpdateManager = new ClientUpdateManager(itsResources);
        EmoticonManager emoticonManager = new EmoticonManager();
        SkypeStarter skypeStarter = new SkypeStarter();
        WatermarkManager watermarkManager = new WatermarkManager();
        UserNotificationClientStateListener userNotificationClientStateListener = new UserNotificationClientStateListener();
        DisplayManager displayManager = new DisplayManager();
        ScreenShareSourceSupport screenShareSourceSupport = new ScreenShareSourceSupport();
        BrandingGuiManager brandingGuiManager = new BrandingGuiManager();
        ProfileAvatarManager profileAvatarManager = new ProfileAvatarManager();
        MainFrameWindowListener mainFrameWindowListener = new MainFrameWindowListener();

        // The watermark starts with the current profile and is also registered for later
        // current-user changes, so it follows a change of user without being rebuilt.
        watermarkManager.setUserProfile(application.getCurrentUser().getProfile());
        application.addCurrentUserChangeListener(watermarkManager);
        userNotificationClientStateListener.setGui(theGui);
        userNotificationClientStateListener.setUserNotificationManager(application.getUserNotificationManager());
        // The main frame's window listener forwards its state changes to the user-notification
        // state listener, which also gets the Gui and the application's notification manager just
        // above.
        mainFrameWindowListener.addMainFrameStateListener(userNotificationClientStateListener);
        emoticonManager.setResources(itsResources);
        // Themes are loaded only after the resources are set, because the emoticon manager reads
        // them through that object.
        emoticonManager.loadThemes();

        // Now, uses the platform factory to create the platform and Platform Specific Classes.
        PlatformFactory platformFactory = PlatformFactory.getInstance();
        // The same PlatformFactory singleton was given resources in the constructor and a
        // conversation store in createApplication; here it gets the remaining collaborators, all
        // of which must be set before initPlatform below.
        platformFactory.setApplication(application);
        // platformDrivenActions is handed over before its own setters run a few lines down, so
        // anything using it during initPlatform would see it without those settings.
        platformFactory.setPlatformDrivenActions(platformDrivenActions);
        platformFactory.setResources(itsResources);
        platformFactory.setGui(theGui);
        platformFactory.setScreenShareSourceSupport(screenShareSourceSupport);

        // Initialisation uses the collaborators set just above; getPlatform on the next line then
        // returns the platform the GUI phase works with from here on.
        platformFactory.initPlatform();
        IPlatform platform = platformFactory.getPlatform();
        // Called again, this time on the platform held after initPlatform, and before theGui.init
        // so the platform is ready before any GUI initialisation.
        platform.initialisePlatformBeforeGuiDisplayed();
        theGui.init();

        // One browser launcher, made by the application from the platform and resources, is shared
        // by the actions, buttons, notifications, calendar integration and the Gui.
        IBrowserLauncher browserLauncher = application.createBrowserLauncher(platform, itsResources);
        // The platform's run-on-startup manager is stored in the preferences; the first-run block
        // at the end of this method reads it back from there to pre-enable it.
        itsLocalPreferences.setRunOnLoginConfigurer(platform.getRunOnMachineStartupManger());

        platformDrivenActions.setActionFactory(actionFactory);
        platformDrivenActions.setGui(theGui);
        platformDrivenActions.setResources(itsResources);
        platformDrivenActions.setBrowserLauncher(browserLauncher);
        platformDrivenActions.setLocalPreferences(itsLocalPreferences);

        // Application and screen sharing support both come from the platform; displayManager is
        // passed to getScreenSharingSupport here but only gets its own preferences, platform and
        // application further down.
        imageGrabberAndRemoteControlReplayer.setApplicationSharingSupport(platform.getApplicationSharingSupport());
        imageGrabberAndRemoteControlReplayer.setScreenSharingSupport(platform.getScreenSharingSupport(displayManager));
        // The watermarking wrapper takes the same raw grabber object in two roles, image grabber
        // and remote control replayer, and adds the watermark manager. The screen share manager
        // later receives the wrapper, while the Gui receives the unwrapped grabber.
        watermarkingScreenGrabberAndRemoteControlReplayer.setImageGrabber(imageGrabberAndRemoteControlReplayer);
        watermarkingScreenGrabberAndRemoteControlReplayer.setRemoteControlReplayer(imageGrabberAndRemoteControlReplayer);
        watermarkingScreenGrabberAndRemoteControlReplayer.setWatermarkManager(watermarkManager);

        // Initialise update 
        clientUpdateManager.setCurrentUser((CurrentUser) application.getCurrentUser());

        // Idle detection chain: the detector reads the platform, asks the decision maker, and
        // informs three listeners (the idle listener, the update manager and the notification
        // state listener). Nothing is detected until start() near the end of this method.
        userIdleListener.setApplication(application);
        userIdleDecisionMaker.setApplication(application);
        userIdleDetector.setPlatform(platform);
        userIdleDetector.setUserIdleDecisionMaker(userIdleDecisionMaker);
        userIdleDetector.addListener(userIdleListener);
        userIdleDetector.addListener(clientUpdateManager);
        userIdleDetector.addListener(userNotificationClientStateListener);
        
        buttonFactory.setResources(itsResources);
        buttonFactory.setActionFactory(actionFactory);
        buttonFactory.setBrowserLauncher(browserLauncher);

        newLabelFactory.setResources(itsResources);
        newLabelFactory.setTextComponentFactory(textComponentFactory);

        actionFactory.setResources(itsResources);

        chatInput.setResources(itsResources);
        chatInput.setTextComponentFactory(textComponentFactory);
        // Components are built only after the resources and text component factory are set on the
        // two lines above.
        chatInput.initComponents();

        textComponentFactory.setResources(itsResources);

        // The contact connections store comes from the user private data built in
        // createApplication. The filter combines it with the application's person comparator, and
        // the Gui receives the filter through setContactsFilter.
        IContactConnectionsStore contactConnectionsStore = application.getUserPrivateData().getContactConnectionsStore();
        MostAvailableContactsFilter mostAvailableContactsFilter = new MostAvailableContactsFilter();
        mostAvailableContactsFilter.setContactConnectionsStore(contactConnectionsStore);
        mostAvailableContactsFilter.setPersonComparator(application.getPersonComparator());

        // The mediator needs both the application and the Gui before registerListeners, which is
        // why that call comes last.
        RosterConvMediator mediator = new RosterConvMediator();
        mediator.setApplication(application);
        mediator.setGui(theGui);
        mediator.registerListeners();

        CurrentUserStatusView currentUserStatusView = new CurrentUserStatusView();
        LoginView loginView = new LoginView();
        ForgottenPasswordView forgottenPasswordView = new ForgottenPasswordView();
        UpdateView updateView = new UpdateView();

        // Sound path: the sound manager plays through the sound player, which reads its settings
        // from the local preferences; the notification manager receives the sound manager below.
        YuuvoxSoundPlayer yuuvoxSoundPlayer = new YuuvoxSoundPlayer();
        yuuvoxSoundPlayer.setPreferences(itsLocalPreferences);
        SoundManager soundManager = new SoundManager();
        soundManager.setYuuvoxSoundPlayer(yuuvoxSoundPlayer);

        // The notification factory builds notifications from the factories, mediator, emoticons
        // and preferences set here; the notification manager below uses it and is registered on
        // many application events further down.
        notificationFactory.setResources(itsResources);
        notificationFactory.setApplication(application);
        notificationFactory.setGui(theGui);
        notificationFactory.setButtonFactory(buttonFactory);
        notificationFactory.setLabelFactory(newLabelFactory);
        notificationFactory.setMediator(mediator);
        notificationFactory.setNotifications(notifications);
        notificationFactory.setTextComponentFactory(textComponentFactory);
        notificationFactory.setBrowserLauncher(browserLauncher);
        notificationFactory.setEmoticonManager(emoticonManager);
        notificationFactory.setLocalPreferences(itsLocalPreferences);
        notificationFactory.setPlatform(platform);

        notificationManager.setNotificationFactory(notificationFactory);
        notificationManager.setNotifications(notifications);
        notificationManager.setFocusManager(focusManager);
        notificationManager.setLocalPreferences(itsLocalPreferences);
        notificationManager.setResources(itsResources);
        notificationManager.setPlatform(platform);
        // The notification manager receives the application's call manager directly, as well as
        // being added as a call status listener later.
        notificationManager.setYuuvoxCallManager(application.getYuuvoxCallManager());
        notificationManager.setSoundManager(soundManager);

        updateView.setGui(theGui);
        // The update view works with the inner update manager of clientUpdateManager, not with
        // clientUpdateManager itself.
        updateView.setUpdateManager(clientUpdateManager.getUpdateManager());

        CalendarIntegrationManager calendarIntegrationManager = new CalendarIntegrationManager();
        calendarIntegrationManager.setBrowserLauncher(browserLauncher);

        profileAvatarManager.setApplication(application);
        profileAvatarManager.setResources(itsResources);
        profileAvatarManager.setPlatform(platform);
        profileAvatarManager.setProfileManager(application.getProfileManager());
        // init() comes after its four setters so the avatar manager starts with the application,
        // resources, platform and profile manager in place.
        profileAvatarManager.init();

        // displayManager was already passed to the platform's screen sharing support above; its
        // preferences, platform and application are only set here.
        displayManager.setLocalPreferences(itsLocalPreferences);
        displayManager.setPlatform(platform);
        displayManager.setApplication(application);

        // screenShareSourceSupport was given to the PlatformFactory before initPlatform; it only
        // receives its platform, profile and display manager here.
        screenShareSourceSupport.setPlatform(platform);
        screenShareSourceSupport.setUserProfile(application.getCurrentUser().getProfile());
        screenShareSourceSupport.setDisplayManager(displayManager);

        brandingGuiManager.setButtonFactory(buttonFactory);
        brandingGuiManager.setLabelFactory(newLabelFactory);
        brandingGuiManager.setApplication(application);
        brandingGuiManager.setLocalPreferences(itsLocalPreferences);
        brandingGuiManager.setGui(theGui);
        brandingGuiManager.setResources(itsResources);

        // Every Gui setter runs before theGui.build() further down, which is where the Gui puts
        // these collaborators together.
        theGui.setButtonFactory(buttonFactory);
        theGui.setLabelFactory(newLabelFactory);
        theGui.setResources(itsResources);
        theGui.setPlatform(platform);
        theGui.setBrowserLauncher(browserLauncher);
        theGui.setApplication(application);
        theGui.setNotificationManager(notificationManager);
        theGui.setLocalPreferences(itsLocalPreferences);
        theGui.setRosterConvMediator(mediator);
        theGui.setContactsFilter(mostAvailableContactsFilter);
        theGui.setLoginView(loginView);
        theGui.setForgottenPasswordView(forgottenPasswordView);
        theGui.setScreenShareStarter(screenShareStarter);
        theGui.setClientminimiser(clientMinimiser);
        theGui.setUpdateView(updateView);
        theGui.setEmoticonManager(emoticonManager);
        theGui.setCalendarIntegrationManager(calendarIntegrationManager);
        theGui.setWatermarkManager(watermarkManager);
        theGui.setMainFrameWindowListener(mainFrameWindowListener);
        theGui.setAvatarManager(profileAvatarManager);
        theGui.setScreenShareSourceSupport(screenShareSourceSupport);
        theGui.setImageGrabber(imageGrabberAndRemoteControlReplayer);
        theGui.setBrandingGuiManager(brandingGuiManager);

        // The status view only needs the Gui; it is registered as a current-user change listener
        // further down.
        currentUserStatusView.setGui(theGui);

        forgottenPasswordView.setGui(theGui);
        forgottenPasswordView.setApplication(application);

        loginView.setGui(theGui);

        // skypeStarter gets the application and preferences, but nothing else in this method keeps
        // or calls it.
        skypeStarter.setApplication(application);
        skypeStarter.setLocalPreferences(itsLocalPreferences);

        // Debug listeners that log connection, roster, person, active conversation, new message
        // and unread message events; they are registered before the GUI listeners that follow.
        application.addConnectionListener(new LoggingConnectionListener());
        application.addRosterChangeListener(new LoggingRosterListener());
        application.addPersonChangeListener(new LoggingPersonListener());
        application.addActiveConversationListener(new LoggingActiveConversationListener());
        application.addNewMessageListener(new LoggingNewMessageListener());
        application.addUnreadMessageListener(new LoggingUnreadMessageListener());
        // The login view, update manager, notification state listener and avatar manager each
        // react to connection events, so they are all added as connection listeners.
        application.addConnectionListener(loginView);
        application.addConnectionListener(clientUpdateManager);
        application.addConnectionListener(userNotificationClientStateListener);
        application.addConnectionListener(profileAvatarManager);
        application.addContactAvatarUpdateListener(profileAvatarManager);
        // The notification manager is registered on many sources in this block (calls, active
        // conversation, contact requests, messages, team invites, screen share, conference calls,
        // call status), so it is the common place GUI alerts come from.
        application.addConversationCallListener(notificationManager);
        application.addActiveConversationListener(notificationManager);
        application.addCurrentUserChangeListener(currentUserStatusView);
        application.addRequestToBeContactListener(notificationManager);
        application.addNewMessageListener(notificationManager);
        application.addAutomationListener(theGui);
        application.addTeamInviteListener(notificationManager);
        application.getScreenShareManager().addShowMeRequestListener(notificationManager);
        application.getScreenShareManager().addShareStartStopListener(notificationManager);
        // Share start and stop events also reach the screen share starter and the client
        // minimiser, as well as the notification manager.
        application.getScreenShareManager().addShareStartStopListener(screenShareStarter);
        application.getScreenShareManager().addShareStartStopListener(clientMinimiser);
        // The screen share manager is registered as its own connection-lost listener; the cast
        // assumes the returned object implements IScreenShareConnectionLostListener, and would
        // throw ClassCastException at startup if it did not.
        application.getScreenShareManager().addScreenShareConnectionLostListener((IScreenShareConnectionLostListener) application.getScreenShareManager());
        application.getScreenShareManager().addControlRequestedListener(notificationManager);
        // The screen share manager captures and replays remote control through the watermarking
        // wrapper, so shared images pass through the watermark manager.
        application.getScreenShareManager().setImageGrabber(watermarkingScreenGrabberAndRemoteControlReplayer);
        application.getScreenShareManager().setRemoteControlListener(watermarkingScreenGrabberAndRemoteControlReplayer);
        application.getConfCallInviteManager().addConfCallStatusListener(notificationManager);
        // The snapshot manager gets the platform only here in the GUI phase; the model phase gave
        // it only the screen share manager.
        application.getSnapShotManager().setPlatfrom(platform);
        application.addScreenShareFeedbackWarningListener(notificationManager);
        application.addConnectionLostListenerNotifier(notificationManager);
        // The Gui is told when the conversation store finishes loading conversation summaries.
        application.getConversationStore().setLoadConversationSummaryCompleteListenerNotifier(theGui);
        application.addYuuvoxCallStatusListener(notificationManager);
        application.addVideoCallStatusListener(notificationManager);

        application.setDisplayManager(displayManager);

        // Whatever thread calls launchSurveyAtEndOfSession, the Gui call is re-posted to the event
        // dispatch thread; the list is final so the inner Runnable can capture it.
        application.addSurveyAtEndOfSessionLauncher(new ISurveyAtEndOfSessionLauncher() {
            public void launchSurveyAtEndOfSession(final List<SurveyRelevantSessionStartEvent> aListToUseInSurvey) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        theGui.viewSurveyAtEndOfSession(aListToUseInSurvey);
                    }
                });
            }
        });

        // Check that another client isn't running, if it is close app, and show the other client.
        openExistingClientIfInstanceAlreadyRunningAndExit(platform);

        // Order matters: platform GUI setup, then focus manager init, then building the Gui with
        // all the collaborators set above.
        platform.initialiseGui();
        focusManager.init();
        theGui.build();

        //*************************************
        // The following should be last...

        userIdleDetector.start();

        // First run only: hasEverLoggedIn is false until the user has logged in, so run-on-startup
        // is switched on once; success is ignored and failure is only logged with the given
        // message.
        if (!itsLocalPreferences.hasEverLoggedIn()) {
            // Ensure that if peldevik is being run for the first time
            // by pre-ticking the run on systemstartup.
            itsLocalPreferences.getRunOnLoginConfigurer().setIsEnabled(true, new VoidCallbackAdapter(), new LoggingErrorCallback("Failed to set run on startup"));
        }
        // Stored preferences are applied after build and after the first-run default above, so a
        // run-on-startup value just enabled is in place when they are processed; the dock GUI is
        // set up last.
        theGui.processPrefs();
        theGui.initDockGui();

    }

    /**
     * Checks for another running client only when both the local preference and the
     * "peldevik.single.instance.application.check" property allow it. The property defaults to true.
     */
    private void openExistingClientIfInstanceAlreadyRunningAndExit(IPlatform platform) {
        // Checks only if both the settings and the single instance property allow it.
        if (itsLocalPreferences.isToCheckForExistingClientsRunning()
                && PropertiesReader.getInstance().getProperty("peldevik.single.instance.application.check", true)) {
            // The application name from the resources is passed so the platform can find the other
            // running client.
            platform.openExistingClientIfInstanceAlreadyRunningAndExit(itsResources.getString("app.name"));
        }

        // Reset to true after every check, so turning the preference off skips the check for only
        // one launch.
        itsLocalPreferences.setToCheckForExistingClientsRunning(true);

    }

    /**
     * Builds the model graph: comms, stores, listeners and managers, all joined through setters,
     * then handed to a single Application. The application is registered on its own events, and
     * the connection checker is configured last. It runs on the constructor thread before any GUI
     * exists, and reads itsLocalPreferences, so init() must have run.
     */
    private IApplication createApplication() {

        // Tells the JDK's default proxy selector to use the operating system proxy settings; it is
        // set first, before any object here opens a connection.
        System.setProperty("java.net.useSystemProxies", "true");

        // JVM-wide DNS cache lifetime for successful lookups, in seconds; set before any host is
        // resolved here so it can take effect for this cache.
        Security.setProperty("networkaddress.cache.ttl", "30");

        SystemTimeSource systemTimeSource = new SystemTimeSource();
        UserPrivateDataManager userPrivateDataManager = new UserPrivateDataManager();
        // UserPrivateData and XmppCommsManager depend on each other: the comms manager takes the
        // private data in its constructor, and initialise() then gives the private data the comms
        // manager, closing the loop.
        UserPrivateData userPrivateData = new UserPrivateData(userPrivateDataManager);
        XmppCommsManager xmppCommsManager = new XmppCommsManager(userPrivateData);
        userPrivateData.initialise(xmppCommsManager);
        XmppAnonymousCommsManager xmppAnonymousCommsManager = new XmppAnonymousCommsManager();
        ParallelConnectionChecker connectionChecker = new ParallelConnectionChecker();
        RosterListener rosterListener = new RosterListener();
        SignalListener signalListener = new SignalListener();
        PresencePacketListener presencePacketListener = new PresencePacketListener();
        SignalMessageBodyReformatter signalMessageBodyReformatter = new SignalMessageBodyReformatter();
        PersonLookupStrategyFactory personLookupStrategyFactory = new PersonLookupStrategyFactory();
        InboundMessageConverter inboundMessageConverter = new InboundMessageConverter();
        MessageArchiveChatComms messageArchiveChatComms = new MessageArchiveChatComms();
        MessageArchiveWebShareParticipantChangeHandler messageArchiveWebShareParticipantChangeHandler = new MessageArchiveWebShareParticipantChangeHandler();
        MessageArchiveWebShareComms archiveWebShareComms = new MessageArchiveWebShareComms();
        MessageArchiveChatListener messageArchiveChatListener = new MessageArchiveChatListener();
        MessageArchiveParticipantStore messageArchiveParticipantStore = new MessageArchiveParticipantStore();
        ExternalChatComms externalChatComms = new ExternalChatComms();
        ExternalChatListener externalChatListener = new ExternalChatListener();
        ExternalAccountErrorListener externalAccountErrorListener = new ExternalAccountErrorListener();
        MucUtils mucUtils = new MucUtils();
        MucV1ProtocolChatComms mucV1ProtocolChatComms = new MucV1ProtocolChatComms();
        WebSessionChatComms webSessionChatComms = new WebSessionChatComms();
        WebSessionPendingJoinResponseManager webSessionPendingJoinResponseManager = new WebSessionPendingJoinResponseManager();
        MucInvitationListener mucInvitationListener = new MucInvitationListener();
        ChatMessageListener chatMessageListener = new ChatMessageListener();
        MucParticipantListener mucParticipantListener = new MucParticipantListener();
        // Fully qualified because another class named PersonLookupStrategyFactory, from the
        // comms.xmpp package, is imported and used above.
        com.peldevik.client.comms.xmpp.muc.PersonLookupStrategyFactory mucPersonLookupStrategyFactory = new com.peldevik.client.comms.xmpp.muc.PersonLookupStrategyFactory();
        ConferenceBridgeManager conferenceBridgeManager = new ConferenceBridgeManager();
        WebSessionListenerNotifier webSessionListenerNotifier = new WebSessionListenerNotifier();
        ContactsRosterConvertor contactsRosterConvertor = new ContactsRosterConvertor();
        CurrentUserNicknameChanger currentUserNicknameChanger = new CurrentUserNicknameChanger();
        CurrentUserPresence currentUserPresence = new CurrentUserPresence();
        SubscriptionHandler subscriptionHandler = new SubscriptionHandler();
        SearchUtils searchUtils = new SearchUtils();
        ClientSystemInfo clientSystemInfo = new ClientSystemInfo();
        GuidFactory guidFactory = new GuidFactory();
        ScreenShareManager screenShareManager = new ScreenShareManager();
        ConfCallInviteManager confCallInviteManager = new ConfCallInviteManager();
        UserNetworkManager userNetworkManager = new UserNetworkManager();
        UserSearch userSearch = new UserSearch();
        UserProfileManager userProfileManager = new UserProfileManager();
        ConversationInviteContactAdder conversationInviteContactAdder = new ConversationInviteContactAdder();
        ForgottenPassword forgottenPassword = new ForgottenPassword();
        MediaRelayDetailsFactory mediaRelayDetailsFactory = new MediaRelayDetailsFactory();
        SnapShotManager snapShotManager = new SnapShotManager();
        SwitchConversationManager switchConversationManager = new SwitchConversationManager();
        AutomationListenerNotifier automationListenerNotifier = new AutomationListenerNotifier();
        TeamInviteManager teamInviteManager = new TeamInviteManager();
        RemoteClientControlManager remoteClientControlManager = new RemoteClientControlManager();
        ScreenShareFeedbackWarningListenerNotifier screenShareFeedbackWarningListenerNotifier = new ScreenShareFeedbackWarningListenerNotifier();
        // This ConnectionLostListenerNotifier is what the application receives through
        // setConnectionLostListenerNotifier.
        ConnectionLostListenerNotifier connectionLostListenerActioner = new ConnectionLostListenerNotifier();
        MeetingInfoManager meetingInfoManager = new MeetingInfoManager();
        PersonComparator personComparator = new PersonComparator();
        UserNotificationManager userNotificationManager = new UserNotificationManager();
        YuuvoxCallManager yuuvoxCallManager = new YuuvoxCallManager();
        YuuvoxCommsManager yuuvoxCommsManager = new YuuvoxCommsManager();
        YuuvoxMessageListener yuuvoxMessageListener = new YuuvoxMessageListener();
        YuuvoxListenerNotifier yuuvoxListenerNotifier = new YuuvoxListenerNotifier();
        VideoCallManager videoCallManager = new VideoCallManager();
        VideoMessageListener videoMessageListener = new VideoMessageListener();
        VidyoCallManager vidyoCallManager = new VidyoCallManager();
        VidyoClientManager vidyoClientManager = new VidyoClientManager();
        VideoListenerNotifier videoListenerNotifier = new VideoListenerNotifier();

        Application application = new Application();
        ConversationStore conversationStore = new ConversationStore();
        ConversationFactory conversationFactory = new ConversationFactory();
        ConversationRemover conversationRemover = new ConversationRemover();
        ConversationListenerNotifier conversationListenerNotifier = new ConversationListenerNotifier();
        NewMessageListenerNotifier newMessageListenerNotifier = new NewMessageListenerNotifier();
        UnreadMessageNotifier unreadMessageNotifier = new UnreadMessageNotifier();
        CurrentUser currentUser = new CurrentUser();
        ContactStore contactStore = new ContactStore();
        NonContactStore nonContactStore = new NonContactStore();
        ActiveConversationManager activeConversationManager = new ActiveConversationManager();
        UserStateManager userStateManager = new UserStateManager();
        ExternalAccountManager externalAccountManager = new ExternalAccountManager();
        PendingInviteStore pendingInviteStore = new PendingInviteStore();
        // SkypeFactory is a singleton from getFactory, unlike the objects created with new around
        // it.
        SkypeFactory skypeFactory = SkypeFactory.getFactory();
        VCardProfileManager vCardProfileManager = new VCardProfileManager();
        SurveyLaunchManager surveyLaunchManager = new SurveyLaunchManager();
        SurveyRelevantSessionTracker surveyRelevantSessionTracker = new SurveyRelevantSessionTracker();
        ProxyAwareConnectionManager proxyAwareConnectionManager = new ProxyAwareConnectionManager();

        // initialise the survey...
        surveyLaunchManager.setLocalPreferences(itsLocalPreferences);
        // The session count is read from the server-stored preferences on every call, so the
        // survey manager always sees the current value, not one captured at startup.
        surveyLaunchManager.setFeatureReader(new IFeatureReader() {
            public int getSessionToDisplayAfter() {
                return ApplicationConfiguration.getServerStoredPreferences().getSurveySessionsToDisplayAfter();
            }
        });
        // Survey chain: the tracker collects session events (registered at the end of this method)
        // and hands them to the survey launch manager, which the application receives; the GUI
        // registers its own end-of-session launcher on the application.
        surveyRelevantSessionTracker.setSurveyAtEndOfSessionLauncher(surveyLaunchManager);
        surveyRelevantSessionTracker.setLocalPreferences(itsLocalPreferences);
        surveyRelevantSessionTracker.setYuuvoxCallManager(yuuvoxCallManager);

        // Ensure that the conversation store can be looked up by the Platform code.
        PlatformFactory.getInstance().setConversationStore(conversationStore);

        // Every Skype dependency is set before create(); the result goes to the conversation
        // factory, the application, and the current-user change listeners.
        skypeFactory.setContactStore(contactStore);
        skypeFactory.setConversationFactory(conversationFactory);
        skypeFactory.setConversationStore(conversationStore);
        skypeFactory.setCurrentUser(currentUser);
        skypeFactory.setCurrentUserPresence(currentUserPresence);
        skypeFactory.setSwitchConversationManager(switchConversationManager);
        skypeFactory.setConversationRemover(conversationRemover);
        skypeFactory.setLocalPreferences(itsLocalPreferences);
        skypeFactory.setResources(itsResources);
        skypeFactory.setConversationListenerNotifier(conversationListenerNotifier);
        skypeFactory.setAutomationListenerNotifier(automationListenerNotifier);
        // Skype shares the contact connections store held by the user private data, which is the
        // same store the GUI's contacts filter uses.
        skypeFactory.setContactConnectionsStore(userPrivateData.getContactConnectionsStore());
        ISkypeInterfaceToModel skype = skypeFactory.create();

        remoteClientControlManager.setAutomationListenerNotifier(automationListenerNotifier);
        remoteClientControlManager.setContactStore(contactStore);
        remoteClientControlManager.setConversationFactory(conversationFactory);

        // The conversation store reports changes through the shared conversation listener
        // notifier, which is also given to the factory, remover, switch manager and comms objects.
        conversationStore.setCurrentUser(currentUser);
        conversationStore.setConversationListenerNotifier(conversationListenerNotifier);

        currentUser.setCurrentUserPresence(currentUserPresence);
        currentUser.setUserProfileManager(userProfileManager);

        searchUtils.setCommsManager(xmppCommsManager);

        clientSystemInfo.setCommsManager(xmppCommsManager);
        clientSystemInfo.setResources(itsResources);
        clientSystemInfo.setLocalPreferences(itsLocalPreferences);

        // The nickname changer and the presence both act on the current user through the XMPP
        // comms manager; the current user in turn holds the presence and the profile manager.
        currentUserNicknameChanger.setCurrentUser(currentUser);
        currentUserNicknameChanger.setCommsManager(xmppCommsManager);

        currentUserPresence.setCurrentUser(currentUser);
        currentUserPresence.setXmppCommsManager(xmppCommsManager);
        currentUserPresence.setResources(itsResources);

        contactStore.setCurrentUser(currentUser);
        contactStore.setPersonComparator(personComparator);

        pendingInviteStore.setUserNetworkManager(userNetworkManager);

        // Each conversation kind gets its own comms object: archived chat, external chat, archived
        // web share, MUC v1 chat and MUC room web session, plus the conference bridge.
        conversationFactory.setApplication(application);
        conversationFactory.setMessageArchiveChatComms(messageArchiveChatComms);
        conversationFactory.setExternalChatComms(externalChatComms);
        // The web session slot gets the archive web share comms; the MUC room web session comms is
        // passed separately on the next line but one.
        conversationFactory.setWebSessionChatComms(archiveWebShareComms);
        conversationFactory.setMucV1ProtocolChatComms(mucV1ProtocolChatComms);
        conversationFactory.setMucRoomWebSessionChatComms(webSessionChatComms);
        conversationFactory.setConferenceBridgeManager(conferenceBridgeManager);
        conversationFactory.setResources(itsResources);
        conversationFactory.setConversationStore(conversationStore);
        conversationFactory.setConversationListenerNotifier(conversationListenerNotifier);
        conversationFactory.setNewMessageListenerNotifier(newMessageListenerNotifier);
        conversationFactory.setSkype(skype);
        conversationFactory.setUserProfileManager(userProfileManager);
        conversationFactory.setSwitchConversationManager(switchConversationManager);

        conversationRemover.setConversationListenerNotifier(conversationListenerNotifier);
        conversationRemover.setConversationStore(conversationStore);
        conversationRemover.setScreenShareManager(screenShareManager);

        // Roster and subscription events are turned into contact store entries through the shared
        // contacts roster convertor.
        rosterListener.setContactsRosterConvertor(contactsRosterConvertor);
        rosterListener.setContactStore(contactStore);

        subscriptionHandler.setCommsManager(xmppCommsManager);
        subscriptionHandler.setContactStore(contactStore);
        subscriptionHandler.setContactsRosterConvertor(contactsRosterConvertor);
        subscriptionHandler.setUserNetworkManager(userNetworkManager);
        subscriptionHandler.setUserProfileManager(userProfileManager);

        presencePacketListener.setContactsRosterConvertor(contactsRosterConvertor);
        presencePacketListener.setContactStore(contactStore);
        presencePacketListener.setSubscriptionHandler(subscriptionHandler);

        // Lookup strategies search the contact store and the non-contact store, so people not in
        // the roster can still be resolved.
        personLookupStrategyFactory.setContactStores(contactStore, nonContactStore);

        signalMessageBodyReformatter.setContactStore(contactStore);
        signalMessageBodyReformatter.setResources(itsResources);
        signalMessageBodyReformatter.setScreenShareManager(screenShareManager);
        signalMessageBodyReformatter.setCurrentUser(currentUser);

        // Incoming messages are routed from here to the conference call invites, screen sharing,
        // voice calls and video calls.
        switchConversationManager.setConfCallInviteIncomingMessageHandler(confCallInviteManager);
        switchConversationManager.setConversationListenerNotifier(conversationListenerNotifier);
        switchConversationManager.setMessageHandler(screenShareManager);
        switchConversationManager.setYuuvoxCallManager(yuuvoxCallManager);
        switchConversationManager.setVideoCallManager(videoCallManager);

        inboundMessageConverter.setSignalMessageBodyReformatter(signalMessageBodyReformatter);
        inboundMessageConverter.setTimeSource(systemTimeSource);
        inboundMessageConverter.setResources(itsResources);
        inboundMessageConverter.setSignalMessageBodyReformatter(signalMessageBodyReformatter);

        // Participant changes on archived web sessions touch conference invites, conversations,
        // screen sharing and web session listeners, so this handler gets all of them.
        messageArchiveWebShareParticipantChangeHandler.setConfCallInviteManager(confCallInviteManager);
        messageArchiveWebShareParticipantChangeHandler.setConversationFactory(conversationFactory);
        messageArchiveWebShareParticipantChangeHandler.setConversationStore(conversationStore);
        messageArchiveWebShareParticipantChangeHandler.setInboundMessageConverter(inboundMessageConverter);
        messageArchiveWebShareParticipantChangeHandler.setPersonLookupStrategy(personLookupStrategyFactory.createArchiveStrategy());
        messageArchiveWebShareParticipantChangeHandler.setScreenShareManager(screenShareManager);
        messageArchiveWebShareParticipantChangeHandler.setWebSessionListenerNotifier(webSessionListenerNotifier);
        messageArchiveWebShareParticipantChangeHandler.setApplication(application);

        // Archive participants who are not contacts are kept in the non-contact store.
        messageArchiveParticipantStore.setLookupStrategy(personLookupStrategyFactory.createArchiveStrategy());
        messageArchiveParticipantStore.setNonContactStore(nonContactStore);

        // Archived chat messages go through the inbound converter, and web share participant
        // changes through the handler wired above; this listener also has the external chat
        // listener.
        messageArchiveChatListener.setSwitchConversationManager(switchConversationManager);
        messageArchiveChatListener.setExternalChatListener(externalChatListener);
        messageArchiveChatListener.setConversationStore(conversationStore);
        messageArchiveChatListener.setConversationFactory(conversationFactory);
        messageArchiveChatListener.setPersonLookupStrategyFactory(personLookupStrategyFactory);
        messageArchiveChatListener.setInboundMessageConverter(inboundMessageConverter);
        messageArchiveChatListener.setWebShareParticipantChangeHandler(messageArchiveWebShareParticipantChangeHandler);
        messageArchiveChatListener.setParticipantStore(messageArchiveParticipantStore);

        // Signal packets are converted and then dispatched to the screen share manager or the
        // conference call invite manager.
        signalListener.setPersonLookupStrategyFactory(personLookupStrategyFactory);
        signalListener.setConversationStore(conversationStore);
        signalListener.setCurrentUser(currentUser);
        signalListener.setMessageHandler(screenShareManager);
        signalListener.setConfCallInviteIncomingMessageHandler(confCallInviteManager);
        signalListener.setInboundMessageConverter(inboundMessageConverter);
        signalListener.setConversationFactory(conversationFactory);

        // Outgoing archived chat formats signal bodies with the shared reformatter; screen share
        // messages are handled by the screen share manager.
        messageArchiveChatComms.setCurrentUser(currentUser);
        messageArchiveChatComms.setXmppCommsManager(xmppCommsManager);
        messageArchiveChatComms.setPersonLookupStrategyFactory(personLookupStrategyFactory);
        messageArchiveChatComms.setSignalMessageBodyReformatter(signalMessageBodyReformatter);
        messageArchiveChatComms.setConversationFactory(conversationFactory);
        messageArchiveChatComms.setConversationListenerNotifier(conversationListenerNotifier);
        messageArchiveChatComms.setMessageHandler(screenShareManager);

        archiveWebShareComms.setCurrentUser(currentUser);
        archiveWebShareComms.setXmppCommsManager(xmppCommsManager);
        archiveWebShareComms.setPersonLookupStrategyFactory(personLookupStrategyFactory);
        archiveWebShareComms.setConversationFactory(conversationFactory);
        archiveWebShareComms.setConversationListenerNotifier(conversationListenerNotifier);
        archiveWebShareComms.setMessageHandler(screenShareManager);

        externalChatComms.setCurrentUser(currentUser);
        externalChatComms.setXmppCommsManager(xmppCommsManager);

        mucUtils.setXmppCommsManager(xmppCommsManager);

        // MUC v1 chat uses the GUID factory, also used by the media relay factory, together with
        // the shared MUC utilities.
        mucV1ProtocolChatComms.setGuidFactory(guidFactory);
        mucV1ProtocolChatComms.setMucUtils(mucUtils);
        mucV1ProtocolChatComms.setXmppCommsManager(xmppCommsManager);

        webSessionChatComms.setMucUtils(mucUtils);
        webSessionChatComms.setXmppCommsManager(xmppCommsManager);
        webSessionChatComms.setCurrentUser(currentUser);
        // Web session joins are tracked by the pending join response manager, which the MUC
        // participant listener also receives, so both sides work on the same pending joins.
        webSessionChatComms.setJoinResponseManager(webSessionPendingJoinResponseManager);
        webSessionChatComms.setWebSessionListenerNotifier(webSessionListenerNotifier);

        // The conference bridge manager works with the comms, current user, preferences and
        // conversation store; it is also registered with the user state manager below.
        conferenceBridgeManager.setCommsManager(xmppCommsManager);
        conferenceBridgeManager.setCurrentUser(currentUser);
        conferenceBridgeManager.setLocalPreferences(itsLocalPreferences);
        conferenceBridgeManager.setConversationStore(conversationStore);

        externalChatListener.setConversationStore(conversationStore);
        externalChatListener.setConversationFactory(conversationFactory);
        externalChatListener.setContactStore(contactStore);
        externalChatListener.setInboundMessageConverter(inboundMessageConverter);
        externalChatListener.setPersonLookupStrategyFactory(personLookupStrategyFactory);
        externalChatListener.setContactStore(contactStore);

        conversationInviteContactAdder.setContactsRosterConvertor(contactsRosterConvertor);
        conversationInviteContactAdder.setContactStore(contactStore);
        conversationInviteContactAdder.setSearchUtils(searchUtils);

        // MUC invitations can add the inviter as a contact through the conversation invite contact
        // adder, which uses search and roster conversion.
        mucInvitationListener.setConversationFactory(conversationFactory);
        mucInvitationListener.setContactStore(contactStore);
        mucInvitationListener.setConversationInviteContactAdder(conversationInviteContactAdder);
        // The MUC lookup factory searches only the contact store and current user, unlike the
        // factory above that also searches non-contacts.
        mucPersonLookupStrategyFactory.setContactStore(contactStore);
        mucPersonLookupStrategyFactory.setCurrentUser(currentUser);
        chatMessageListener.setConversationStore(conversationStore);
        chatMessageListener.setMucPersonLookupStrategyFactory(mucPersonLookupStrategyFactory);
        chatMessageListener.setInboundMessageConverter(inboundMessageConverter);
        mucParticipantListener.setConversationStore(conversationStore);
        mucParticipantListener.setMucPersonLookupStrategyFactory(mucPersonLookupStrategyFactory);
        mucParticipantListener.setScreenShareManager(screenShareManager);
        mucParticipantListener.setWebSessionListenerNotifier(webSessionListenerNotifier);
        mucParticipantListener.setJoinResponseManager(webSessionPendingJoinResponseManager);
        mucParticipantListener.setResources(itsResources);

        // Kept separately for the XMPP comms manager; the participant change handler and
        // participant store above each got the result of their own createArchiveStrategy call.
        MessageArchivePersonLookupStrategy archiveStrategy = personLookupStrategyFactory.createArchiveStrategy();

        AccountInfoChangePacketListener accountInfoChangePacketListener = new AccountInfoChangePacketListener();
        // Account information changes are applied to the current user.
        accountInfoChangePacketListener.setAccountInfoChanger(currentUser);

        TeamInvitePacketListener teamInvitePacketListener = new TeamInvitePacketListener();
        teamInvitePacketListener.setTeamInviteListener(teamInviteManager);
        teamInvitePacketListener.setCommsManager(xmppCommsManager);

        RemoteClientControlCommandPacketListener remoteControlCommandPacketListener = new RemoteClientControlCommandPacketListener();
        remoteControlCommandPacketListener.setRemoteClientControlCommandListener(remoteClientControlManager);

        UserNotificationPacketListener userNotificationPacketListener = new UserNotificationPacketListener();
        userNotificationPacketListener.setNotificationManager(userNotificationManager);

        VCardAvatarUpdateListener vCardAvatarUpdateListener = new VCardAvatarUpdateListener();
        vCardAvatarUpdateListener.setContactStore(contactStore);

        // Every inbound packet listener, store and notifier is attached to the comms manager here,
        // before the application is returned.
        xmppCommsManager.setConnectionChecker(connectionChecker);
        xmppCommsManager.setRosterListener(rosterListener);
        xmppCommsManager.setContactsRosterConvertor(contactsRosterConvertor);
        xmppCommsManager.setSignalListener(signalListener);
        xmppCommsManager.setPresencePacketListener(presencePacketListener);
        xmppCommsManager.setClientSystemInfo(clientSystemInfo);
        xmppCommsManager.setCurrentUser(currentUser);
        xmppCommsManager.setExternalChatListener(externalChatListener);
        xmppCommsManager.setExternalAccountErrorListener(externalAccountErrorListener);
        xmppCommsManager.setAccountInfoChangePacketListener(accountInfoChangePacketListener);
        xmppCommsManager.setTeamInvitePacketListener(teamInvitePacketListener);
        xmppCommsManager.setMucInvitationListener(mucInvitationListener);
        xmppCommsManager.setChatMessageListener(chatMessageListener);
        xmppCommsManager.setMucParticipantListener(mucParticipantListener);
        xmppCommsManager.setRemoteClientControlCommandPacketListener(remoteControlCommandPacketListener);
        xmppCommsManager.setConversationStore(conversationStore);
        xmppCommsManager.setConversationFactory(conversationFactory);
        xmppCommsManager.setMessageArchivePersonLookupStrategy(archiveStrategy);
        xmppCommsManager.setMessageArchiveChatListener(messageArchiveChatListener);
        xmppCommsManager.setUserNotificationPacketListener(userNotificationPacketListener);
        xmppCommsManager.setVCardAvatarUpdateListener(vCardAvatarUpdateListener);
        xmppCommsManager.setPendingInviteStore(pendingInviteStore);
        xmppCommsManager.setUnreadMessageNotifier(unreadMessageNotifier);
        xmppCommsManager.setYuuvoxMessageListener(yuuvoxMessageListener);
        xmppCommsManager.setVideoMessageListener(videoMessageListener);

        // Parallel proxy lookups are disabled on Linux.
        proxyAwareConnectionManager.setAllowParallelProxyLookups(!PlatformInfo.isLinux());
        // Proxy preferences are set before initialise(); the manager is then shared by the
        // connection checker, anonymous comms, screen sharing and the voice comms manager.
        proxyAwareConnectionManager.setLocalProxyPreferences(itsLocalPreferences);
        proxyAwareConnectionManager.initialise();

        // The connection checker reports to the XMPP comms manager; configureConnectionChecker at
        // the end of this method finishes its setup.
        connectionChecker.setConnectionListener(xmppCommsManager);
        connectionChecker.setProxyAwareConnectionManager(proxyAwareConnectionManager);

        xmppAnonymousCommsManager.setProxyAwareConnectionManager(proxyAwareConnectionManager);

        mediaRelayDetailsFactory.setGuidFactory(guidFactory);

        screenShareManager.setCurrentUser(currentUser);
        screenShareManager.setMediaRelayDetailsFactory(mediaRelayDetailsFactory);
        screenShareManager.setCurrentUserPresence(currentUserPresence);
        screenShareManager.setXmppCommsManager(xmppCommsManager);
        screenShareManager.setSignalMessageBodyReformatter(signalMessageBodyReformatter);
        screenShareManager.setResources(itsResources);
        screenShareManager.setApplication(application);
        // The snapshot manager follows share status and connection loss from the screen share
        // manager, which it is also given below.
        screenShareManager.addShareStatusListener(snapShotManager);
        screenShareManager.addScreenShareConnectionLostListener(snapShotManager);
        // The mouse position finder is the platform the factory holds now, before createGui runs
        // initPlatform.
        screenShareManager.setMousePositionFinder(PlatformFactory.getInstance().getPlatform());
        screenShareManager.setPersonLookupStrategyFactory(personLookupStrategyFactory);
        screenShareManager.setLocalPreferences(itsLocalPreferences);
        screenShareManager.setProxyAwareConnectionManager(proxyAwareConnectionManager);

        confCallInviteManager.setApplication(application);
        confCallInviteManager.setSignalMessageBodyReformatter(signalMessageBodyReformatter);

        userNetworkManager.setCommsManager(xmppCommsManager);
        // Network operations use the anonymous comms manager where needed, and the normal comms
        // manager otherwise.
        userNetworkManager.setAnonymousCommsManager(xmppAnonymousCommsManager);
        userNetworkManager.setCurrentUser(currentUser);
        userNetworkManager.setUserSearch(userSearch);

        userSearch.setCommsManager(xmppCommsManager);
        userSearch.setContactStore(contactStore);
        userSearch.setSearchUtils(searchUtils);

        // The profile manager can remove conversations and change the nickname, and works with the
        // voice and video call managers.
        userProfileManager.setContactsRosterConvertor(contactsRosterConvertor);
        userProfileManager.setContactStore(contactStore);
        userProfileManager.setCurrentUser(currentUser);
        userProfileManager.setCommsManager(xmppCommsManager);
        userProfileManager.setConversationRemover(conversationRemover);
        userProfileManager.setCurrentUserNicknameChanger(currentUserNicknameChanger);
        userProfileManager.setLocalPreferences(itsLocalPreferences);
        userProfileManager.setYuuvoxCallManager(yuuvoxCallManager);
        userProfileManager.setVideoCallManager(videoCallManager);
        userProfileManager.setResources(itsResources);

        // Forgotten-password requests use only the anonymous comms manager.
        forgottenPassword.setAnonymousCommsManager(xmppAnonymousCommsManager);

        // Unread counts are computed from the conversation store; the notifier is registered for
        // new messages and conversation events below.
        unreadMessageNotifier.setConversationStore(conversationStore);

        // Six state-holding components are registered here; the user state manager is added as a
        // connection listener further down.
        userStateManager.register(contactStore);
        userStateManager.register(conversationStore);
        userStateManager.register(conferenceBridgeManager);
        userStateManager.register(currentUser);
        userStateManager.register(screenShareManager);
        userStateManager.register(currentUserPresence);

        externalAccountManager.setCommsManager(xmppCommsManager);
        externalAccountManager.setApplication(application);

        snapShotManager.setScreenShareManager(screenShareManager);

        meetingInfoManager.setCommsManager(xmppCommsManager);

        userNotificationManager.setCommsManager(xmppCommsManager);

        vCardProfileManager.setCommsManager(xmppCommsManager);

        yuuvoxCommsManager.setApplication(application);
        yuuvoxCommsManager.setProxyAwareConnectionManager(proxyAwareConnectionManager);

        // The voice call manager joins XMPP signalling, the voice comms manager, meeting info,
        // presence and contacts; incoming voice messages reach it through the message listener
        // wired next.
        yuuvoxCallManager.setXmppCommsManager(xmppCommsManager);
        yuuvoxCallManager.setLocalPreferences(itsLocalPreferences);
        yuuvoxCallManager.setYuuvoxCommsManager(yuuvoxCommsManager);
        yuuvoxCallManager.setUserProfile(userProfileManager);
        yuuvoxCallManager.setResources(itsResources);
        yuuvoxCallManager.setListenerNotifier(yuuvoxListenerNotifier);
        yuuvoxCallManager.setCurrentUser(currentUser);
        yuuvoxCallManager.setContactStore(contactStore);
        yuuvoxCallManager.setMeetingInfoManager(meetingInfoManager);
        yuuvoxCallManager.setCurrentUserPresence(currentUserPresence);
        yuuvoxCallManager.setApplication(application);

        yuuvoxMessageListener.setPersonLookupStrategyFactory(personLookupStrategyFactory);
        yuuvoxMessageListener.setConversationStore(conversationStore);
        // Voice messages are handled by the voice call manager once converted and matched to a
        // conversation.
        yuuvoxMessageListener.setMessageHandler(yuuvoxCallManager);
        yuuvoxMessageListener.setInboundMessageConverter(inboundMessageConverter);
        yuuvoxMessageListener.setConversationFactory(conversationFactory);

        UserExperienceSurveyCommsManager userExperienceSurveyCommsManager = new UserExperienceSurveyCommsManager();
        userExperienceSurveyCommsManager.setXmppCommsManager(xmppCommsManager);

        LocalPreferencesLogger localPreferencesLogger = new LocalPreferencesLogger();
        localPreferencesLogger.setPreferences(itsLocalPreferences);

        // Incoming video messages are converted and passed to the video call manager.
        videoMessageListener.setConversationFactory(conversationFactory);
        videoMessageListener.setConversationStore(conversationStore);
        videoMessageListener.setInboundMessageConverter(inboundMessageConverter);
        videoMessageListener.setMessageHandler(videoCallManager);
        videoMessageListener.setPersonLookupStrategyFactory(personLookupStrategyFactory);

        // The Vidyo client gets the platform the factory holds now, before the GUI phase runs
        // initPlatform.
        vidyoClientManager.setPlatform(PlatformFactory.getInstance().getPlatform());

        vidyoCallManager.setClientManager(vidyoClientManager);

        videoCallManager.setCommsManager(xmppCommsManager);
        videoCallManager.setCurrentUser(currentUser);
        videoCallManager.setCurrentUserPresence(currentUserPresence);
        videoCallManager.setResources(itsResources);
        videoCallManager.setListenerNotifier(videoListenerNotifier);
        // Vidyo is added as a video backend of the generic video call manager.
        videoCallManager.addVideoBackend(vidyoCallManager);


        // The application receives each component; the GUI phase reaches the model only through
        // these getters.
        application.setUserExperienceSurveyCommsManager(userExperienceSurveyCommsManager);
        application.setUserPrivateData(userPrivateData);
        application.setCommsManager(xmppCommsManager);
        application.setContactStore(contactStore);
        application.setConversationStore(conversationStore);
        application.setConversationFactory(conversationFactory);
        application.setConversationRemover(conversationRemover);
        application.setConversationListenerNotifier(conversationListenerNotifier);
        application.setNewMessageListenerNotifier(newMessageListenerNotifier);
        application.setUnreadMessageNotifier(unreadMessageNotifier);
        application.setWebSessionListenerNotifier(webSessionListenerNotifier);
        application.setAutomationListenerNotifier(automationListenerNotifier);
        application.setActiveConversationManager(activeConversationManager);
        application.setCurrentUser(currentUser);
        application.setScreenShareManager(screenShareManager);
        application.setConfCallInviteManager(confCallInviteManager);
        application.setUserNetworkManager(userNetworkManager);
        application.setSubscriptionHandler(subscriptionHandler);
        application.setCurrentUserNicknameChanger(currentUserNicknameChanger);
        application.setCurrentUserPresence(currentUserPresence);
        application.setUserProfileManager(userProfileManager);
        application.setForgottenPassword(forgottenPassword);
        application.setExternalAccountManager(externalAccountManager);
        application.setPendingInviteStore(pendingInviteStore);
        application.setSkype(skype);
        application.setSnapShotManager(snapShotManager);
        application.setTeamInviteManager(teamInviteManager);
        application.setScreenShareFeedbackWarningListenerNotifier(screenShareFeedbackWarningListenerNotifier);
        application.setConnectionLostListenerNotifier(connectionLostListenerActioner);
        application.setMeetingInfoManager(meetingInfoManager);
        application.setPersonComparator(personComparator);
        application.setUserNotificationManager(userNotificationManager);
        application.setProfileManager(vCardProfileManager);
        application.setYuuvoxCallManager(yuuvoxCallManager);
        application.setYuuvoxListenerNotifier(yuuvoxListenerNotifier);
        application.setVideoCallManager(videoCallManager);
        application.setVideoListenerNotifier(videoListenerNotifier);
        application.setSurveyLaunchManager(surveyLaunchManager);

        // Connection events reach the user state manager and the preferences logger.
        application.addConnectionListener(userStateManager);
        application.addConnectionListener(localPreferencesLogger); 
        
        // Both the unread notifier and the conversation store are told of each new message.
        application.addNewMessageListener(unreadMessageNotifier);

        application.addNewMessageListener(conversationStore);
        application.addConversationListener(unreadMessageNotifier);
        // Person changes reach the screen share manager, roster changes the pending invite store,
        // and current-user changes Skype.
        application.addPersonChangeListener(screenShareManager);
        application.addRosterChangeListener(pendingInviteStore);
        application.addCurrentUserChangeListener(skype);

        // The non-contact store follows conversation changes through its own conversation
        // listener.
        application.addConversationListener(nonContactStore.getConversationListener());

        // local proxy preferences
        application.addConnectionListener(proxyAwareConnectionManager);

		// survey launches
		application.addWebSessionListener(surveyRelevantSessionTracker);
		application.getScreenShareManager().addShareStatusListener(surveyRelevantSessionTracker);
		application.addYuuvoxCallStatusListener(surveyRelevantSessionTracker);
		application.getConfCallInviteManager().addConfCallStatusListener(surveyRelevantSessionTracker);

        // Static configuration of the connection checker runs last, after its listener and proxy
        // manager are set.
        ApplicationConfiguration.configureConnectionChecker(connectionChecker);

        // The fully wired model is returned; the constructor then queues the GUI build on the
        // event dispatch thread.
        return application;
    }

}
