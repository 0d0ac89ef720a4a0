package com.peldevik.client.gui;

import com.peldevik.client.gui.components.async.PopupCallbackFactory;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.glasspane.ConnectionLostGlassPane;
import com.peldevik.client.gui.components.glasspane.WatermarkGlassPane;
import com.peldevik.client.gui.components.popups.PopupMessageDisplayer;
import com.peldevik.client.gui.components.roster.RosterList;
import com.peldevik.client.gui.components.roster.RosterRecentManager;
import com.peldevik.client.gui.lnf.PeldevikLookAndFeel;
import com.peldevik.client.gui.lookandfeel.GradientBackgroundColourScheme;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.notification.NotificationManager;
import com.peldevik.client.gui.presence.PresenceDetailsManager;
import com.peldevik.client.gui.presence.PresenceSelector;
import com.peldevik.client.gui.screen.ClientMinimiser;
import com.peldevik.client.gui.screen.ScreenShareSourceSupport;
import com.peldevik.client.gui.screen.ScreenShareStarter;
import com.peldevik.client.gui.view.about.AboutDialog;
import com.peldevik.client.gui.view.actionbar.ActionBarGui;
import com.peldevik.client.gui.view.actionbar.notification.ActionBarNotificationManager;
import com.peldevik.client.gui.view.actionbar.notification.models.ExternalAccountNotification;
import com.peldevik.client.gui.view.actionbar.notification.models.SkypeConnectionNotification;
import com.peldevik.client.gui.view.actionbar.notification.models.UserNotificationInformationalNotification;
import com.peldevik.client.gui.view.applicationsharing.ApplicationSharingDialog;
import com.peldevik.client.gui.view.applicationsharing.ApplicationSharingGui;
import com.peldevik.client.gui.view.applicationsharing.IScreenShareSourceCallback;
import com.peldevik.client.gui.view.chatui.MainUnifiedGui;
import com.peldevik.client.gui.view.chatui.conversation.ConversationsGui;
import com.peldevik.client.gui.view.chatui.roster.RosterGui;
import com.peldevik.client.gui.view.chatui.roster.RosterSearchGui;
import com.peldevik.client.gui.view.choosecallprovider.ChooseCallDetailsGui;
import com.peldevik.client.gui.view.choosecallprovider.ChooseCallProviderDialog;
import com.peldevik.client.gui.view.choosecallprovider.ChooseCallProviderGui;
import com.peldevik.client.gui.view.confcallcosts.ConfCallCostsDialog;
import com.peldevik.client.gui.view.confcallcosts.ConfCallCostsGui;
import com.peldevik.client.gui.view.contactsroster.CurrentUserStatusGui;
import com.peldevik.client.gui.view.contactsroster.MainFrameFactory;
import com.peldevik.client.gui.view.contactsroster.MainFrameWindowListener;
import com.peldevik.client.gui.view.contactsroster.StartButtonGui;
import com.peldevik.client.gui.view.conversation.toolbar.ConfCallDetailsFormatter;
import com.peldevik.client.gui.view.conversation.toolbar.IApplicationToShareCallback;
import com.peldevik.client.gui.view.editcontact.EditContactDialog;
import com.peldevik.client.gui.view.forgottenpassword.ForgottenPasswordGui;
import com.peldevik.client.gui.view.forgottenpassword.ForgottenPasswordView;
import com.peldevik.client.gui.view.gettingstartedwizard.GettingStartedWizardDialog;
import com.peldevik.client.gui.view.hostscheduledwebshare.HostScheduledWebShareGui;
import com.peldevik.client.gui.view.initialhelper.InitialHelperGui;
import com.peldevik.client.gui.view.login.LoginGui;
import com.peldevik.client.gui.view.login.LoginView;
import com.peldevik.client.gui.view.newsession.NewSessionGui;
import com.peldevik.client.gui.view.newsession.WebShareStarter;
import com.peldevik.client.gui.view.newsession.WebShareStartRequest;
import com.peldevik.client.gui.view.participantslimit.ParticipantsLimitDialog;
import com.peldevik.client.gui.view.participantslimit.ParticipantsLimitGui;
import com.peldevik.client.gui.view.pendinginvites.PendingInvitesDialog;
import com.peldevik.client.gui.view.pendinginvites.PendingInvitesGui;
import com.peldevik.client.gui.view.screenshareadvice.ScreenShareAdviceDialog;
import com.peldevik.client.gui.view.screenviewer.ShareScreenViewerView;
import com.peldevik.client.gui.view.settings.SettingsDialog;
import com.peldevik.client.gui.view.showme.IShowMeCallback;
import com.peldevik.client.gui.view.showme.ShowMeGui;
import com.peldevik.client.gui.lookandfeel.BrandingGuiFactory;
import com.peldevik.client.gui.view.signup.LicenseAcceptanceLoginOrSignupGui;
import com.peldevik.client.gui.view.signup.LicenseAcceptanceLoginOrSignupView;
import com.peldevik.client.gui.view.signup.SignupGui;
import com.peldevik.client.gui.view.signup.SignupView;
import com.peldevik.client.gui.view.skypeconnection.SkypeConnectionGui;
import com.peldevik.client.gui.view.survey.SurveyAtEndOfSessionDialog;
import com.peldevik.client.gui.view.unified.RosterConvMediator;
import com.peldevik.client.gui.view.update.UpdateGui;
import com.peldevik.client.gui.view.update.UpdateView;
import com.peldevik.client.gui.view.usernotification.UserNotificationMustReadDialog;
import com.peldevik.client.gui.view.websharelimits.FeatureLimitsDialog;
import com.peldevik.client.gui.view.websharelimits.FeatureLimitsGui;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IAutomationListener;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.ILoadConversationSummaryCompleteListener;
import com.peldevik.client.model.IParticipantList;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.ICurrentUser;
import com.peldevik.client.model.avatar.IAvatarManager;
import com.peldevik.client.model.impl.IJoinWebConferenceCallback;
import com.peldevik.client.model.impl.IXmppAddressablePerson;
import com.peldevik.client.model.impl.contactconnections.MostAvailableContactsFilter;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;
import com.peldevik.client.model.screen.IImageGrabber;
import com.peldevik.client.model.screen.IScreenShare;
import com.peldevik.client.model.impl.screen.IScreenShareSource;
import com.peldevik.client.model.screen.ScreenSharingType;
import com.peldevik.client.model.survey.SurveyRelevantSessionStartEvent;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.platform.IQuitCallback;
import com.peldevik.client.platform.TerminateVmQuitCallback;
import com.peldevik.client.util.calendar.CalendarIntegrationManager;
import com.peldevik.client.util.emoticons.IEmoticonManager;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.client.util.time.PastTimesMessageGenerator;
import com.peldevik.client.util.watermark.WatermarkManager;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.model.usernotification.UserNotification;
import com.peldevik.common.model.usernotification.UserNotificationType;
import com.peldevik.common.time.SystemTimeSource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * The main window manager of the client. It owns the main frame and switches it between the
 * update, licence, sign-up, login, forgotten password, main (roster and conversations) and
 * initial helper screens, and it opens the dialogs the views ask for. AppFactory calls init()
 * first, then the setters, then build(), processPrefs() and initDockGui().
 */
public class Gui implements IAutomationListener, ILoadConversationSummaryCompleteListener {

	private static final Logger kLogger = PeldevikLogger.getLogger();

	public static final String kLoginScreen = "login";
	public static final String kSignupScreen = "signup";
	public static final String kLicenseAcceptanceScreen = "licenseAcceptance";

	private ButtonFactory itsButtonFactory;
	private NewLabelFactory itsLabelFactory;
	private IResources itsResources;
	private IPlatform itsPlatform;
	private IBrowserLauncher itsBrowserLauncher;
	private IApplication itsApplication;
	private NotificationManager itsNotificationManager;
	private ILocalPreferences itsLocalPreferences;
	private RosterConvMediator itsRosterConvMediator;
	private MostAvailableContactsFilter itsContactsFilter;
	private LoginView itsLoginView;
	private ForgottenPasswordView itsForgottenPasswordView;
	private ScreenShareStarter itsScreenShareStarter;
	private ClientMinimiser itsClientMinimiser;
	private UpdateView itsUpdateView;
	private IEmoticonManager itsEmoticonManager;
	private CalendarIntegrationManager itsCalendarIntegrationManager;
	private WatermarkManager itsWatermarkManager;
	private MainFrameWindowListener itsMainFrameWindowListener;
	private IAvatarManager itsAvatarManager;
	private ScreenShareSourceSupport itsScreenShareSourceSupport;
	private IImageGrabber itsImageGrabber;
	private BrandingGuiManager itsBrandingGuiManager;

	private TextComponentFactory itsTextComponentFactory = new TextComponentFactory();
	private PopupMessageDisplayer itsPopup = new PopupMessageDisplayer();
	private PopupCallbackFactory itsPopupCallbackFactory = new PopupCallbackFactory();
	private PresenceDetailsManager itsPresenceDetailsManager = new PresenceDetailsManager();
	private WindowSizerAndLocator itsWindowSizerAndLocator = new WindowSizerAndLocator();

	private JFrame itsMainFrame;
	private LoginGui itsLoginGui;
	private JPanel itsLoginPanel;
	private ForgottenPasswordGui itsForgottenPasswordGui;
	private UpdateGui itsUpdateGui;

	// Built on the first successful login and kept while the client runs.
	private JComponent itsMainPanel;
	private ConversationsGui itsConversationsGui;
	private RosterList itsRosterList;
	private ActionBarGui itsActionBarGui;
	private ActionBarNotificationManager itsActionBarNotificationManager;
	private StartButtonGui itsStartButtonGui;
	private CurrentUserStatusGui itsCurrentUserStatusGui;
	private PresenceSelector itsPresenceSelector;
	private InitialHelperGui itsInitialHelperGui;
	private MainUnifiedGui itsMainUnifiedGui;
	private WebShareStarter itsWebShareStarter;

	private boolean itsIsLoggedIn;
	private WatermarkGlassPane itsWatermarkPane;
	private ConnectionLostGlassPane itsConnectionLostPane;
	// Signs in again 10 seconds after the connection was lost or a new try failed.
	private Timer itsReconnectTimer;
	private Color itsToolbarBackgroundColour;
	private GradientBackgroundColourScheme itsColourScheme;
	private Set<String> itsExternalAccountErrors = new HashSet<String>();
	private boolean itsIsSkypeConnectionFailed;

	// Dialogs that must be reused or released while open.
	private SkypeConnectionGui itsSkypeConnectionDialog;
	private ShowMeGui itsShowMeDialog;
	private SettingsDialog itsSettingsDialog;

	public void setButtonFactory(ButtonFactory aButtonFactory) {
		itsButtonFactory = aButtonFactory;
	}

	public void setLabelFactory(NewLabelFactory aLabelFactory) {
		itsLabelFactory = aLabelFactory;
	}

	public void setResources(IResources aResources) {
		itsResources = aResources;
	}

	public void setPlatform(IPlatform aPlatform) {
		itsPlatform = aPlatform;
	}

	public void setBrowserLauncher(IBrowserLauncher aBrowserLauncher) {
		itsBrowserLauncher = aBrowserLauncher;
	}

	public void setApplication(IApplication aApplication) {
		itsApplication = aApplication;
	}

	public void setNotificationManager(NotificationManager aNotificationManager) {
		itsNotificationManager = aNotificationManager;
	}

	public void setLocalPreferences(ILocalPreferences aLocalPreferences) {
		itsLocalPreferences = aLocalPreferences;
	}

	public void setRosterConvMediator(RosterConvMediator aRosterConvMediator) {
		itsRosterConvMediator = aRosterConvMediator;
	}

	public void setContactsFilter(MostAvailableContactsFilter aContactsFilter) {
		itsContactsFilter = aContactsFilter;
	}

	public void setLoginView(LoginView aLoginView) {
		itsLoginView = aLoginView;
	}

	public void setForgottenPasswordView(ForgottenPasswordView aForgottenPasswordView) {
		itsForgottenPasswordView = aForgottenPasswordView;
	}

	public void setScreenShareStarter(ScreenShareStarter aScreenShareStarter) {
		itsScreenShareStarter = aScreenShareStarter;
	}

	public void setClientminimiser(ClientMinimiser aClientMinimiser) {
		itsClientMinimiser = aClientMinimiser;
	}

	public void setUpdateView(UpdateView aUpdateView) {
		itsUpdateView = aUpdateView;
	}

	public void setEmoticonManager(IEmoticonManager aEmoticonManager) {
		itsEmoticonManager = aEmoticonManager;
	}

	public void setCalendarIntegrationManager(CalendarIntegrationManager aCalendarIntegrationManager) {
		itsCalendarIntegrationManager = aCalendarIntegrationManager;
	}

	public void setWatermarkManager(WatermarkManager aWatermarkManager) {
		itsWatermarkManager = aWatermarkManager;
	}

	public void setMainFrameWindowListener(MainFrameWindowListener aMainFrameWindowListener) {
		itsMainFrameWindowListener = aMainFrameWindowListener;
	}

	public void setAvatarManager(IAvatarManager aAvatarManager) {
		itsAvatarManager = aAvatarManager;
	}

	public void setScreenShareSourceSupport(ScreenShareSourceSupport aScreenShareSourceSupport) {
		itsScreenShareSourceSupport = aScreenShareSourceSupport;
	}

	public void setImageGrabber(IImageGrabber aImageGrabber) {
		itsImageGrabber = aImageGrabber;
	}

	public void setBrandingGuiManager(BrandingGuiManager aBrandingGuiManager) {
		itsBrandingGuiManager = aBrandingGuiManager;
	}

	/**
	 * Runs before any setter: only installs the client's look and feel, so that every component
	 * made afterwards takes it.
	 */
	public void init() {
		try {
			UIManager.setLookAndFeel(new PeldevikLookAndFeel());
		} catch (Exception e) {
			kLogger.log(Level.WARNING, "Failed to install the look and feel", e);
		}
	}

	/**
	 * Builds the main frame and shows it with the update screen; the update check runs off the
	 * event thread and ends in displayLogin().
	 */
	public void build() {
		itsTextComponentFactory.setResources(itsResources);
		itsPopup.setResources(itsResources);
		itsPopupCallbackFactory.setDisplayer(itsPopup);
		itsPopupCallbackFactory.setResources(itsResources);
		itsPresenceDetailsManager.setResources(itsResources);
		itsPresenceDetailsManager.init();

		MainFrameFactory frameFactory = new MainFrameFactory();
		frameFactory.setResources(itsResources);
		frameFactory.setPlatform(itsPlatform);
		itsMainFrame = frameFactory.create();
		itsPopup.setParentComponent(itsMainFrame);

		itsMainFrameWindowListener.setFrame(itsMainFrame);
		itsMainFrameWindowListener.setGui(this);
		itsMainFrameWindowListener.setPlatform(itsPlatform);
		itsMainFrameWindowListener.install();
		itsPlatform.getWindowFocusManager().addWindowFocusListener(itsMainFrame, itsRosterConvMediator);

		itsWindowSizerAndLocator.setPlatform(itsPlatform);
		itsWindowSizerAndLocator.setMainFrame(itsMainFrame);
		itsWindowSizerAndLocator.setLocalPreferences(itsLocalPreferences);

		itsScreenShareStarter.setGui(this);
		itsScreenShareStarter.setApplication(itsApplication);
		itsScreenShareStarter.setLocalPreferences(itsLocalPreferences);
		itsScreenShareStarter.setMessageDisplayer(itsPopup);
		itsScreenShareStarter.setResources(itsResources);
		itsClientMinimiser.setLocalPreferences(itsLocalPreferences);

		// The factories take the stored branding before the first panel is made.
		itsBrandingGuiManager.onBeforeAnyPanelsCreated();

		itsLoginGui = new LoginGui();
		itsLoginGui.setBrowserLauncher(itsBrowserLauncher);
		itsLoginGui.setLoginView(itsLoginView);
		itsLoginGui.setMainFrame(itsMainFrame);
		itsLoginGui.setResources(itsResources);
		itsLoginGui.setPopup(itsPopup);
		itsLoginGui.setLocalPreferences(itsLocalPreferences);
		itsLoginGui.setButtonFactory(itsButtonFactory);
		itsLoginGui.setLabelFactory(itsLabelFactory);
		itsLoginGui.setTextComponentFactory(itsTextComponentFactory);

		itsConnectionLostPane = new ConnectionLostGlassPane(itsResources, itsLabelFactory);
		// Hidden until a connection is lost: while it shows, the client is reconnecting.
		itsConnectionLostPane.setVisible(false);
		itsReconnectTimer = new Timer(10000, new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {
				itsApplication.login(itsLoginGui.getCurrentEmailAddress(), itsLoginGui.getCurrentPassword());
			}
		});
		itsReconnectTimer.setRepeats(false);

		itsUpdateGui = new UpdateGui();
		itsUpdateGui.setResources(itsResources);
		itsUpdateGui.setLabelFactory(itsLabelFactory);
		itsUpdateView.setUpdateGui(itsUpdateGui);

		switchScreen(itsUpdateGui.createPanel());
		itsWindowSizerAndLocator.locateInitialWindow(itsMainFrame);

		// The main screen's views register with the model now, before any login, so that no
		// answer the login brings (pending invites, conversation summaries) comes before them.
		buildMainPanel();

		Thread updateChecker = new Thread(new Runnable() {
			public void run() {
				itsUpdateView.checkForUpdates();
			}
		}, "UpdateCheck");
		updateChecker.setDaemon(true);
		updateChecker.start();
	}

	/**
	 * Shows the frame unless the preferences ask for a minimised start.
	 */
	public void processPrefs() {
		if (itsLocalPreferences.isToStartMinimised() && itsPlatform.isMinimiseToTrayOrDock()) {
			itsPlatform.launchInDock(itsMainFrame);
		} else {
			itsPlatform.showFrame(itsMainFrame);
		}
	}

	/**
	 * The dock and tray start in their offline state until a login succeeds.
	 */
	public void initDockGui() {
		itsPlatform.initOfflineState();
	}

	/**
	 * Called by the update view, possibly off the event thread, once no update stands in the way.
	 * A licence that this version requires and that is not yet accepted comes before the login.
	 */
	public void displayLogin() {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					displayLogin();
				}
			});
			return;
		}
		if (itsLocalPreferences.versionRequiresLicenseAgreement() && !itsLocalPreferences.hasAcceptedVersion()) {
			displayScreen(kLicenseAcceptanceScreen);
		} else {
			showLoginPanel();
			itsLoginGui.tryAndLoginAutomatically();
		}
	}

	private void showLoginPanel() {
		if (itsLoginPanel == null) {
			itsLoginPanel = itsLoginGui.createPanel();
		}
		switchScreen(itsLoginPanel);
		itsLoginGui.enableDefaultButton();
	}

	/**
	 * Shows one of the screens named by key: "login", "signup" or "licenseAcceptance".
	 */
	public void displayScreen(String aScreenKey) {
		if (kSignupScreen.equals(aScreenKey)) {
			displaySignupScreenFrom(kLoginScreen);
		} else if (kLicenseAcceptanceScreen.equals(aScreenKey)) {
			LicenseAcceptanceLoginOrSignupView view = new LicenseAcceptanceLoginOrSignupView();
			view.setGui(this);
			LicenseAcceptanceLoginOrSignupGui licenseGui = new LicenseAcceptanceLoginOrSignupGui();
			licenseGui.setLocalPreferences(itsLocalPreferences);
			licenseGui.setLicenseAcceptanceLoginOrSignupView(view);
			licenseGui.setBrowserLauncher(itsBrowserLauncher);
			licenseGui.setPopup(itsPopup);
			licenseGui.setResources(itsResources);
			licenseGui.setButtonFactory(itsButtonFactory);
			licenseGui.setHeaderGuiFactory(createBrandingGuiFactory());
			switchScreen(licenseGui.createPanel());
			licenseGui.enableDefaultButton();
		} else {
			showLoginPanel();
		}
	}

	/**
	 * The header and footer of the first-run screens.
	 */
	private BrandingGuiFactory createBrandingGuiFactory() {
		BrandingGuiFactory factory = new BrandingGuiFactory();
		factory.setPlatform(itsPlatform);
		factory.setResources(itsResources);
		factory.setBrowserLauncher(itsBrowserLauncher);
		return factory;
	}

	public void displaySignupScreenFrom(String aPreviousScreenKey) {
		SignupView view = new SignupView();
		view.setGui(this);
		view.setApplication(itsApplication);
		SignupGui signupGui = new SignupGui();
		signupGui.setLocalPreferences(itsLocalPreferences);
		signupGui.setBrowserLauncher(itsBrowserLauncher);
		signupGui.setMainFrame(itsMainFrame);
		signupGui.setPreviousScreenKey(aPreviousScreenKey);
		signupGui.setSignupView(view);
		signupGui.setPopup(itsPopup);
		signupGui.setResources(itsResources);
		signupGui.setBrandingGuiFactory(createBrandingGuiFactory());
		signupGui.setButtonFactory(itsButtonFactory);
		signupGui.setTextComponentFactory(itsTextComponentFactory);
		switchScreen(signupGui.createPanel());
		signupGui.updateOnBeginDisplayed();
		signupGui.enableDefaultButton();
	}

	/**
	 * Back to the login screen with the given details; a completed sign-up logs straight in, as
	 * does any caller asking for it that gives a password.
	 */
	public void displayLoginScreen(String aUsername, String aPassword, boolean aIsToLogin, boolean aIsFromSignup) {
		showLoginPanel();
		if (aUsername != null && aUsername.length() > 0) {
			itsLoginGui.updateFields(aUsername, aPassword);
		}
		if (aIsToLogin && aPassword != null && aPassword.length() > 0) {
			loginUsingDetailsFromGui();
		}
	}

	public void displayForgottenPasswordScreen(String aEmailAddress) {
		if (itsForgottenPasswordGui == null) {
			itsForgottenPasswordGui = new ForgottenPasswordGui();
			itsForgottenPasswordGui.setMainFrame(itsMainFrame);
			itsForgottenPasswordGui.setBrowserLauncher(itsBrowserLauncher);
			itsForgottenPasswordGui.setForgottenPasswordView(itsForgottenPasswordView);
			itsForgottenPasswordGui.setLabelFactory(itsLabelFactory);
			itsForgottenPasswordGui.setPopup(itsPopup);
			itsForgottenPasswordGui.setButtonFactory(itsButtonFactory);
			itsForgottenPasswordGui.setTextComponentFactory(itsTextComponentFactory);
		}
		JComponent panel = itsForgottenPasswordGui.createPanel();
		itsForgottenPasswordGui.updatePanel(aEmailAddress);
		switchScreen(panel);
		itsForgottenPasswordGui.enableDefaultButton();
	}

	/**
	 * Sends the details typed in the login screen to the model; the answer comes back through
	 * connectedAndLoggedIn or loginFailed.
	 */
	public void loginUsingDetailsFromGui() {
		itsLocalPreferences.setIsJustLoggedOutSoDontAutomaticallyLogin(false);
		itsLocalPreferences.setSignedOutManually(false);
		itsApplication.login(itsLoginGui.getCurrentEmailAddress(), itsLoginGui.getCurrentPassword());
	}

	public void loginFailed(int aErrorCode) {
		itsIsLoggedIn = false;
		if (itsConnectionLostPane.isVisible()) {
			stopReconnecting();
			showLoginPanel();
		}
		itsLoginGui.loginFailed(aErrorCode);
	}

	/**
	 * Shows the main screen, and the initial helper where its criteria are met.
	 */
	public void connectedAndLoggedIn() {
		itsIsLoggedIn = true;
		boolean isReconnect = itsConnectionLostPane.isVisible();
		stopReconnecting();
		itsLoginGui.saveDetailsAfterSuccessfulLogin();
		itsStartButtonGui.setButtonEnabled(true);
		itsPlatform.setPreferencesEnabled(true);
		itsPlatform.setScheduleAMeetingEnabled(true);
		switchScreen(itsMainPanel);
		displayInitialHelperIfCriteriaMet(!isReconnect && itsLocalPreferences.isShowInitialHelperEnabled());
	}

	/**
	 * A lost connection drops the conversations and, under the connection lost pane, is tried
	 * again until the server answers; a sign-in that could not connect leaves the login form
	 * usable again.
	 */
	public void connectionFailed() {
		if (itsIsLoggedIn) {
			goOffline();
			itsApplication.showConnectionLostMessage();
			itsMainFrame.setGlassPane(itsConnectionLostPane);
			itsConnectionLostPane.showPane();
			itsConnectionLostPane.revalidate();
		}
		if (itsConnectionLostPane.isVisible()) {
			itsReconnectTimer.restart();
		} else {
			itsLoginGui.loginFailed(500);
		}
	}

	private void stopReconnecting() {
		itsReconnectTimer.stop();
		if (itsConnectionLostPane.isVisible()) {
			itsConnectionLostPane.hidePane();
			itsMainFrame.setGlassPane(itsWatermarkPane);
			itsWatermarkPane.setVisible(true);
		}
	}

	/**
	 * Another login took over this account; the login screen comes back without logging in
	 * again automatically.
	 */
	public void forciblyLoggedOut() {
		itsLocalPreferences.setIsJustLoggedOutSoDontAutomaticallyLogin(true);
		stopReconnecting();
		goOffline();
		displayLoginScreen(itsLoginGui.getCurrentEmailAddress(), itsLoginGui.getCurrentPassword(), false, false);
		itsPopup.showErrorPopup(itsMainFrame, "dialog.login.logged.out.forcibly");
	}

	/**
	 * The user signs out: the model logs out and the login screen is shown with no automatic
	 * login.
	 */
	public void signOut() {
		itsLocalPreferences.setIsJustLoggedOutSoDontAutomaticallyLogin(true);
		itsLocalPreferences.setSignedOutManually(true);
		stopReconnecting();
		itsApplication.logout();
		goOffline();
		displayLoginScreen(itsLoginGui.getCurrentEmailAddress(), itsLoginGui.getCurrentPassword(), false, false);
	}

	private void goOffline() {
		itsIsLoggedIn = false;
		if (itsMainUnifiedGui != null) {
			itsMainUnifiedGui.onConnectionFailed();
			itsStartButtonGui.setButtonEnabled(false);
		}
		itsPlatform.initOfflineState();
		itsPlatform.setPreferencesEnabled(false);
		itsPlatform.setScheduleAMeetingEnabled(false);
	}

	private void buildMainPanel() {
		RosterRecentManager recentManager = new RosterRecentManager();
		ShareScreenViewerView screenViewerView = new ShareScreenViewerView();
		screenViewerView.setPlatform(itsPlatform);
		screenViewerView.setApplication(itsApplication);
		screenViewerView.setButtonFactory(itsButtonFactory);
		screenViewerView.setResources(itsResources);
		screenViewerView.setWindowSizerAndLocator(itsWindowSizerAndLocator);

		itsConversationsGui = new ConversationsGui();
		itsConversationsGui.setGui(this);
		itsConversationsGui.setPlatform(itsPlatform);
		itsConversationsGui.setPopupMessageDisplayer(itsPopup);
		itsConversationsGui.setConversationsViewListener(itsRosterConvMediator);
		itsConversationsGui.setBrowserLauncher(itsBrowserLauncher);
		itsConversationsGui.setApplication(itsApplication);
		itsConversationsGui.setResources(itsResources);
		itsConversationsGui.setLocalPreferences(itsLocalPreferences);
		itsConversationsGui.setEmoticonManager(itsEmoticonManager);
		itsConversationsGui.setTextComponentFactory(itsTextComponentFactory);
		itsConversationsGui.setLabelFactory(itsLabelFactory);
		itsConversationsGui.setButtonFactory(itsButtonFactory);
		itsConversationsGui.setAvatarManager(itsAvatarManager);
		itsConversationsGui.setScreenShareSourceSupport(itsScreenShareSourceSupport);
		itsConversationsGui.setPresenceDetailsManager(itsPresenceDetailsManager);
		itsConversationsGui.setScreenShareStarter(itsScreenShareStarter);
		itsConversationsGui.setNotificationManager(itsNotificationManager);
		if (itsToolbarBackgroundColour != null) {
			itsConversationsGui.setToolbarBackgroundColour(itsToolbarBackgroundColour);
		}
		itsConversationsGui.initComponents();

		PastTimesMessageGenerator pastTimes = new PastTimesMessageGenerator();
		pastTimes.setResources(itsResources);
		pastTimes.setSystemTimeSource(new SystemTimeSource());
		itsRosterList = new RosterList(itsApplication, itsResources, itsButtonFactory, itsLabelFactory, itsPlatform,
				itsAvatarManager, itsPresenceDetailsManager, itsContactsFilter, itsRosterConvMediator, this,
				recentManager, pastTimes);

		RosterSearchGui searchGui = new RosterSearchGui();
		searchGui.setResources(itsResources);
		searchGui.initComponents();

		itsRosterConvMediator.setScreenViewerView(screenViewerView);
		itsRosterConvMediator.setRosterView(itsRosterList);
		itsRosterConvMediator.setConversationsView(itsConversationsGui);
		itsRosterConvMediator.setRecentsManager(recentManager);
		itsRosterConvMediator.setRosterSearchGui(searchGui);

		itsPresenceSelector = new PresenceSelector();
		itsPresenceSelector.initComponents(itsResources, itsApplication, itsPresenceDetailsManager);
		itsCurrentUserStatusGui = new CurrentUserStatusGui();
		itsCurrentUserStatusGui.setAvatarManager(itsAvatarManager);
		itsCurrentUserStatusGui.setPresenceSelector(itsPresenceSelector);
		itsCurrentUserStatusGui.setGui(this);

		itsStartButtonGui = new StartButtonGui();
		itsStartButtonGui.setApplication(itsApplication);
		itsStartButtonGui.setButtonFactory(itsButtonFactory);
		itsStartButtonGui.setUserProfile(itsApplication.getCurrentUser().getProfile());
		itsStartButtonGui.setGui(this);

		itsActionBarNotificationManager = new ActionBarNotificationManager();
		itsActionBarNotificationManager.setResources(itsResources);
		itsActionBarNotificationManager.setButtonFactory(itsButtonFactory);
		itsActionBarNotificationManager.setLabelFactory(itsLabelFactory);
		itsActionBarNotificationManager.initComponents();

		itsActionBarGui = new ActionBarGui();
		itsActionBarGui.setApplication(itsApplication);
		itsActionBarGui.setStartButtonGui(itsStartButtonGui);
		itsActionBarGui.setGui(this);
		itsActionBarGui.setBrowserLauncher(itsBrowserLauncher);
		itsActionBarGui.setButtonFactory(itsButtonFactory);
		itsActionBarGui.setResources(itsResources);
		itsActionBarGui.setNotificationManager(itsActionBarNotificationManager);
		itsActionBarGui.initComponents();
		// Errors reported before the action bar existed are shown now.
		if (itsIsSkypeConnectionFailed) {
			showSkypeConnectionFailedNotification();
		}
		for (String protocolKey : new ArrayList<String>(itsExternalAccountErrors)) {
			showExternalAccountError(protocolKey);
		}

		itsWebShareStarter = new WebShareStarter();
		itsWebShareStarter.setRosterConvMediator(itsRosterConvMediator);
		itsWebShareStarter.setPresenceDetailsManager(itsPresenceDetailsManager);
		itsWebShareStarter.setApplication(itsApplication);
		itsWebShareStarter.setButtonFactory(itsButtonFactory);
		itsWebShareStarter.setStartButtonGui(itsStartButtonGui);
		itsWebShareStarter.setGui(this);
		itsWebShareStarter.setLabelFactory(itsLabelFactory);
		itsWebShareStarter.setParentFrame(itsMainFrame);
		itsWebShareStarter.setPopupMessageDisplayer(itsPopup);
		itsWebShareStarter.setResources(itsResources);

		itsInitialHelperGui = new InitialHelperGui();
		itsInitialHelperGui.setMainFrame(itsMainFrame);
		itsInitialHelperGui.setBrowserLauncher(itsBrowserLauncher);
		itsInitialHelperGui.setRosterConvMediator(itsRosterConvMediator);
		itsInitialHelperGui.setCalendarIntegrationManager(itsCalendarIntegrationManager);
		itsInitialHelperGui.setTextComponentFactory(itsTextComponentFactory);
		itsInitialHelperGui.setPlatform(itsPlatform);
		itsInitialHelperGui.setButtonFactory(itsButtonFactory);
		itsInitialHelperGui.setPopupMessageDisplayer(itsPopup);
		itsInitialHelperGui.setApplication(itsApplication);
		itsInitialHelperGui.setLocalPreferences(itsLocalPreferences);
		itsInitialHelperGui.setLabelFactory(itsLabelFactory);
		itsInitialHelperGui.setGui(this);
		itsInitialHelperGui.setResources(itsResources);
		itsInitialHelperGui.setImageGrabber(itsImageGrabber);

		RosterGui rosterGui = new RosterGui();
		rosterGui.setRosterList(itsRosterList);
		rosterGui.setCurrentUserStatusGui(itsCurrentUserStatusGui);
		rosterGui.setRosterSearchGui(searchGui);
		rosterGui.setApplication(itsApplication);
		rosterGui.initComponents();
		itsApplication.addRosterChangeListener(rosterGui);


		itsMainUnifiedGui = new MainUnifiedGui();
		itsMainUnifiedGui.setApplication(itsApplication);
		itsMainUnifiedGui.setLabelFactory(itsLabelFactory);
		itsMainUnifiedGui.setResources(itsResources);
		itsMainUnifiedGui.setInitialHelperGui(itsInitialHelperGui);
		itsMainUnifiedGui.setActionBarGui(itsActionBarGui);
		itsMainUnifiedGui.setRosterGui(rosterGui);
		itsMainUnifiedGui.setConversationsGui(itsConversationsGui);
		itsMainPanel = itsMainUnifiedGui.createPanel();
		itsWatermarkPane = itsWatermarkManager.createWatermarkPane();
		itsMainFrame.setGlassPane(itsWatermarkPane);
		itsWatermarkPane.setVisible(true);
		itsMainUnifiedGui.setMainFrame(itsMainFrame);
		itsMainUnifiedGui.setWatermarkPane(itsWatermarkPane);
		itsMainUnifiedGui.onFeaturePackageChange();
		if (itsColourScheme != null) {
			itsMainUnifiedGui.updateColouredPanelThatExist(itsColourScheme);
		}
	}

	/**
	 * Puts the given screen in the main frame in place of the current one.
	 */
	private void switchScreen(JComponent aScreen) {
		Container content = itsMainFrame.getContentPane();
		if (content.getComponentCount() == 1 && content.getComponent(0) == aScreen) {
			return;
		}
		content.removeAll();
		content.add(aScreen);
		content.validate();
		content.repaint();
	}

	public JFrame getMainFrame() {
		return itsMainFrame;
	}

	public boolean isContactsRosterFrameVisible() {
		return itsMainFrame != null && itsMainFrame.isVisible() && itsMainFrame.getExtendedState() != Frame.ICONIFIED;
	}

	/**
	 * Brings the main frame back from the tray, the dock or an iconified state.
	 */
	public void showAll() {
		if (itsMainFrame == null) {
			return;
		}
		if ((itsMainFrame.getExtendedState() & Frame.ICONIFIED) != 0) {
			itsMainFrame.setExtendedState(itsMainFrame.getExtendedState() & ~Frame.ICONIFIED);
		}
		itsPlatform.showFrame(itsMainFrame);
		itsPlatform.bringFrameToFront(itsMainFrame);
	}

	public void showClient() {
		showAll();
	}

	/**
	 * Open conversations are closed first (the user may be asked); the window positions are
	 * stored and the model logs out before the callback quits.
	 */
	public void quitApplication(boolean aLeaveOtherConversations, final IQuitCallback aQuitCallback) {
		IQuitCallback quit = new IQuitCallback() {
			public void performQuit() {
				itsWindowSizerAndLocator.storeWindowsPositions();
				if (itsIsLoggedIn) {
					itsApplication.logout();
				}
				itsPlatform.quit();
				aQuitCallback.performQuit();
			}
			public void abortQuit() {
				aQuitCallback.abortQuit();
			}
		};
		if (itsIsLoggedIn && itsConversationsGui != null) {
			itsRosterConvMediator.closeAllConversations(aLeaveOtherConversations, quit);
		} else {
			quit.performQuit();
		}
	}

	public void quitAndTerminateVM(boolean aLeaveOtherConversations) {
		quitApplication(aLeaveOtherConversations, new TerminateVmQuitCallback());
	}

	// ---- the main screen ----

	public void viewConversation(IConversation aConversation) {
		displayInitialHelper(false);
		itsRosterConvMediator.viewConversation(aConversation);
		showAll();
	}

	public void updateCurrentUser(String aNickname) {
		if (itsCurrentUserStatusGui != null) {
			itsCurrentUserStatusGui.onMyNicknameChanged(aNickname);
		}
	}

	public void presenceChanged(ICurrentUser aCurrentUser) {
		if (itsCurrentUserStatusGui != null) {
			itsCurrentUserStatusGui.presenceChanged(aCurrentUser);
		}
	}

	/**
	 * The user's feature package decides which buttons and limits the main screen shows.
	 */
	public void featurePackageChanged() {
		itsBrandingGuiManager.onFeaturePackageChange();
		if (itsActionBarGui != null) {
			itsActionBarGui.onFeaturePackageChange();
			itsStartButtonGui.update();
			itsRosterList.onFeaturePackageChange();
			itsInitialHelperGui.onFeaturePackageChange();
			itsMainUnifiedGui.onFeaturePackageChange();
		}
	}

	public void updateContactsInRoster(List<Contact> aContacts) {
		if (itsRosterList != null) {
			itsRosterList.updateContactsInRoster(aContacts);
		}
	}

	public void updateContacts() {
		if (itsRosterList != null) {
			itsRosterList.requestRosterListUpdate();
		}
	}

	public void updateUnreadConversations() {
		updateContacts();
	}

	public void updateRecentChatsPanel() {
		if (itsRosterList != null) {
			itsRosterList.recentsListUpdated();
		}
	}

	public void setToolbarBackgroundColour(Color aColour) {
		itsToolbarBackgroundColour = aColour;
		if (itsConversationsGui != null) {
			itsConversationsGui.setToolbarBackgroundColour(aColour);
		}
	}

	public void updateColouredPanelThatExist(GradientBackgroundColourScheme aScheme) {
		itsColourScheme = aScheme;
		if (itsMainUnifiedGui != null) {
			itsMainUnifiedGui.updateColouredPanelThatExist(aScheme);
		}
	}

	// ---- the initial helper ----

	/**
	 * Shows the helper over the main screen from its first page, or hides it.
	 */
	public void displayInitialHelper(boolean aIsToDisplay) {
		if (itsMainUnifiedGui != null) {
			itsMainUnifiedGui.displayInitialHelper(aIsToDisplay);
		}
	}

	/**
	 * The helper covers the main screen while no conversation is open and the user has no
	 * contacts yet; at sign-in also where the user asked for it then.
	 */
	public void displayInitialHelperIfCriteriaMet() {
		displayInitialHelperIfCriteriaMet(false);
	}

	private void displayInitialHelperIfCriteriaMet(boolean aIsWanted) {
		if (itsMainUnifiedGui == null) {
			return;
		}
		boolean noConversations = itsConversationsGui.getOpenConversations().isEmpty();
		boolean wanted = aIsWanted || itsApplication.getContacts().isEmpty();
		displayInitialHelper(noConversations && wanted);
	}

	public void launchFindContactsDialog() {
		if (itsMainUnifiedGui != null) {
			itsMainUnifiedGui.displayFindContacts();
			showAll();
		}
	}

	public void launchScheduleAMeetingDialog() {
		if (itsMainUnifiedGui != null) {
			itsMainUnifiedGui.displayMeetingScheduler();
			showAll();
		}
	}

	public void showChooseScreenSharingSourceDialog(IScreenShareSourceCallback aCallback) {
		if (itsMainUnifiedGui != null) {
			itsMainUnifiedGui.displayChooseScreenShareSourceDialog(aCallback);
			showAll();
		}
	}

	/**
	 * The archive's conversation summaries are in after login: the unread recent conversations
	 * get their panels and the first of them, or the first contact, is selected.
	 */
	public void loadConversationSummaryComplete() {
		if (itsMainUnifiedGui != null) {
			itsMainUnifiedGui.autoSelectFirstRecentConversationOrFirstContact();
		}
	}

	public void joinWebConference(String aWebConferencePin, IJoinWebConferenceCallback aCallback) {
		itsApplication.joinWebconference(aWebConferencePin, aCallback);
	}

	// ---- sessions and shares ----

	public void inviteToNewWebShare(Collection<? extends IPerson> aInvitees, ScreenSharingType aSharingType, MeetingWebConferencing aWebDetails) {
		findOrCreateWebShare(new ArrayList<IPerson>(aInvitees), aSharingType, false, aWebDetails);
	}

	public void inviteToNewWebShare(Collection<? extends IPerson> aInvitees, ScreenSharingType aSharingType) {
		inviteToNewWebShare(aInvitees, aSharingType, null);
	}

	/**
	 * A web share that starts sharing the screen at once, without asking.
	 */
	public void inviteToNewImmediateScreenShareWebShare(Collection<? extends IPerson> aInvitees, ScreenSharingType aSharingType, MeetingWebConferencing aWebDetails) {
		inviteToNewWebShare(aInvitees, aSharingType == null ? ScreenSharingType.FullScreen : aSharingType, aWebDetails);
	}

	/**
	 * A preset sharing type starts that share without asking about it; the automation asks for a
	 * confirmation before the share starts where it needs one.
	 */
	public void findOrCreateWebShare(Collection<IPerson> aInvitees, ScreenSharingType aSharingType, boolean aIsRequireConfirmation, MeetingWebConferencing aWebDetails) {
		WebShareStartRequest request = new WebShareStartRequest();
		request.setParticipants(aInvitees);
		request.setScreenSharingType(aSharingType);
		request.setIsRequireScreenShareConfirmation(aIsRequireConfirmation);
		if (aWebDetails != null) {
			request.setMeetingDetails(aWebDetails);
		}
		itsWebShareStarter.findOrCreateWebShare(request);
	}

	/**
	 * Starts sharing in the conversation after the share checks pass; asks first where the
	 * request says so, and lets the user pick a source for a single application.
	 */
	public void startScreenShare(final IConversation aConversation, boolean aIsToAsk, boolean aIsSingleApplication) {
		viewConversation(aConversation);
		if (!itsScreenShareStarter.checkStartShareOrDisplayErrorMessge(itsMainFrame, aConversation)) {
			return;
		}
		if (aIsToAsk && !itsPopup.showYesNoPopup(itsMainFrame, itsResources.getString("popup.start.screen.share.now"),
				itsResources.getString("app.name"))) {
			return;
		}
		if (aIsSingleApplication) {
			// As the toolbar does: the share is started first, then given the chosen source.
			showChooseScreenSharingSourceDialog(new IScreenShareSourceCallback() {
				public void setSharingSource(IScreenShareSource aSource) {
					itsScreenShareStarter.startShare(aConversation);
					IScreenShare screenShare = itsApplication.getScreenShareManager().getScreenShareFor(aConversation);
					if (screenShare != null) {
						screenShare.setScreenShareSource(aSource);
					}
				}
			});
		} else {
			itsScreenShareStarter.startShare(aConversation);
		}
	}

	public void endScreenShare(IConversation aConversation) {
		itsApplication.getScreenShareManager().getScreenShareFor(aConversation).end();
	}

	public void startVideoCall(IConversation aConversation) {
		viewConversation(aConversation);
		// Video calls go through the one backend the client has, as the video toolbar does.
		itsApplication.getVideoCallManager().requestToCall(aConversation, "vidyo");
	}

	public void requestShowMe(IConversation aConversation, IXmppAddressablePerson aContactToShow) {
		viewConversation(aConversation);
		itsApplication.getScreenShareManager().showMe(aConversation, aContactToShow);
	}

	/**
	 * Opens the new session dialog on the given contacts, the people already in the source
	 * conversation shown as such, for example to add people to it.
	 */
	public void openNewSessionDialog(List<Contact> aContacts, IParticipantList aExistingParticipants, boolean aIsWebShare,
			boolean aIsCreateNewShare, boolean aIsToStartVideoCall, String aType, IConversation aSourceConversation) {
		openNewSessionDialog(aContacts, null, aExistingParticipants, aIsWebShare, aIsCreateNewShare, aIsToStartVideoCall,
				aType, aSourceConversation);
	}

	/**
	 * The older toolbar's form, which may also preselect people.
	 */
	public void openNewSessionDialog(List<Contact> aContacts, Collection<IPerson> aPreSelected,
			IParticipantList aExistingParticipants, boolean aIsWebShare, String aType, IConversation aSourceConversation) {
		openNewSessionDialog(aContacts, aPreSelected, aExistingParticipants, aIsWebShare, false, false, aType, aSourceConversation);
	}

	private void openNewSessionDialog(List<Contact> aContacts, Collection<IPerson> aPreSelected, IParticipantList aExistingParticipants,
			boolean aIsWebShare, boolean aIsCreateNewShare, boolean aIsToStartVideoCall, String aType, IConversation aSourceConversation) {
		NewSessionGui dialog = new NewSessionGui(aType, aIsCreateNewShare, aIsToStartVideoCall);
		dialog.setContactsList(aContacts == null ? itsApplication.getContacts() : aContacts);
		if (aPreSelected != null) {
			dialog.setPreSelectedContactsList(aPreSelected);
		}
		dialog.setExistingParticipants(aExistingParticipants);
		dialog.setOnlyLaunchWebshare(aIsWebShare);
		dialog.setSourceConversation(aSourceConversation);
		showNewSessionDialog(dialog);
	}

	public void openNewSessionDialogForNewSession(Collection<IPerson> aPreSelected, boolean aIsWebShare,
			boolean aIsCreateNewShare, boolean aIsToStartVideoCall, String aType) {
		NewSessionGui dialog = new NewSessionGui(aType, aIsCreateNewShare, aIsToStartVideoCall);
		dialog.setContactsList(itsApplication.getContacts());
		dialog.setPreSelectedContactsList(aPreSelected);
		dialog.setOnlyLaunchWebshare(aIsWebShare);
		showNewSessionDialog(dialog);
	}

	private void showNewSessionDialog(NewSessionGui aDialog) {
		aDialog.setRosterConvMediator(itsRosterConvMediator);
		aDialog.setPresenceDetailsManager(itsPresenceDetailsManager);
		aDialog.setGui(this);
		aDialog.setPopup(itsPopup);
		aDialog.setWebShareStarter(itsWebShareStarter);
		prepareDialog(aDialog, itsMainFrame);
		aDialog.build();
		aDialog.show();
	}

	private void prepareDialog(com.peldevik.client.gui.view.PeldevikBaseDialog aDialog, Component aParent) {
		aDialog.setResources(itsResources);
		aDialog.setLabelFactory(itsLabelFactory);
		aDialog.setButtonFactory(itsButtonFactory);
		aDialog.setApplication(itsApplication);
		aDialog.setParent(aParent == null ? itsMainFrame : aParent);
	}

	// ---- dialogs ----

	public void showSettingsDialog() {
		showSettingsDialog(SettingsDialog.SettingsTab.Account);
	}

	/**
	 * One settings dialog at a time: a second request only brings it to the given tab.
	 */
	public void showSettingsDialog(SettingsDialog.SettingsTab aTab) {
		if (itsSettingsDialog == null) {
			itsSettingsDialog = new SettingsDialog();
			itsSettingsDialog.setApplication(itsApplication);
			itsSettingsDialog.setPlatform(itsPlatform);
			itsSettingsDialog.setResources(itsResources);
			itsSettingsDialog.setButtonFactory(itsButtonFactory);
			itsSettingsDialog.setLabelFactory(itsLabelFactory);
			itsSettingsDialog.setTextComponentFactory(itsTextComponentFactory);
			itsSettingsDialog.setBrowserLauncher(itsBrowserLauncher);
			itsSettingsDialog.setLocalPreferences(itsLocalPreferences);
			itsSettingsDialog.setPopupMessageDisplayer(itsPopup);
			itsSettingsDialog.setPopupCallbackFactory(itsPopupCallbackFactory);
			itsSettingsDialog.setParentFrame(itsMainFrame);
			itsSettingsDialog.setLoginGui(itsLoginGui);
			itsSettingsDialog.setEmoticonManager(itsEmoticonManager);
			itsSettingsDialog.setGui(this);
			itsSettingsDialog.setAvatarManager(itsAvatarManager);
			itsSettingsDialog.setYuuvoxCallManager(itsApplication.getYuuvoxCallManager());
			itsSettingsDialog.setVideoCallManager(itsApplication.getVideoCallManager());
			itsSettingsDialog.setDisplayManager(itsApplication.getDisplayManager());
			itsSettingsDialog.setCloseCallback(new com.peldevik.client.gui.view.settings.ICloseSettingsDialogCallback() {
				public void onClose() {
					itsSettingsDialog = null;
				}
			});
		}
		itsSettingsDialog.show(aTab);
	}

	public void viewPreferencesDialog() {
		showSettingsDialog();
	}

	public void viewAboutDialog() {
		// The dialog shows itself as it is made.
		new AboutDialog(itsMainFrame, itsResources, itsPlatform, itsLocalPreferences, itsLabelFactory, itsButtonFactory);
	}

	public void launchPendingInvitesDialog() {
		PendingInvitesDialog dialog = new PendingInvitesDialog();
		PendingInvitesGui gui = new PendingInvitesGui();
		gui.setMainFrame(itsMainFrame);
		gui.setLabelFactory(itsLabelFactory);
		gui.setPopup(itsPopup);
		gui.setApplication(itsApplication);
		gui.setPendingInvitesDialog(dialog);
		gui.setResources(itsResources);
		gui.setButtonFactory(itsButtonFactory);
		gui.setTextComponentFactory(itsTextComponentFactory);
		dialog.setResources(itsResources);
		dialog.setMainFrame(itsMainFrame);
		dialog.setPendingInvitesGui(gui);
		dialog.show();
	}

	public void viewEditContactFor(Contact aContact) {
		EditContactDialog dialog = new EditContactDialog();
		dialog.setPopup(itsPopup);
		dialog.setTextComponentFactory(itsTextComponentFactory);
		dialog.setPresenceDetailsManager(itsPresenceDetailsManager);
		dialog.setContact(aContact);
		prepareDialog(dialog, itsMainFrame);
		dialog.build();
		dialog.show();
	}

	public void showHostScheduledWebShareDialog() {
		HostScheduledWebShareGui dialog = new HostScheduledWebShareGui();
		dialog.setGui(this);
		dialog.setPopupMessageDisplayer(itsPopup);
		dialog.setTextComponentFactory(itsTextComponentFactory);
		prepareDialog(dialog, itsMainFrame);
		dialog.build();
		dialog.show();
	}

	public void showChooseCallDetailsDialog(Component aParent, IConversation aConversation) {
		ChooseCallDetailsGui dialog = new ChooseCallDetailsGui();
		dialog.setPopupMessageDisplayer(itsPopup);
		dialog.setConversation(aConversation);
		dialog.setTextComponentFactory(itsTextComponentFactory);
		prepareDialog(dialog, aParent);
		dialog.build();
		dialog.show();
	}

	public void showShowMeDialog(Component aParent, IConversation aConversation, IShowMeCallback aCallback, String aKey) {
		if (itsShowMeDialog != null) {
			itsShowMeDialog.close();
		}
		itsShowMeDialog = new ShowMeGui(aKey);
		itsShowMeDialog.setGui(this);
		itsShowMeDialog.setPresenceDetailsManager(itsPresenceDetailsManager);
		itsShowMeDialog.setPopupDisplayer(itsPopup);
		itsShowMeDialog.setShowMeCallback(aCallback);
		itsShowMeDialog.setConversation(aConversation);
		itsShowMeDialog.setPersonComparator(itsApplication.getPersonComparator());
		prepareDialog(itsShowMeDialog, aParent);
		itsShowMeDialog.build();
		itsShowMeDialog.show();
	}

	public void clearDownShowMeDialog() {
		itsShowMeDialog = null;
	}

	public void viewScreenShareAdviceDialog(IConversation aConversation, int aNumberOfSlowViewers, List<String> aSlowViewers, boolean aIsUsingYG3Protocol) {
		ScreenShareAdviceDialog dialog = new ScreenShareAdviceDialog(aIsUsingYG3Protocol);
		dialog.setGui(this);
		dialog.setConversation(aConversation);
		dialog.setNumberOfSlowViewers(aNumberOfSlowViewers);
		dialog.setSlowViewers(aSlowViewers);
		prepareDialog(dialog, itsMainFrame);
		dialog.build();
		dialog.show();
	}

	/**
	 * A conversation with too many people for the user's package; "error" blocks, "warning" only
	 * tells.
	 */
	public void showParticipantsLimitDialog(Component aParent, String aDialogType) {
		showParticipantsLimitDialog(aParent, itsApplication.getCurrentUser().getProfile().getScreenShareParticipantLimit(), aDialogType);
	}

	public void showParticipantsLimitDialog(Component aParent, int aParticipantLimit, boolean aIsError) {
		showParticipantsLimitDialog(aParent, aParticipantLimit, aIsError ? "error" : "warning");
	}

	private void showParticipantsLimitDialog(Component aParent, int aParticipantLimit, String aDialogType) {
		ParticipantsLimitDialog dialog = new ParticipantsLimitDialog();
		ParticipantsLimitGui gui = new ParticipantsLimitGui();
		gui.setParticipantsLimitFrame(dialog);
		gui.setBrowserLauncher(itsBrowserLauncher);
		gui.setTextComponentFactory(itsTextComponentFactory);
		gui.setButtonFactory(itsButtonFactory);
		gui.setResources(itsResources);
		dialog.setResources(itsResources);
		dialog.setParent(aParent);
		dialog.setParticipantsLimitDialog(gui);
		dialog.create(aParticipantLimit, aDialogType, aParent);
		dialog.calculateDialogLocation();
	}

	public void showFeatureLimitsDialog(JFrame aParent, String aMessage, String aLimitsStatus) {
		FeatureLimitsDialog dialog = new FeatureLimitsDialog();
		FeatureLimitsGui gui = new FeatureLimitsGui();
		gui.setFeatureLimitsFrame(dialog);
		gui.setBrowserLauncher(itsBrowserLauncher);
		gui.setTextComponentFactory(itsTextComponentFactory);
		gui.setButtonFactory(itsButtonFactory);
		gui.setResources(itsResources);
		dialog.setResources(itsResources);
		dialog.setParent(aParent);
		dialog.setFeatureLimitsDialog(gui);
		dialog.create(aParent, aMessage, aLimitsStatus);
		dialog.calculateDialogLocation();
	}

	public void showGettingStartedWizard(GettingStartedWizardDialog aDialog) {
		aDialog.setMainFrame(itsMainFrame);
		aDialog.setPreferences(itsLocalPreferences);
		aDialog.create();
		aDialog.calculateDialogLocation();
	}
	public void showChooseCallProviderDialog(Component aParent,
			com.peldevik.client.gui.view.conversation.ConversationsGui aConversationsGui, IConversation aConversation) {
		ChooseCallProviderDialog dialog = new ChooseCallProviderDialog();
		ChooseCallProviderGui gui = new ChooseCallProviderGui();
		gui.setChooseCallProviderDialog(dialog);
		gui.setButtonFactory(itsButtonFactory);
		gui.setResources(itsResources);
		dialog.setResources(itsResources);
		dialog.setApplication(itsApplication);
		dialog.setParent(aParent);
		dialog.setConversationsGui(aConversationsGui);
		dialog.setConversation(aConversation);
		dialog.setChooseGui(gui);
		dialog.create();
		dialog.calculateDialogLocation();
	}

	public void showCostsAndControlsDialog(JPanel aParent, ConfCallDetailsFormatter aFormatter) {
		ConfCallCostsDialog dialog = new ConfCallCostsDialog();
		ConfCallCostsGui gui = new ConfCallCostsGui();
		gui.setButtonFactory(itsButtonFactory);
		gui.setConfCallCostsFrame(dialog);
		dialog.setConfCallCostsGui(gui);
		dialog.setResources(itsResources);
		dialog.setParent(aParent);
		dialog.create(aFormatter);
		dialog.makeFrameVisible();
	}

	public void showApplicationSharingDialog(Component aParent, IApplicationToShareCallback aCallback) {
		ApplicationSharingDialog dialog = new ApplicationSharingDialog();
		ApplicationSharingGui gui = new ApplicationSharingGui();
		gui.setApplicationDialog(dialog);
		gui.setApplicationSharingSupport(itsPlatform.getApplicationSharingSupport());
		gui.setButtonFactory(itsButtonFactory);
		gui.setResources(itsResources);
		dialog.setResources(itsResources);
		dialog.setParent(aParent);
		dialog.setApplicationGui(gui);
		dialog.setApplicationToShareCallback(aCallback);
		dialog.create();
		dialog.calculateDialogLocation();
	}

	/**
	 * One Skype connection dialog at a time; the dialog gives itself up through
	 * invalidateLastSkypeConnectionDialog when it is finished. It is modeless, as its older copy
	 * is: a modal one would take the focus from the Settings check box that opens it in the middle
	 * of its click, and Swing would untick the box again.
	 */
	public void showSkypeConnectionDialog() {
		if (itsSkypeConnectionDialog == null) {
			itsSkypeConnectionDialog = new SkypeConnectionGui();
			itsSkypeConnectionDialog.setIsModal(false);
			itsSkypeConnectionDialog.setTextComponentFactory(itsTextComponentFactory);
			itsSkypeConnectionDialog.setLocalPreferences(itsLocalPreferences);
			itsSkypeConnectionDialog.setBrowserLauncher(itsBrowserLauncher);
			itsSkypeConnectionDialog.setGui(this);
			itsSkypeConnectionDialog.setPlatform(itsPlatform);
			itsSkypeConnectionDialog.setSkype(itsApplication.getSkype());
			prepareDialog(itsSkypeConnectionDialog, itsMainFrame);
			itsSkypeConnectionDialog.build();
		}
		itsSkypeConnectionDialog.showAndStartConnecting();
	}

	public void invalidateLastSkypeConnectionDialog() {
		itsSkypeConnectionDialog = null;
	}

	public void showSkypeConnectionFailedNotification() {
		itsIsSkypeConnectionFailed = true;
		if (itsActionBarNotificationManager != null) {
			itsActionBarNotificationManager.addNotification(
					itsActionBarNotificationManager.createNotification(SkypeConnectionNotification.class));
		}
	}

	public void clearSkypeConnectionFailedNotification() {
		itsIsSkypeConnectionFailed = false;
		if (itsActionBarNotificationManager != null) {
			itsActionBarNotificationManager.removeNotification(SkypeConnectionNotification.kNotificationKey);
		}
	}

	/**
	 * One notification per external network in error, named by its protocol key; errors are
	 * kept until cleared, so that the action bar shows them once it exists.
	 */
	public void showExternalAccountError(String aProtocolKey) {
		itsExternalAccountErrors.add(aProtocolKey);
		if (itsActionBarNotificationManager != null) {
			ExternalAccountNotification notification = itsActionBarNotificationManager.createNotification(ExternalAccountNotification.class);
			notification.setProtocolKey(aProtocolKey);
			itsActionBarNotificationManager.addNotification(notification);
		}
	}

	public void clearExternalAccountError(String aProtocolKey) {
		itsExternalAccountErrors.remove(aProtocolKey);
		if (itsActionBarNotificationManager != null) {
			itsActionBarNotificationManager.removeNotification(ExternalAccountNotification.getNotificationKey(aProtocolKey));
		}
	}

	/**
	 * A must-read notification comes in a dialog, an informational one in the action bar and a
	 * background one as a pop-up notification.
	 */
	public void showUserNotification(UserNotification aNotification, Component aParent) {
		UserNotificationType type = aNotification.getDisplayType();
		if (type == UserNotificationType.kBackground) {
			itsNotificationManager.showBackgroundUserNotification(aNotification);
		} else if (type == UserNotificationType.kInfo && itsActionBarNotificationManager != null) {
			UserNotificationInformationalNotification notification =
					itsActionBarNotificationManager.createNotification(UserNotificationInformationalNotification.class);
			notification.setBrowserLauncher(itsBrowserLauncher);
			notification.setUserNotification(aNotification);
			itsActionBarNotificationManager.addNotification(notification);
		} else {
			UserNotificationMustReadDialog dialog = new UserNotificationMustReadDialog();
			dialog.setResources(itsResources);
			dialog.setButtonFactory(itsButtonFactory);
			dialog.setBrowserLauncher(itsBrowserLauncher);
			dialog.setMainFrame(itsMainFrame);
			dialog.build();
			dialog.showDialog(aNotification, aParent);
		}
	}

	public void viewSurveyAtEndOfSession(List<SurveyRelevantSessionStartEvent> aSessions) {
		if (!itsLocalPreferences.isSurveyAtEndOfSessionEnabled()) {
			return;
		}
		SurveyAtEndOfSessionDialog dialog = new SurveyAtEndOfSessionDialog();
		dialog.setListOfSurveyReleventSessionStartEvents(aSessions);
		dialog.setTextComponentFactory(itsTextComponentFactory);
		prepareDialog(dialog, itsMainFrame);
		dialog.build();
		dialog.show();
	}
}
