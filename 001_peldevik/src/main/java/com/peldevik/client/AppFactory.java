/*
 * Builds the whole client when the constructor runs, calling init, then createApplication, then
 * createGui in that fixed order. init creates the resources and local preferences that both later
 * phases read. createApplication constructs the messaging, contact, conversation, call and
 * screen-share objects, injects their collaborators through setters, registers the model-side
 * listeners and returns the wired Application. createGui builds the platform layer and the views,
 * gives them that application and the shared helpers, and subscribes them to its events. It then
 * runs the single-instance check and builds and shows the GUI.
 */
package com.peldevik.client;

import com.peldevik.client.comms.skype.ISkypeInterfaceToModel;
import com.peldevik.client.comms.skype.SkypeFactory;
import com.peldevik.client.comms.xmpp.ContactsRosterConvertor;
import com.peldevik.client.comms.xmpp.MessageBodyReformatter;
import com.peldevik.client.comms.xmpp.ParallelConnectionChecker;
import com.peldevik.client.comms.xmpp.SignalMessageBodyReformatter;
import com.peldevik.client.comms.xmpp.SubscriptionHandler;
import com.peldevik.client.comms.xmpp.XmppAnonymousCommsManager;
import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.external.ExternalAccountErrorListener;
import com.peldevik.client.comms.xmpp.external.ExternalChatComms;
import com.peldevik.client.comms.xmpp.external.ExternalChatListener;
import com.peldevik.client.comms.xmpp.listener.AccountInfoChangePacketListener;
import com.peldevik.client.comms.xmpp.listener.ChatMessageListener;
import com.peldevik.client.comms.xmpp.listener.InvalidateConferenceBridgeListener;
import com.peldevik.client.comms.xmpp.listener.MessageListenerBase;
import com.peldevik.client.comms.xmpp.listener.MucInvitationListener;
import com.peldevik.client.comms.xmpp.listener.MucParticipantListener;
import com.peldevik.client.comms.xmpp.listener.PresencePacketListener;
import com.peldevik.client.comms.xmpp.listener.RosterListener;
import com.peldevik.client.comms.xmpp.listener.SignalListener;
import com.peldevik.client.comms.xmpp.muc.MucUtils;
import com.peldevik.client.comms.xmpp.muc.MucV1ProtocolChatComms;
import com.peldevik.client.comms.xmpp.muc.PersonLookupStrategyFactory;
import com.peldevik.client.comms.xmpp.muc.WebSessionChatComms;
import com.peldevik.client.comms.xmpp.muc.WebSessionPendingJoinResponseManager;
import com.peldevik.client.comms.xmpp.packet.archive.comms.MessageArchiveChatComms;
import com.peldevik.client.comms.xmpp.packet.archive.comms.MessageArchiveChatListener;
import com.peldevik.client.comms.xmpp.packet.archive.comms.MessageArchivePersonLookupStrategy;
import com.peldevik.client.comms.xmpp.packet.userprivatedata.UserPrivateDataManager;
import com.peldevik.client.comms.xmpp.packet.utils.MessageProcessor;
import com.peldevik.client.comms.xmpp.search.SearchUtils;
import com.peldevik.client.gui.FocusManager;
import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.buttons.ActionFactory;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.chatinput.ChatInputWindow;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.expandolist.ContactsList;
import com.peldevik.client.gui.components.expandolist.ContactsListModel;
import com.peldevik.client.gui.components.expandolist.internals.ContactSelectionModel;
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
import com.peldevik.client.gui.notification.NotificationFactory;
import com.peldevik.client.gui.notification.NotificationManager;
import com.peldevik.client.gui.presence.PresenceSelector;
import com.peldevik.client.gui.screen.ScreenShareStarter;
import com.peldevik.client.gui.screen.ScreenSharerImageGrabberAndRemoteControlReplayer;
import com.peldevik.client.gui.skype.SkypeStarter;
import com.peldevik.client.gui.update.ClientUpdateManager;
import com.peldevik.client.gui.view.contactsroster.ContactsRosterView;
import com.peldevik.client.gui.view.contactsroster.CurrentUserStatusView;
import com.peldevik.client.gui.view.conversation.ConversationsView;
import com.peldevik.client.gui.view.forgottenpassword.ForgottenPasswordView;
import com.peldevik.client.gui.view.gettingstartedwizard.GettingStartedWizardView;
import com.peldevik.client.gui.view.login.LoginView;
import com.peldevik.client.gui.view.signup.LicenseAcceptanceLoginOrSignupView;
import com.peldevik.client.gui.view.signup.SignupView;
import com.peldevik.client.gui.view.update.UpdateView;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.impl.ActiveConversationManager;
import com.peldevik.client.model.impl.Application;
import com.peldevik.client.model.impl.ApplicationConfiguration;
import com.peldevik.client.model.impl.ClientSystemInfo;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.ConversationFactory;
import com.peldevik.client.model.impl.ConversationRemover;
import com.peldevik.client.model.impl.ConversationStore;
import com.peldevik.client.model.impl.ForgottenPassword;
import com.peldevik.client.model.impl.PendingInviteStore;
import com.peldevik.client.model.impl.SwitchConversationManager;
import com.peldevik.client.model.impl.call.ConferenceBridgeManager;
import com.peldevik.client.model.impl.confcallinvite.ConfCallInviteManager;
import com.peldevik.client.model.impl.contactconnections.IContactConnectionsStore;
import com.peldevik.client.model.impl.contactconnections.MostAvailableContactsFilter;
import com.peldevik.client.model.impl.currentuser.CurrentUser;
import com.peldevik.client.model.impl.currentuser.CurrentUserNicknameChanger;
import com.peldevik.client.model.impl.currentuser.CurrentUserPresence;
import com.peldevik.client.model.impl.currentuser.UserProfileManager;
import com.peldevik.client.model.impl.currentuser.UserStateManager;
import com.peldevik.client.model.impl.externalaccounts.ExternalAccountManager;
import com.peldevik.client.model.impl.notifiers.AutomationListenerNotifier;
import com.peldevik.client.model.impl.notifiers.ConversationListenerNotifier;
import com.peldevik.client.model.impl.notifiers.NewMessageListenerNotifier;
import com.peldevik.client.model.impl.notifiers.UnreadMessageNotifier;
import com.peldevik.client.model.impl.notifiers.WebSessionListenerNotifier;
import com.peldevik.client.model.impl.screen.ScreenShareManager;
import com.peldevik.client.model.impl.screen.mediarelay.MediaRelayDetailsFactory;
import com.peldevik.client.model.impl.usernetwork.ConversationInviteContactAdder;
import com.peldevik.client.model.impl.usernetwork.UserNetworkManager;
import com.peldevik.client.model.impl.usernetwork.UserSearch;
import com.peldevik.client.model.impl.userprivatedata.UserPrivateData;
import com.peldevik.client.model.screen.snapshot.SnapShotManager;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.platform.PlatformDrivenActions;
import com.peldevik.client.platform.PlatformFactory;
import com.peldevik.client.platform.PlatformInfo;
import com.peldevik.client.util.emoticons.impl.EmoticonManager;
import com.peldevik.client.util.environment.EnvironmentCheck;
import com.peldevik.client.util.prefs.LocalPreferences;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.client.util.resources.Resources;
import com.peldevik.common.guid.GuidFactory;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.properties.PropertiesReader;
import com.peldevik.common.time.SystemTimeSource;

import java.security.Security;

/**
 * Constructs and wires together the model and GUI for the application.
 * 
 */
public class AppFactory {

    /**
     * Set in init and passed to many objects in both build phases. It is null until init runs, so
     * any code that uses it must come after init in the constructor.
     */
    private IResources itsResources;
    /**
     * Set in init. It supplies the logging level, the single-instance check flag and the
     * first-login state, and it is handed to the conference bridge, notification, view and
     * platform-action objects.
     */
    private LocalPreferences itsLocalPreferences;

    /**
     * The order matters. createApplication reads both fields that init sets, and createGui needs
     * the application that createApplication returns. A Throwable from any step leaves the
     * constructor, so no factory is created after a failed build.
     */
    public AppFactory() throws Throwable {
        init();
        final IApplication app = createApplication();
        createGui(app);
    }

    /**
     * Both fields are assigned here, before anything logs or builds, because everything later in
     * the constructor uses them.
     */
    private void init() {
        itsResources = new Resources();
        itsLocalPreferences = new LocalPreferences();

        // The saved logging level is applied before the first log line, so the memory and
        // system-info messages below already follow the user's level.
        PeldevikLogger.setLoggingLevel(itsLocalPreferences.getLoggingLevel());

        // Records the JVM maximum heap at startup.
        PeldevikLogger.getLogger().info("Max Memory: " + PlatformInfo.getJavaMaxMemory());
        // EnvironmentCheck takes the resources, which is one reason itsResources is assigned
        // first.
        final EnvironmentCheck envCheck = new EnvironmentCheck(itsResources);
        envCheck.logSystemInfo();
    }

    /**
     * Most GUI helpers are created first with no-argument constructors and wired afterwards
     * through setters. Because of this, objects that refer to each other, such as gui and
     * platformActions, can all exist before any of them is configured.
     */
    private void createGui(final IApplication app) {

        final Gui gui = new Gui();
        final ButtonFactory bf = new ButtonFactory();
        final ActionFactory af = new ActionFactory();
        final ChatInputWindow chatInputWindow = new ChatInputWindow();
        final TextComponentFactory tcf = new TextComponentFactory();
        final ContactSelectionModel contactSelectionModel = new ContactSelectionModel();
        final ContactsListModel contactsListModel = new ContactsListModel();
        final Notifications notifications = new Notifications();
        final NotificationManager notificationManager = new NotificationManager();
        final NotificationFactory notificationFactory = new NotificationFactory();
        final ScreenSharerImageGrabberAndRemoteControlReplayer replayer = new ScreenSharerImageGrabberAndRemoteControlReplayer();
        final PlatformFactory platformFactory = (new PlatformFactory());
        final PlatformDrivenActions platformActions = new PlatformDrivenActions();
        final UserIdleDetector userIdleDetector = new UserIdleDetector();
        final UserIdleDecisionMaker userIdleDecisionMaker = new UserIdleDecisionMaker();
        final UserIdleListener userIdleListener = new UserIdleListener();
        final ScreenShareStarter screenShareStarter = new ScreenShareStarter();
        final FocusManager focusManager = new FocusManager();
        final ClientUpdateManager updateManager = new ClientUpdateManager();
        final EmoticonManager emoticoManager = new EmoticonManager();
        final SkypeStarter skypeStarter = new SkypeStarter();

        // Resources are injected before loadThemes is called. The loaded emoticon manager is later
        // shared with notificationFactory and gui.
        emoticoManager.setResources(itsResources);
        emoticoManager.loadThemes();

        // The platform factory gets the application, the platform actions, the resources and the
        // Gui instance before makePlatform. platformActions is still unconfigured at this point
        // and only receives its collaborators further down.
        platformFactory.setApplication(app);
        platformFactory.setPlatformDrivenActions(platformActions);
        platformFactory.setResources(itsResources);
        platformFactory.setGui(gui);
        final IPlatform platform = platformFactory.makePlatform();
        // Called right after the platform is made and before gui.init, platform.initialiseGui and
        // gui.build.
        platform.initialisePlatformBeforeGuiDisplayed();

        // gui.init runs before any of the gui setters further down, so it works only with state
        // the Gui has at construction.
        gui.init();

        // The browser launcher is made by the application from the platform, so the platform must
        // already exist. The same launcher is shared by platformActions, notificationFactory and
        // gui.
        final IBrowserLauncher browserLauncher = app.createBrowserLauncher(platform, itsResources);
        // The run-on-login configurer comes from the platform. The first-login branch near the end
        // of this method reads it back through getRunOnLoginConfigurer, so it must be set before
        // that point.
        itsLocalPreferences.setRunOnLoginConfigurer(platform.getRunOnMachineStartupManger());

        // platformActions was given to the platform factory earlier. Its collaborators, including
        // the action factory, gui and browser launcher, are filled in only now.
        platformActions.setActionFactory(af);
        platformActions.setGui(gui);
        platformActions.setResources(itsResources);
        platformActions.setBrowserLauncher(browserLauncher);
        platformActions.setLocalPreferences(itsLocalPreferences);

        // The platform serves as the replayer's global mouse position finder. Later the same
        // replayer becomes both the screen share manager's image grabber and its remote control
        // listener.
        replayer.setGlobalMousePositionFinder(platform);
        replayer.setApplicationSharingSupport(platform.getApplicationSharingSupport());
        // The cast assumes app.getCurrentUser() returns the CurrentUser that createApplication
        // gave to app.setCurrentUser. An IApplication returning another type would throw
        // ClassCastException here.
        updateManager.setCurrentUser((CurrentUser) app.getCurrentUser());
        userIdleListener.setApplication(app);
        userIdleDecisionMaker.setApplication(app);
        // The idle detector polls through the platform and asks the decision maker. Two listeners
        // are attached, userIdleListener and updateManager. The detector is started only after
        // gui.build, near the end.
        userIdleDetector.setPlatform(platform);
        userIdleDetector.setUserIdleDecisionMaker(userIdleDecisionMaker);
        userIdleDetector.addListener(userIdleListener);

        userIdleDetector.addListener(updateManager);

        // The button factory and the action factory share the same resources, and the button
        // factory uses this action factory for its actions.
        bf.setResources(itsResources);
        bf.setActionFactory(af);
        af.setResources(itsResources);

        // The chat input window receives its resources and text component factory before
        // initComponents builds its parts.
        chatInputWindow.setResources(itsResources);
        chatInputWindow.setTextComponentFactory(tcf);
        chatInputWindow.initComponents();

        // The text component factory is shared by the chat input window and notificationFactory.
        tcf.setResources(itsResources);
        tcf.setPlatform(platform);

        // The selection model links the chat input window with the contacts list model. The same
        // three objects are also passed to ContactsList below.
        contactSelectionModel.setChatInputWindow(chatInputWindow);
        contactSelectionModel.setContactsListModel(contactsListModel);

        // The contact connections store comes from the user private data created in
        // createApplication. This makes the "most available" filter depend on the model already
        // being built.
        final IContactConnectionsStore contactConnectionsStore = app.getUserPrivateData().getContactConnectionsStore();
        final MostAvailableContactsFilter mostAvailableContactsFilter = new MostAvailableContactsFilter();
        mostAvailableContactsFilter.setContactConnectionsStore(contactConnectionsStore);
        // Unlike the other views, ContactsList takes all its collaborators through its
        // constructor, so every argument must be created and configured before this line.
        final ContactsList contactsList = new ContactsList(itsResources, platform, bf, contactSelectionModel,
                chatInputWindow, contactsListModel, mostAvailableContactsFilter);

        // The views are created empty here and wired below, once gui and the application are
        // available.
        final CurrentUserStatusView currentUserStatusView = new CurrentUserStatusView();
        final ContactsRosterView contactsRosterView = new ContactsRosterView();
        final ConversationsView conversationPanel = new ConversationsView();
        final LoginView loginView = new LoginView();
        final GettingStartedWizardView gettingStartedWizardView = new GettingStartedWizardView();
        final ForgottenPasswordView forgottenPasswordView = new ForgottenPasswordView();
        final LicenseAcceptanceLoginOrSignupView licenseAcceptanceLoginOrSignupView = new LicenseAcceptanceLoginOrSignupView();
        final SignupView createAccountView = new SignupView();
        final UpdateView updateView = new UpdateView();
        // PresenceSelector is the only view given the application through initComponents rather
        // than a setter, so it builds its components immediately.
        final PresenceSelector presenceSelector = new PresenceSelector();
        presenceSelector.initComponents(itsResources, app);

        // The notification factory builds notification content. It uses the conversations view,
        // the shared text component factory, the browser launcher, the emoticons and the
        // preferences.
        notificationFactory.setResources(itsResources);
        notificationFactory.setApplication(app);
        notificationFactory.setButtonFactory(bf);
        notificationFactory.setConversationsView(conversationPanel);
        notificationFactory.setNotifications(notifications);
        notificationFactory.setTextComponentFactory(tcf);
        notificationFactory.setBrowserLauncher(browserLauncher);
        notificationFactory.setEmoticonManager(emoticoManager);
        notificationFactory.setLocalPreferences(itsLocalPreferences);
        
        // The notification manager decides when to show notifications. It shares the Notifications
        // container with the factory and uses the focus manager and platform set here.
        notificationManager.setNotificationFactory(notificationFactory);
        notificationManager.setNotifications(notifications);
        notificationManager.setFocusManager(focusManager);
        notificationManager.setLocalPreferences(itsLocalPreferences);
        notificationManager.setResources(itsResources);
        notificationManager.setPlatform(platform);

        // updateView receives the object returned by updateManager.getUpdateManager(), not
        // updateManager itself.
        updateView.setGui(gui);
        updateView.setUpdateManager(updateManager.getUpdateManager());

        // gui becomes the holder of every top-level view and shared helper. All these setters run
        // before gui.build further down.
        gui.setContactsList(contactsList);
        gui.setButtonFactory(bf);
        gui.setResources(itsResources);
        gui.setPlatform(platform);
        gui.setBrowserLauncher(browserLauncher);
        gui.setPresenceSelector(presenceSelector);
        gui.setApplication(app);
        gui.setNotificationManager(notificationManager);
        gui.setLocalPreferences(itsLocalPreferences);
        gui.setConversationsView(conversationPanel);
        gui.setLoginView(loginView);
        gui.setForgottenPasswordView(forgottenPasswordView);
        gui.setLicenseAcceptanceLoginOrSignupView(licenseAcceptanceLoginOrSignupView);
        gui.setSignupView(createAccountView);
        gui.setScreenShareStarter(screenShareStarter);
        gui.setUpdateView(updateView);
        gui.setEmoticonManager(emoticoManager);
        gui.setGettingStartedWizardView(gettingStartedWizardView);
        // Each view receives the Gui so it can reach the other views. Only some also receive the
        // application.
        createAccountView.setGui(gui);
        createAccountView.setApplication(app);
        contactsRosterView.setGui(gui);
        contactsRosterView.setConversationsView(conversationPanel);
        contactsRosterView.setApplication(app);
        contactsRosterView.setResources(itsResources);
        currentUserStatusView.setGui((gui));
        forgottenPasswordView.setGui(gui);
        forgottenPasswordView.setApplication(app);
        loginView.setGui(gui);
        gettingStartedWizardView.setGui(gui);
        gettingStartedWizardView.setPreferences(itsLocalPreferences);
        licenseAcceptanceLoginOrSignupView.setGui(gui);
        // contactsRosterView listens to contactsList, and it also subscribes to the application's
        // roster, person, conversation and message events below.
        contactsList.setContactsListListener(contactsRosterView);

        // skypeStarter receives the application and preferences here.
        skypeStarter.setApplication(app);
        skypeStarter.setLocalPreferences(itsLocalPreferences);

        // Logging listeners
        app.addConnectionListener(new LoggingConnectionListener());
        // One debug logging listener is added for each of these event types, alongside the real
        // view listeners registered next.
        app.addRosterChangeListener(new LoggingRosterListener());
        app.addPersonChangeListener(new LoggingPersonListener());
        app.addActiveConversationListener(new LoggingActiveConversationListener());
        app.addNewMessageListener(new LoggingNewMessageListener());
        app.addUnreadMessageListener(new LoggingUnreadMessageListener());

        // Actual listeners
        app.addConnectionListener(loginView);
        // The login view, the getting-started wizard and the update manager all follow connection
        // state. updateManager is also an idle-detector listener.
        app.addConnectionListener(gettingStartedWizardView);
        app.addConnectionListener(updateManager);
        // conversationPanel subscribes to person, roster, current-user, call, active-conversation,
        // conversation, message, voice-call and web-session events. notificationManager subscribes
        // to a subset of these.
        app.addPersonChangeListener(conversationPanel);
        app.addRosterChangeListener(conversationPanel);
        app.addCurrentUserChangeListener(conversationPanel);
        app.addConversationCallListener(conversationPanel);
        app.addConversationCallListener(notificationManager);
        app.addActiveConversationListener(conversationPanel);
        app.addActiveConversationListener(notificationManager);
        app.addRosterChangeListener(contactsRosterView);
        app.addPersonChangeListener(contactsRosterView);
        app.addPendingInvitesAvailableCallback(contactsRosterView);
        app.addCurrentUserChangeListener(currentUserStatusView);
        // Requests to become a contact reach only the notification manager among the listeners
        // registered here.
        app.addRequestToBeContactListener(notificationManager);
        app.addConversationListener(contactsRosterView);
        app.addConversationListener(conversationPanel);
        app.addNewMessageListener(conversationPanel);
        app.addNewMessageListener(contactsRosterView);
        app.addNewMessageListener(notificationManager);
        app.addVoiceCallListener(conversationPanel);
        app.addWebSessionListener(conversationPanel);
        // gui itself is the automation listener.
        app.addAutomationListener(gui);
        // These screen share listeners go to the manager returned by app.getScreenShareManager(),
        // which is the instance createApplication passed to app.setScreenShareManager.
        app.getScreenShareManager().addShareStatusListener(conversationPanel);
        app.getScreenShareManager().addShowMeRequestListener(conversationPanel);
        app.getScreenShareManager().addShowMeRequestListener(notificationManager);
        app.getScreenShareManager().addShareStartStopListener(notificationManager);
        app.getScreenShareManager().addShareStartStopListener(screenShareStarter);
        app.getScreenShareManager().addShowScreenShareStatusListener(conversationPanel);
        // The replayer captures images for outgoing shares and replays remote control input, and
        // the platform supplies its mouse position.
        app.getScreenShareManager().setImageGrabber(replayer);
        app.getScreenShareManager().setRemoteControlListener(replayer);
        // Both the conversations view and the notification manager follow conference call invite
        // status.
        app.getConfCallInviteManager().addConfCallStatusListener(conversationPanel);
        app.getConfCallInviteManager().addConfCallStatusListener(notificationManager);
        // The snapshot manager was created in createApplication without a platform. It receives
        // one here because the platform only exists in this phase.
        app.getSnapShotManager().setPlatfrom(platform);
        

        
        // This runs after every listener is registered but before platform.initialiseGui and
        // gui.build. Whatever the platform does about an already-running client therefore happens
        // before the main window is built.
        openExistingClientIfInstanceAlreadyRunningAndExit(platform);

        // The order here is platform GUI setup, then focus tracking, then building the Gui. The
        // idle detector starts last, so idle events reach listeners only after the window exists.
        platform.initialiseGui();
        focusManager.init();
        gui.build();
        userIdleDetector.start();

        // This applies only when the preferences record no login ever. In that case run-on-login
        // is enabled through the configurer taken from the platform earlier.
        if (!itsLocalPreferences.hasEverLoggedIn()) {
            itsLocalPreferences.getRunOnLoginConfigurer().setIsEnabled(true);
        }

        // Saved preferences are applied last, after the GUI is built.
        gui.processPrefs();



    }

     /**
      * Skips the check when the preference flag is false, or when the property
      * peldevik.single.instance.application.check is set to false. The property defaults to true
      * when it is absent.
      */
     private void openExistingClientIfInstanceAlreadyRunningAndExit(final IPlatform platform) {
         // Read before the flag is reset at the end of this method, so it reflects the value
         // stored before this launch.
         final boolean cliViaMainCanUpdate = itsLocalPreferences.isToCheckForExistingClientsRunning();
        if (cliViaMainCanUpdate) {
            // The property default of true means the check runs unless the property is explicitly
            // false.
            final boolean propertyValue = PropertiesReader.getInstance().getProperty("peldevik.single.instance.application.check", true);
            if (propertyValue) {
                // The application name comes from the "app.name" resource key and is passed to the
                // platform's single-instance handling.
                platform.openExistingClientIfInstanceAlreadyRunningAndExit(itsResources.getString("app.name"));
            }
        }
        // The flag is set back to true after every call, whether or not the check ran. A false
        // value therefore skips the check for one launch only. For example, false skips it now,
        // and the next launch reads true and checks again.
        itsLocalPreferences.setToCheckForExistingClientsRunning(true);
    }

    /**
     * Model objects are constructed first, then wired through setters, then handed to the
     * Application and registered as listeners. The app is returned without any GUI listener, and
     * createGui adds those.
     */
    private IApplication createApplication() throws Throwable {

        //Set java network connection properties
        System.setProperty("java.net.useSystemProxies", "true");
        // These are JVM-wide settings applied before any comms object exists. Java uses the
        // operating system's proxy settings, and successful DNS lookups are cached for 30 seconds,
        // so reconnects can notice address changes.
        Security.setProperty("networkaddress.cache.ttl", "30");

        // One time source is shared by the chat, archive, signal, external and participant
        // listeners, so all their message timestamps come from the same clock.
        final SystemTimeSource systemTimeSource = new SystemTimeSource();
        // This is a construction cycle. UserPrivateData needs its manager, XmppCommsManager needs
        // UserPrivateData, and initialise closes the loop once both exist.
        final UserPrivateDataManager userPrivateDataManager = new UserPrivateDataManager();
        final UserPrivateData userPrivateData = new UserPrivateData(userPrivateDataManager);
        final XmppCommsManager xmppCommsManager = new XmppCommsManager(userPrivateData);
        userPrivateData.initialise(xmppCommsManager);
        final XmppAnonymousCommsManager xmppAnonymousCommsManager = new XmppAnonymousCommsManager();
        // The checker and the comms manager refer to each other. The checker is given to the comms
        // manager, the comms manager becomes its connection listener, and ApplicationConfiguration
        // configures it just before return.
        final ParallelConnectionChecker parallelConnectionChecker = new ParallelConnectionChecker();

        final RosterListener rosterListener = new RosterListener();
        final MucInvitationListener mucInvitationListener = new MucInvitationListener();
        // This is declared as MessageListenerBase, and every setter below is called through that
        // type.
        final MessageListenerBase chatMessageListener = new ChatMessageListener();
        final SignalListener signalListener = new SignalListener();
        final InvalidateConferenceBridgeListener invalidateConferenceBridgeListener = new InvalidateConferenceBridgeListener();
        final PresencePacketListener presencePacketListener = new PresencePacketListener();
        final MessageBodyReformatter messageBodyReformatter = new MessageBodyReformatter();
        final SignalMessageBodyReformatter signalMessageBodyReformatter = new SignalMessageBodyReformatter();
        final PersonLookupStrategyFactory personLookupStrategyFactory = new PersonLookupStrategyFactory();
        final MucV1ProtocolChatComms mucV1ProtocolChatComms = new MucV1ProtocolChatComms();
        final MessageArchiveChatComms messageArchiveChatComms = new MessageArchiveChatComms();
        final MessageArchiveChatListener messageArchiveChatListener = new MessageArchiveChatListener();
        final ExternalChatComms externalChatComms = new ExternalChatComms();
        final ExternalChatListener externalChatListener = new ExternalChatListener();
        final ExternalAccountErrorListener externalAccountErrorListener = new ExternalAccountErrorListener();
        final WebSessionChatComms webSessionChatComms = new WebSessionChatComms();
        final WebSessionListenerNotifier webSessionListenerNotifier = new WebSessionListenerNotifier();
        final WebSessionPendingJoinResponseManager webSessionPendingJoinResponseManager = new WebSessionPendingJoinResponseManager();
        // One roster convertor is shared by the roster, presence, subscription, invitation and
        // profile objects and by the comms manager.
        final ContactsRosterConvertor contactsRosterConvertor = new ContactsRosterConvertor();
        final CurrentUserNicknameChanger currentUserNicknameChanger = new CurrentUserNicknameChanger();
        final CurrentUserPresence currentUserPresence = new CurrentUserPresence();
        final SubscriptionHandler subscriptionHandler = new SubscriptionHandler();

        final MucUtils mucUtils = new MucUtils();
        final SearchUtils searchUtils = new SearchUtils();
        final ClientSystemInfo clientSystemInfo = new ClientSystemInfo();
        final GuidFactory guidFactory = new GuidFactory();
        final ScreenShareManager screenShareManager = new ScreenShareManager();
        final ConfCallInviteManager confCallInviteManager = new ConfCallInviteManager();
        final ConferenceBridgeManager conferenceBridgeManager = new ConferenceBridgeManager();
        final UserNetworkManager userNetworkManager = new UserNetworkManager();
        final UserSearch userSearch = new UserSearch();

        final UserProfileManager userProfileManager = new UserProfileManager();
        final ConversationInviteContactAdder conversationInviteContactAdder = new ConversationInviteContactAdder();
        final ForgottenPassword forgottenPassword = new ForgottenPassword();
        final MucParticipantListener mucParticipantListener = new MucParticipantListener();
        final MediaRelayDetailsFactory mediaRelayDetailsFactory = new MediaRelayDetailsFactory();
        final SnapShotManager snapShotManager = new SnapShotManager();
        final SwitchConversationManager switchConversationManager = new SwitchConversationManager();

        final AutomationListenerNotifier automationListenerNotifier = new AutomationListenerNotifier();

        // The application is created empty. Its collaborators are injected near the end, after
        // each of them has been wired.
        final Application app = new Application();

        final ConversationStore conversationStore = new ConversationStore();
        final ConversationFactory conversationFactory = new ConversationFactory();
        final ConversationRemover conversationRemover = new ConversationRemover();
        final ConversationListenerNotifier conversationListenerNotifier = new ConversationListenerNotifier();
        final NewMessageListenerNotifier newMessageListenerNotifier = new NewMessageListenerNotifier();
        final UnreadMessageNotifier unreadMessageNotifier = new UnreadMessageNotifier();

        final CurrentUser currentUser = new CurrentUser();
        final ContactStore contactStore = new ContactStore();
        final ActiveConversationManager activeConversationManager = new ActiveConversationManager();
        final UserStateManager userStateManager = new UserStateManager();
        final ExternalAccountManager externalAccountManager = new ExternalAccountManager();
        final PendingInviteStore pendingInviteStore = new PendingInviteStore();
        // The factory comes from a static accessor rather than a constructor. Every setter below
        // runs before create(), and the object create() returns is shared with the conversation
        // factory and the application.
        final SkypeFactory skypeFactory = SkypeFactory.getFactory();
        skypeFactory.setContactStore(contactStore);
        skypeFactory.setConversationFactory(conversationFactory);
        skypeFactory.setConversationStore(conversationStore);
        skypeFactory.setCurrentUser(currentUser);
        skypeFactory.setCurrentUserPresence(currentUserPresence);
        skypeFactory.setSwitchConversationManager(switchConversationManager);
        skypeFactory.setConversationRemover(conversationRemover);
        skypeFactory.setResources(itsResources);
        skypeFactory.setConversationListenerNotifier(conversationListenerNotifier);
        skypeFactory.setAutomationListenerNotifier(automationListenerNotifier);

        final ISkypeInterfaceToModel skypeInterfaceToModel = skypeFactory.create();

        // These setters link the current user with its presence and profile manager. The presence
        // object receives the current user in return, further down.
        conversationStore.setCurrentUser(currentUser);
        currentUser.setCurrentUserPresence(currentUserPresence);
        currentUser.setUserProfileManager(userProfileManager);

        // searchUtils queries through the logged-in comms manager and is shared by userSearch and
        // conversationInviteContactAdder.
        searchUtils.setCommsManager(xmppCommsManager);

        // The client system info is built from the comms manager, resources and preferences, and
        // is later handed to the comms manager.
        clientSystemInfo.setCommsManager(xmppCommsManager);
        clientSystemInfo.setResources(itsResources);
        clientSystemInfo.setLocalPreferences(itsLocalPreferences);

        currentUserNicknameChanger.setCurrentUser(currentUser);
        currentUserNicknameChanger.setCommsManager(xmppCommsManager);

        currentUserPresence.setCurrentUser(currentUser);
        currentUserPresence.setXmppCommsManager(xmppCommsManager);
        currentUserPresence.setResources(itsResources);

        contactStore.setCurrentUser(currentUser);

        pendingInviteStore.setUserNetworkManager(userNetworkManager);

        // The conversation factory is the one place that receives every chat transport: MUC v1,
        // message archive, external, web session and the object from skypeFactory. It also
        // receives the application, which is not yet wired at this point.
        conversationFactory.setApplication(app);
        conversationFactory.setMucV1ProtocolChatComms(mucV1ProtocolChatComms);
        conversationFactory.setMessageArchiveChatComms(messageArchiveChatComms);
        conversationFactory.setExternalChatComms(externalChatComms);
        conversationFactory.setWebSessionChatComms(webSessionChatComms);
        conversationFactory.setResources(itsResources);
        conversationFactory.setConversationStore(conversationStore);
        conversationFactory.setConversationListenerNotifier(conversationListenerNotifier);
        conversationFactory.setNewMessageListenerNotifier(newMessageListenerNotifier);
        conversationFactory.setConferenceBridgeManager(conferenceBridgeManager);
        conversationFactory.setSkype(skypeInterfaceToModel);

        // The remover takes conversations out of the store, tells conversation listeners and
        // informs the screen share manager.
        conversationRemover.setConversationListenerNotifier(conversationListenerNotifier);
        conversationRemover.setConversationStore(conversationStore);
        conversationRemover.setScreenShareManager(screenShareManager);

        // Roster updates are converted and stored in the shared contact store.
        rosterListener.setContactsRosterConvertor(contactsRosterConvertor);
        rosterListener.setContactStore(contactStore);

        // The subscription handler uses the comms manager, contacts, network and profile objects,
        // and the presence listener below delegates to it.
        subscriptionHandler.setCommsManager(xmppCommsManager);
        subscriptionHandler.setContactStore(contactStore);
        subscriptionHandler.setContactsRosterConvertor(contactsRosterConvertor);
        subscriptionHandler.setUserNetworkManager(userNetworkManager);
        subscriptionHandler.setUserProfileManager(userProfileManager);

        presencePacketListener.setContactsRosterConvertor(contactsRosterConvertor);
        presencePacketListener.setContactStore(contactStore);
        presencePacketListener.setSubscriptionHandler(subscriptionHandler);

        // The lookup strategy factory resolves people from the contact store and the current user.
        // The archive strategy is taken from it later, after these setters.
        personLookupStrategyFactory.setContactStore(contactStore);
        personLookupStrategyFactory.setCurrentUser(currentUser);

        messageBodyReformatter.setContactStore(contactStore);
        messageBodyReformatter.setResources(itsResources);

        // Signal bodies are reformatted with access to contacts, the screen share manager and the
        // current user. The same reformatter is given to the screen share manager and to
        // confCallInviteManager.
        signalMessageBodyReformatter.setContactStore(contactStore);
        signalMessageBodyReformatter.setResources(itsResources);
        signalMessageBodyReformatter.setScreenShareManager(screenShareManager);
        signalMessageBodyReformatter.setCurrentUser(currentUser);

        // messageProcessor is created after both reformatters are configured. It is then shared by
        // the chat, archive, signal, external and participant listeners and by the archive comms.
        final MessageProcessor messageProcessor = new MessageProcessor();
        messageProcessor.setMessageBodyReformatter(messageBodyReformatter);
        messageProcessor.setSignalMessageBodyReformatter(signalMessageBodyReformatter);

        // screenShareManager serves as the message handler here. It does the same for
        // signalListener and messageArchiveChatComms.
        switchConversationManager.setConfCallInviteIncomingMessageHandler(confCallInviteManager);
        switchConversationManager.setConversationListenerNotifier(conversationListenerNotifier);
        switchConversationManager.setMessageHandler(screenShareManager);

        // The chat message listener resolves senders and conversations through the shared stores,
        // the processor, the time source and the conversation factory.
        chatMessageListener.setPersonLookupStrategyFactory(personLookupStrategyFactory);
        chatMessageListener.setContactStore(contactStore);
        chatMessageListener.setConversationStore(conversationStore);
        chatMessageListener.setMessageProcessor(messageProcessor);
        chatMessageListener.setTimeSource(systemTimeSource);
        chatMessageListener.setConversationFactory(conversationFactory);

        // The archive listener also receives the external chat listener and the switch
        // conversation manager.
        messageArchiveChatListener.setContactStore(contactStore);
        messageArchiveChatListener.setSwitchConversationManager(switchConversationManager);
        messageArchiveChatListener.setExternalChatListener(externalChatListener);
        messageArchiveChatListener.setConversationStore(conversationStore);
        messageArchiveChatListener.setConversationFactory(conversationFactory);
        messageArchiveChatListener.setPersonLookupStrategyFactory(personLookupStrategyFactory);
        messageArchiveChatListener.setMessageProcessor(messageProcessor);
        messageArchiveChatListener.setTimeSource(systemTimeSource);

        // The signal listener receives both message handlers, screenShareManager and
        // confCallInviteManager, plus the switch conversation manager.
        signalListener.setPersonLookupStrategyFactory(personLookupStrategyFactory);
        signalListener.setConversationStore(conversationStore);
        signalListener.setCurrentUser(currentUser);
        signalListener.setMessageHandler(screenShareManager);
        signalListener.setConfCallInviteIncomingMessageHandler(confCallInviteManager);
        signalListener.setSwitchConversationManager(switchConversationManager);
        signalListener.setTimeSource(systemTimeSource);
        signalListener.setMessageProcessor(messageProcessor);
        signalListener.setConversationFactory(conversationFactory);
        signalListener.setContactStore(contactStore);

        // Bridge invalidation packets are handled with the bridge manager, the contacts, the
        // conversations and the current user.
        invalidateConferenceBridgeListener.setConferenceBridgeManager(conferenceBridgeManager);
        invalidateConferenceBridgeListener.setContactStore(contactStore);
        invalidateConferenceBridgeListener.setConversationStore(conversationStore);
        invalidateConferenceBridgeListener.setCurrentUser(currentUser);

        // mucUtils shares the comms manager and is used by the MUC v1 and web session comms.
        mucUtils.setXmppCommsManager(xmppCommsManager);

        // The guid factory is shared with mediaRelayDetailsFactory.
        mucV1ProtocolChatComms.setGuidFactory(guidFactory);
        mucV1ProtocolChatComms.setMucUtils(mucUtils);
        mucV1ProtocolChatComms.setXmppCommsManager(xmppCommsManager);

        // The archive comms need the current user, the processor, the conversation factory and the
        // listener notifier, in addition to the comms manager.
        messageArchiveChatComms.setCurrentUser(currentUser);
        messageArchiveChatComms.setXmppCommsManager(xmppCommsManager);
        messageArchiveChatComms.setPersonLookupStrategyFactory(personLookupStrategyFactory);
        messageArchiveChatComms.setMessageProcessor(messageProcessor);
        messageArchiveChatComms.setConversationFactory(conversationFactory);
        messageArchiveChatComms.setConversationListenerNotifier(conversationListenerNotifier);
        messageArchiveChatComms.setMessageHandler(screenShareManager);

        externalChatComms.setCurrentUser(currentUser);
        externalChatComms.setXmppCommsManager(xmppCommsManager);

        externalChatListener.setConversationStore(conversationStore);
        externalChatListener.setConversationFactory(conversationFactory);
        externalChatListener.setContactStore(contactStore);
        externalChatListener.setMessageProcessor(messageProcessor);
        externalChatListener.setTimeSource(systemTimeSource);
        externalChatListener.setPersonLookupStrategyFactory(personLookupStrategyFactory);
        externalChatListener.setContactStore(contactStore);

        // The web session comms and mucParticipantListener share the pending join response manager
        // and the web session notifier. The application also receives that notifier.
        webSessionChatComms.setMucUtils(mucUtils);
        webSessionChatComms.setXmppCommsManager(xmppCommsManager);
        webSessionChatComms.setCurrentUser(currentUser);
        webSessionChatComms.setJoinResponseManager(webSessionPendingJoinResponseManager);
        webSessionChatComms.setWebSessionListenerNotifier(webSessionListenerNotifier);

        // The invite contact adder searches through searchUtils and adds results to the contact
        // store.
        conversationInviteContactAdder.setContactsRosterConvertor(contactsRosterConvertor);
        conversationInviteContactAdder.setContactStore(contactStore);
        conversationInviteContactAdder.setSearchUtils(searchUtils);

        mucInvitationListener.setConversationFactory(conversationFactory);
        mucInvitationListener.setContactStore(contactStore);
        mucInvitationListener.setConversationInviteContactAdder(conversationInviteContactAdder);
        mucInvitationListener.setContactStore(contactStore);

        // The participant listener uses the web session notifier and the join response manager,
        // which are the same instances held by webSessionChatComms.
        mucParticipantListener.setConversationStore(conversationStore);
        mucParticipantListener.setPersonLookupStrategyFactory(personLookupStrategyFactory);
        mucParticipantListener.setScreenShareManager(screenShareManager);
        mucParticipantListener.setWebSessionListenerNotifier(webSessionListenerNotifier);
        mucParticipantListener.setJoinResponseManager(webSessionPendingJoinResponseManager);
        mucParticipantListener.setResources(itsResources);
        mucParticipantListener.setTimeSource(systemTimeSource);
        mucParticipantListener.setMessageProcessor(messageProcessor);
        mucParticipantListener.setConversationFactory(conversationFactory);

        // The archive lookup strategy is created only after the factory has its contact store and
        // current user.
        final MessageArchivePersonLookupStrategy messageArchivePersonLookupStrategy = personLookupStrategyFactory.createArchiveStrategy();
        final AccountInfoChangePacketListener accountInfoChangePacketListener = new AccountInfoChangePacketListener();
        // currentUser acts as the account info changer for account info change packets.
        accountInfoChangePacketListener.setAccountInfoChanger(currentUser);

        // The comms manager is the hub that holds every packet listener built above, as well as
        // the shared stores and the conversation factory.
        xmppCommsManager.setChatMessageListener(chatMessageListener);
        xmppCommsManager.setConnectionChecker(parallelConnectionChecker);
        xmppCommsManager.setRosterListener(rosterListener);
        xmppCommsManager.setContactsRosterConvertor(contactsRosterConvertor);
        xmppCommsManager.setMucInvitationListener(mucInvitationListener);
        xmppCommsManager.setMucParticipantListener(mucParticipantListener);
        xmppCommsManager.setSignalListener(signalListener);
        xmppCommsManager.setInvalidateConferenceBridgeListener(invalidateConferenceBridgeListener);
        xmppCommsManager.setPresencePacketListener(presencePacketListener);
        xmppCommsManager.setClientSystemInfo(clientSystemInfo);
        xmppCommsManager.setCurrentUser(currentUser);
        xmppCommsManager.setExternalChatListener(externalChatListener);
        xmppCommsManager.setExternalAccountErrorListener(externalAccountErrorListener);
        xmppCommsManager.setAccountInfoChangePacketListener(accountInfoChangePacketListener);
        xmppCommsManager.setConversationStore(conversationStore);
        xmppCommsManager.setConversationFactory(conversationFactory);
        xmppCommsManager.setMessageArchivePersonLookupStrategy(messageArchivePersonLookupStrategy);
        xmppCommsManager.setMessageArchiveChatListener(messageArchiveChatListener);

        // This is the reverse link of setConnectionChecker above. Connection results from the
        // checker go to the comms manager.
        parallelConnectionChecker.setConnectionListener(xmppCommsManager);

        mediaRelayDetailsFactory.setGuidFactory(guidFactory);

        // The screen share manager gets the application, presence and comms manager, among others.
        // snapShotManager is registered as a share status listener, and it receives this manager
        // in return further down.
        screenShareManager.setCurrentUser(currentUser);
        screenShareManager.setMediaRelayDetailsFactory(mediaRelayDetailsFactory);
        screenShareManager.setCurrentUserPresence(currentUserPresence);
        screenShareManager.setXmppCommsManager(xmppCommsManager);
        screenShareManager.setSignalMessageBodyReformatter(signalMessageBodyReformatter);
        screenShareManager.setResources(itsResources);
        screenShareManager.setApplication(app);
        screenShareManager.addShareStatusListener(snapShotManager);

        confCallInviteManager.setSignalMessageBodyReformatter(signalMessageBodyReformatter);

        // The conference bridge manager reads the preferences and the conversation store. It is
        // also given to the conversation factory, the bridge invalidation listener and the profile
        // manager.
        conferenceBridgeManager.setCommsManager(xmppCommsManager);
        conferenceBridgeManager.setCurrentUser(currentUser);
        conferenceBridgeManager.setLocalPreferences(itsLocalPreferences);
        conferenceBridgeManager.setConversationStore(conversationStore);

        // The network manager has both the logged-in comms manager and the anonymous one.
        // forgottenPassword uses only the anonymous one.
        userNetworkManager.setCommsManager(xmppCommsManager);
        userNetworkManager.setAnonymousCommsManager(xmppAnonymousCommsManager);
        userNetworkManager.setCurrentUser(currentUser);
        userNetworkManager.setUserSearch(userSearch);

        userSearch.setCommsManager(xmppCommsManager);
        userSearch.setContactStore(contactStore);
        userSearch.setSearchUtils(searchUtils);

        // The profile manager can remove conversations and change the nickname, using the remover
        // and the nickname changer given here.
        userProfileManager.setContactsRosterConvertor(contactsRosterConvertor);
        userProfileManager.setContactStore(contactStore);
        userProfileManager.setCurrentUser(currentUser);
        userProfileManager.setCommsManager(xmppCommsManager);
        userProfileManager.setConversationRemover(conversationRemover);
        userProfileManager.setCurrentUserNicknameChanger(currentUserNicknameChanger);
        userProfileManager.setLocalPreferences(itsLocalPreferences);
        userProfileManager.setConferenceBridgeManager(conferenceBridgeManager);

        forgottenPassword.setAnonymousCommsManager(xmppAnonymousCommsManager);

        // The unread notifier counts from the conversation store. It is also registered below for
        // new-message and conversation events.
        unreadMessageNotifier.setConversationStore(conversationStore);

        // Six components register with the user state manager, which is itself added as a
        // connection listener below.
        userStateManager.register(contactStore);
        userStateManager.register(conversationStore);
        userStateManager.register(currentUser);
        userStateManager.register(conferenceBridgeManager);
        userStateManager.register(screenShareManager);
        userStateManager.register(currentUserPresence);

        externalAccountManager.setCommsManager(xmppCommsManager);

        snapShotManager.setScreenShareManager(screenShareManager);

        // The application receives each collaborator wired above. Anything createGui reads from
        // it, such as the current user, the screen share manager or the user private data, is
        // available only after these setters.
        app.setUserPrivateData(userPrivateData);
        app.setCommsManager(xmppCommsManager);
        app.setContactStore(contactStore);
        app.setConversationStore(conversationStore);
        app.setConversationFactory(conversationFactory);
        app.setConversationRemover(conversationRemover);
        app.setConversationListenerNotifier(conversationListenerNotifier);
        app.setNewMessageListenerNotifier(newMessageListenerNotifier);
        app.setUnreadMessageNotifier(unreadMessageNotifier);
        app.setWebSessionListenerNotifier(webSessionListenerNotifier);
        app.setAutomationListenerNotifier(automationListenerNotifier);
        app.setActiveConversationManager(activeConversationManager);
        app.setCurrentUser(currentUser);
        app.setScreenShareManager(screenShareManager);
        app.setConfCallInviteManager(confCallInviteManager);
        app.setUserNetworkManager(userNetworkManager);
        app.setSubscriptionHandler(subscriptionHandler);
        app.setCurrentUserNicknameChanger(currentUserNicknameChanger);
        app.setCurrentUserPresence(currentUserPresence);
        app.setUserProfileManager(userProfileManager);
        app.setForgottenPassword(forgottenPassword);
        app.setConferenceBridgeManager(conferenceBridgeManager);
        app.setExternalAccountManager(externalAccountManager);
        app.setPendingInviteStore(pendingInviteStore);
        app.setSkype(skypeInterfaceToModel);
        app.setSnapShotManager(snapShotManager);


        // Application-specific listeners
        app.addConnectionListener(userStateManager);
        app.addNewMessageListener(unreadMessageNotifier);
        app.addNewMessageListener(conversationStore);
        app.addConversationListener(unreadMessageNotifier);
        app.addPersonChangeListener(screenShareManager);
        app.addRosterChangeListener(pendingInviteStore);
        app.addCurrentUserChangeListener(skypeInterfaceToModel);

        // Static configuration of the checker is done last, once the comms manager has been set as
        // its connection listener.
        ApplicationConfiguration.configureConnectionChecker(parallelConnectionChecker);

        return app;

    }


}
