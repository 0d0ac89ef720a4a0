/*
 * Builds the first-run helper screen: a full-page transition panel that starts on a get-started
 * page and slides or snaps to scheduling, contact-finding, web-conference and screen-share-source
 * pages. Dependencies arrive through setters. createPanel then creates the listener objects and
 * builds every page except the screen-share-source page, which is rebuilt on each request. Each
 * clickable item is built by createActionPanel, which swaps between a plain and a glowing layout
 * on hover and runs its listener on mouse release. onFeaturePackageChange uses the user profile to
 * pick which list of items is shown, and updateColouredPanelThatExist recolours the gradient
 * background and every heading panel recorded while building.
 */
package com.peldevik.client.gui.view.initialhelper;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.lnf.components.buttons.transparent.TransparentDirectionalButton;
import com.peldevik.client.gui.lnf.components.glow.GlowIconLabel;
import com.peldevik.client.gui.lnf.components.panels.animated.TransitionPanel;
import com.peldevik.client.gui.lnf.components.panels.animated.transitions.CrossFadeTransition;
import com.peldevik.client.gui.lnf.components.panels.gradient.GradientPanel;
import com.peldevik.client.gui.lookandfeel.GradientBackgroundColourScheme;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.utils.GraphicsUtilities;
import com.peldevik.client.gui.view.addcontacts.AddContactsView;
import com.peldevik.client.gui.view.addcontacts.wizard.AddContactsDataModel;
import com.peldevik.client.gui.view.addcontacts.wizard.AddContactsWizard;
import com.peldevik.client.gui.view.applicationsharing.ChooseScreenShareSourceLauncher;
import com.peldevik.client.gui.view.applicationsharing.IScreenShareSourceCallback;
import com.peldevik.client.gui.view.schedule.ScheduleMeetingLauncher;
import com.peldevik.client.gui.view.unified.conversation.IConversationsViewListener;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.impl.IJoinWebConferenceCallback;
import com.peldevik.client.model.screen.IImageGrabber;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.calendar.CalendarIntegrationManager;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.validators.InputValidator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class InitialHelperGui
{
	/**
	 * Passed as the transition duration to both transition panels that are built with an explicit
	 * duration: the full-page panel and the get-started actions panel.
	 */
	private static final int kDefaultTransitionDuration = 400;

	/**
	 * Shared by the arrow glow built in createActionPanel and the text glow that
	 * GlowActionMouseAdapter renders, so arrow and text glow with the same radius.
	 */
	private static final int kGlowRadius = 10;

	/**
	 * Glow opacity, shared in the same way as kGlowRadius by the arrow and text glow.
	 */
	private static final float kGlowAlpha = 0.7f;

	/**
	 * Fixed width of an action item's text column in its normal layout. The rollover layout's
	 * 280-pixel column is derived from it: see createActionPanel.
	 */
	private static final int kTextWidthInPixels = 260;

	private IResources itsResources;

	private Gui itsGui;

	/**
	 * createActions fills the listener fields before any page is built. createActionPanel captures
	 * whatever value a field holds when an item is made, so an item built earlier would hold null.
	 */
	private ActionListener itsShowSchedulerAppearingFromTheRightAction;

	private ActionListener itsShowFindContactsAppearingFromTheRightAction;

	private ActionListener itsShowWebConferenceHelperAppearingFromTheRight;

	private ActionListener itsShowPinEntryAppearingFromTheRightAction;

	private ILocalPreferences itsLocalPreferences;

	private NewLabelFactory itsLabelFactory;

	/**
	 * Root component returned by createPanel. Every full-page switch goes through it: get-started,
	 * scheduler, find contacts, web conference and screen share source.
	 */
	private TransitionPanel itsFullPageContentTransitionPanel;

	private JPanel itsGetStartedPageOnePanel;

	private JPanel itsScheduledAMeetingPagePanel;

	private JPanel itsFindContactsPagePanel;

	private JPanel itsChooseScreenShareSourcePanel;

	private IApplication itsApplication;

	private IPopupMessageDisplayer itsPopupMessageDisplayer;

	private TextComponentFactory itsTextComponentFactory;

	private IPlatform itsPlatform;

	private ButtonFactory itsButtonFactory;

	private AddContactsWizard itsAddContactsWizard;

	private JFrame itsMainFrame;

	private IBrowserLauncher itsBrowserLauncher;

	private IConversationsViewListener itsRosterConvMediator;

	private CalendarIntegrationManager itsCalendarIntegrationManager;

	private ScheduleMeetingLauncher itsScheduleMeetingLauncher;

	/**
	 * Transition panel inside the left side of the get-started page. It swaps between action pages
	 * one and two and the no-find-contacts page.
	 */
	private TransitionPanel itsGetStartedActionsContentTransitionPanel;

	private JPanel itsGetStartedActionsPageOnePanel;

	private JPanel itsGetStartedActionsPageTwoPanel;

	private JPanel itsGetStartedActionsWebConferencePanel;

	private ShowSchedulerImmediatelyAction itsShowSchedulerImmediatelyAction;

	private ShowFindContactsImmediatelyAction itsShowFindContactsImmediatelyAction;

	private ShowChooseScreenShareSourceImmediatelyAction itsShowChooseScreenShareSourceImmediatelyAction;

	private JPanel itsGetStartedNoFindContactsPagePanel;

	/**
	 * Kept so onFeaturePackageChange can show or hide it.
	 */
	private Component itsMoreButton;

	/**
	 * Kept so onFeaturePackageChange can show or hide it. Its selection state mirrors the local
	 * preference.
	 */
	private JCheckBox itsShowAgainCheckbox;

	private WebConferenceLauncher itsWebConferenceLauncher;

	private ChooseScreenShareSourceLauncher itsChooseScreenShareSourceLauncher;

	private IImageGrabber itsImageGrabber;

	/**
	 * Kept so updateColouredPanelThatExist can recolour it. It is null until createPanel runs.
	 */
	private GradientPanel itsGradientBackgroundPanel;

	/**
	 * createBlueBgLnfHeadingLegacyPanel appends every heading panel it builds, including one for
	 * each screen-share-source request, so that all of them are recoloured together.
	 */
	private List<JPanel> itsListOfTitlePanels = new ArrayList<JPanel>();

	/**
	 * Holds the join-now item. It starts on itsJoinWebConferenceActionPanel and cross-fades to
	 * itsPinEntryPanel when the item is clicked.
	 */
	private TransitionPanel itsPinEntryTransition;

	private JComponent itsJoinWebConferenceActionPanel;

	private JPanel itsPinEntryPanel;

	private JTextField itsPinEntryField;

	/**
	 * Gives each item on the no-find-contacts page a fixed height of 85 pixels.
	 */
	private static final String kItemMigConstraints = "height 85px!";

	/**
	 * Sets a horizontal gap of 10 before and 20 after each separator, so the line is inset from
	 * both edges of the column.
	 */
	private static final String kSeparatorMigConstraints = "gapx 10 20";

	/**
	 * All setters must be called before createPanel, because the page builders read these fields
	 * directly and hand them on to the launchers and the wizard.
	 */
	public void setMainFrame(JFrame theJFrame)
	{
		itsMainFrame = theJFrame;
	}

	public void setBrowserLauncher(IBrowserLauncher theBrowserLauncher)
	{
		itsBrowserLauncher = theBrowserLauncher;
	}

	public void setRosterConvMediator(IConversationsViewListener theRosterConvMediator)
	{
		itsRosterConvMediator = theRosterConvMediator;
	}

	public void setCalendarIntegrationManager(CalendarIntegrationManager theCalendarIntegrationManager)
	{
		itsCalendarIntegrationManager = theCalendarIntegrationManager;
	}

	public void setTextComponentFactory(TextComponentFactory theTextComponentFactory)
	{
		itsTextComponentFactory = theTextComponentFactory;
	}

	public void setPlatform(IPlatform thePlatform)
	{
		itsPlatform = thePlatform;
	}

	public void setButtonFactory(ButtonFactory theButtonFactory)
	{
		itsButtonFactory = theButtonFactory;
	}

	public void setPopupMessageDisplayer(IPopupMessageDisplayer thePopupMessageDisplayer)
	{
		itsPopupMessageDisplayer = thePopupMessageDisplayer;
	}

	public void setApplication(IApplication theApplication)
	{
		itsApplication = theApplication;
	}

	public void setLocalPreferences(ILocalPreferences theLocalPreferences)
	{
		itsLocalPreferences = theLocalPreferences;
	}

	public void setLabelFactory(NewLabelFactory theLabelFactory)
	{
		itsLabelFactory = theLabelFactory;
	}

	public void setGui(Gui theGui)
	{
		itsGui = theGui;
	}

	public void setResources(IResources theResources)
	{
		itsResources = theResources;
	}

	public void setImageGrabber(IImageGrabber theImageGrabber)
	{
		itsImageGrabber = theImageGrabber;
	}

	/**
	 * Creates the Initial Helper content panel with its pages.
	 * 
	 * @return The Panel that contains the different pages of the helper
	 */
	public JPanel createPanel()
	{
		// Must run first: the page builders below pass the listener fields into createActionPanel,
		// which keeps the values they hold at that moment.
		createActions();

		// Also fills itsGetStartedActionsContentTransitionPanel, itsMoreButton and
		// itsShowAgainCheckbox, which onFeaturePackageChange needs.
		itsGetStartedPageOnePanel = createGetStartedPageOnePanel();

		itsScheduledAMeetingPagePanel = createScheduleAMeetingPagePanel();

		itsFindContactsPagePanel = createFindContactsPagePanel();

		// create web conference helper panel
		itsGetStartedActionsWebConferencePanel = createInitialHelperWebConferencePanel();

		// Shows the get-started page first. The other pages are reached only through
		// switchToComponent calls made by the actions.
		itsFullPageContentTransitionPanel = new TransitionPanel(itsGetStartedPageOnePanel);
		itsFullPageContentTransitionPanel.setTransitionDuration(kDefaultTransitionDuration);

		return itsFullPageContentTransitionPanel;
	}

	private JPanel createScheduleAMeetingPagePanel()
	{
		// Builds the heading first. The launcher's panel is then added into the heading
		// container's second, growing row.
		JPanel theAppropriateLNFHeadingForMainView = createBlueBgLnfHeadingLegacyPanel("view.schedule.meeting.lite.header");

		// Kept in a field because both scheduler actions call setBackButtonOnFirstPageVisible and
		// requestMeetingDetails on this same launcher before switching.
		itsScheduleMeetingLauncher = new ScheduleMeetingLauncher();
		itsScheduleMeetingLauncher.setApplication(itsApplication);
		itsScheduleMeetingLauncher.setGui(itsGui);
		itsScheduleMeetingLauncher.setMainFrame(itsMainFrame);
		itsScheduleMeetingLauncher.setResources(itsResources);
		itsScheduleMeetingLauncher.setPopupMessageDisplayer(itsPopupMessageDisplayer);
		itsScheduleMeetingLauncher.setTextComponentFactory(itsTextComponentFactory);
		itsScheduleMeetingLauncher.setBrowserLauncher(itsBrowserLauncher);
		itsScheduleMeetingLauncher.setLocalPreferences(itsLocalPreferences);
		itsScheduleMeetingLauncher.setConversationsViewListener(itsRosterConvMediator);
		itsScheduleMeetingLauncher.setCalendarIntegrationManager(itsCalendarIntegrationManager);
		itsScheduleMeetingLauncher.setPlatform(itsPlatform);
		itsScheduleMeetingLauncher.setLabelFactory(itsLabelFactory);
		itsScheduleMeetingLauncher.setButtonFactory(itsButtonFactory);

		JPanel theScheduleMeetingPanel = itsScheduleMeetingLauncher.createScheduleMeetingPanel();
		theAppropriateLNFHeadingForMainView.add(theScheduleMeetingPanel);
		return theAppropriateLNFHeadingForMainView;
	}

	/**
	 * Creates the page for choosing the screen share source.
	 * 
	 * @return The heading panel containing the choose screen share source panel
	 */
	private JPanel createChooseScreenShareSourcePanel()
	{
		// Runs on every screen-share-source request, so each call builds a new launcher and a new
		// heading panel.
		JPanel theAppropriateLNFHeadingForMainView = createBlueBgLnfHeadingLegacyPanel("view.app.sharing.choose.display.header");

		// Replaces the previous launcher. displayChooseScreenShareSourceOnly sets the callback
		// after this, so the callback reaches the new instance.
		itsChooseScreenShareSourceLauncher = new ChooseScreenShareSourceLauncher();
		itsChooseScreenShareSourceLauncher.setApplication(itsApplication);
		itsChooseScreenShareSourceLauncher.setResources(itsResources);
		// The display manager comes from itsApplication and the sharing support from itsPlatform,
		// so both must be set before this page is requested.
		itsChooseScreenShareSourceLauncher.setDisplayManager(itsApplication.getDisplayManager());
		itsChooseScreenShareSourceLauncher.setGui(itsGui);
		itsChooseScreenShareSourceLauncher.setButtonFactory(itsButtonFactory);
		itsChooseScreenShareSourceLauncher.setApplicationSharingSupport(itsPlatform.getApplicationSharingSupport());
		itsChooseScreenShareSourceLauncher.setLabelFactory(itsLabelFactory);
		itsChooseScreenShareSourceLauncher.setPlatform(itsPlatform);
		itsChooseScreenShareSourceLauncher.setImageGrabber(itsImageGrabber);

		Component theChooseScreenShareSourcePanel = itsChooseScreenShareSourceLauncher.createChooseScreenShareSourcePanel();
		theAppropriateLNFHeadingForMainView.add(theChooseScreenShareSourcePanel);

		return theAppropriateLNFHeadingForMainView;
	}

	private JPanel createFindContactsPagePanel()
	{
		String theHeadingKey = "dialog.add.contacts.title";

		AddContactsView theAddContactsView = new AddContactsView();
		// Kept in a field so both find-contacts actions and displayFindContactsOnly can reset the
		// wizard and set its back button.
		itsAddContactsWizard = new AddContactsWizard();

		AddContactsDataModel theAddContactsDataModel = new AddContactsDataModel();
		theAddContactsDataModel.setApplication(itsApplication);

		theAddContactsView.setAddContactsWizard(itsAddContactsWizard);

		itsAddContactsWizard.setAddContactsDataModel(theAddContactsDataModel);
		itsAddContactsWizard.setPopup(itsPopupMessageDisplayer);
		itsAddContactsWizard.setResources(itsResources);
		itsAddContactsWizard.setTextComponentFactory(itsTextComponentFactory);
		itsAddContactsWizard.setPlatform(itsPlatform);
		itsAddContactsWizard.setApplication(itsApplication);
		itsAddContactsWizard.setGui(itsGui);
		itsAddContactsWizard.setButtonFactory(itsButtonFactory);
		itsAddContactsWizard.setLabelFactory(itsLabelFactory);
		itsAddContactsWizard.setMainFrame(itsMainFrame);
		// Called after every setter above, so init sees the full set of dependencies.
		itsAddContactsWizard.init();

		JPanel theAppropriateLNFHeadingForMainView = createBlueBgLnfHeadingLegacyPanel(theHeadingKey);

		// Lands in the second row of the heading layout because that layout wraps after each
		// single-column cell.
		theAppropriateLNFHeadingForMainView.add(theAddContactsView.build());

		return theAppropriateLNFHeadingForMainView;
	}

	private JPanel createBlueBgLnfHeadingLegacyPanel(String theHeadingKey)
	{
		// One column that fills the width, with a fixed 100-pixel first row for the heading and a
		// growing second row for whatever the caller adds next.
		JPanel theContainerPanel = new JPanel(
			new MigLayout("insets 0, gap 0, wrap", "[grow,fill]", "[100px!,fill][grow,fill]"));
		theContainerPanel.setOpaque(false);

		// Draws the large icon at the panel's top-right corner over the painted background: see
		// ImageTopRightPanel.
		ImageTopRightPanel theFindContactsHeadingPanel =
			new ImageTopRightPanel(itsResources.getIcon("blue_bg_lnf/transparent-icon-large-top_10"));
		// Starts in the gradient's top colour. updateColouredPanelThatExist later recolours it
		// through updateSolidPanel.
		theFindContactsHeadingPanel.setBackground(itsLabelFactory.getGradientPanelTopColor());
		theFindContactsHeadingPanel.setLayout(new MigLayout("insets 0 20 0 0, gap 0, wrap", "[grow,fill]", "[grow,fill]"));

		itsListOfTitlePanels.add(theFindContactsHeadingPanel);

		JLabel theInitialHelperWizardHeadingLabel =
			itsLabelFactory.createInitialHelperWizardHeadingLabel(theHeadingKey);
		theFindContactsHeadingPanel.add(theInitialHelperWizardHeadingLabel);

		theContainerPanel.add(theFindContactsHeadingPanel);

		return theContainerPanel;
	}

	private JPanel createGetStartedPageOnePanel()
	{
		// Two columns: the left-hand actions grow, and the right-hand side has a fixed width of
		// 329 pixels.
		JPanel theContainingPanel = createBlueBgLnfGradientPanel();

		theContainingPanel.add(createContentPanelLeftHandSidePanel());
		theContainingPanel.add(createRightHandSidePanel());

		return theContainingPanel;
	}

	private JPanel createBlueBgLnfGradientPanel()
	{
		// Stored in a field so the colour scheme can be applied to it again later.
		itsGradientBackgroundPanel = itsLabelFactory.createGradientBackgroundPanel();
		// The fixed 329-pixel right column matches the single column declared in
		// createRightHandSidePanel.
		itsGradientBackgroundPanel.setLayout(new MigLayout("insets 0, gap 0", "[grow, fill][329px!, fill]",
															"[grow,fill]"));
		return itsGradientBackgroundPanel;
	}

	private void createActions()
	{
		itsShowSchedulerAppearingFromTheRightAction = new ShowSchedulerAppearingFromTheRightAction();
		itsShowSchedulerImmediatelyAction = new ShowSchedulerImmediatelyAction();
		itsShowWebConferenceHelperAppearingFromTheRight =
			new ShowWebConferenceHelperAppearingFromTheRightAction();
		itsShowFindContactsAppearingFromTheRightAction =
			new ShowFindContactsAppearingFromTheRightAction();
		itsShowFindContactsImmediatelyAction = new ShowFindContactsImmediatelyAction();
		// Unlike the other actions, this one builds its page when it runs rather than during
		// createPanel.
		itsShowChooseScreenShareSourceImmediatelyAction = new ShowChooseScreenShareSourceImmediatelyAction();
		itsShowPinEntryAppearingFromTheRightAction = new ShowPinEntryAppearingFromTheRightAction();
	}

	private Component createRightHandSidePanel()
	{
		JLabel theContentHeaderLabel = new JLabel();
		// Sits in the growing first row, aligned top-right. The checkbox takes the natural-height
		// row below it.
		theContentHeaderLabel.setIcon(itsResources.getIcon("blue_bg_lnf/transparent-icon-large_10"));
		theContentHeaderLabel.setVerticalAlignment(SwingConstants.TOP);
		theContentHeaderLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		JPanel theRightHandSidePanel = new JPanel(new MigLayout("insets 0, gap 0, wrap", "[329px!, fill]", "[grow,fill][]"));
		theRightHandSidePanel.setOpaque(false);
		theRightHandSidePanel.add(theContentHeaderLabel);

		itsShowAgainCheckbox = createShowAgainBox();
		// only visible if use case 'all'
		theRightHandSidePanel.add(itsShowAgainCheckbox, "gapy 0 20, gapx 0 20");

		return theRightHandSidePanel;
	}

	private JCheckBox createShowAgainBox()
	{
		// Created selected, and then set from the preference.
		JCheckBox theCheckbox = new JCheckBox(itsResources.getString("initial.helper.show.helper"), true);
		theCheckbox.setOpaque(false);
		// The listener is attached before setSelected below. If the preference is false, the
		// change from selected to deselected fires it, and false is written back to the
		// preference.
		theCheckbox.addItemListener(new ShowAgainCheckBoxListener());
		theCheckbox.setVerticalAlignment(SwingConstants.BOTTOM);
		theCheckbox.setHorizontalAlignment(SwingConstants.RIGHT);
		theCheckbox.setForeground(Color.white);
		theCheckbox.setSelected(itsLocalPreferences.isShowInitialHelperEnabled());
		return theCheckbox;
	}

	private Component createContentPanelLeftHandSidePanel()
	{
		// Single column with wrap, so the heading, the transition panel and the more button stack
		// vertically.
		JPanel theActionPanel = new JPanel(new MigLayout("insets 30 20 0 0, gap 0, wrap", "[]", "[fill]"));
		theActionPanel.setOpaque(false);

		JLabel theActionHeaderLabel =
			itsLabelFactory.createInitialHelperWizardHeadingLabel("initial.helper.wizard.get.started");
		theActionPanel.add(theActionHeaderLabel, "gapx 10");

		itsGetStartedActionsPageOnePanel = createGetStartedActionsPageOnePanel();
		itsGetStartedActionsPageTwoPanel = createGetStartedActionsPageTwoPanel();
		// Three separate page panels are built. The transition panel swaps whole pages instead of
		// hiding items.
		itsGetStartedNoFindContactsPagePanel = createGetStartedNoFindContactsPagePanel();

		// Starts on page one. onFeaturePackageChange may switch immediately to the
		// no-find-contacts page.
		itsGetStartedActionsContentTransitionPanel = new TransitionPanel(itsGetStartedActionsPageOnePanel);
		itsGetStartedActionsContentTransitionPanel.setTransitionDuration(kDefaultTransitionDuration);
		itsGetStartedActionsContentTransitionPanel.setOpaque(false);

		theActionPanel.add(itsGetStartedActionsContentTransitionPanel);

		itsMoreButton = createMoreButton();

		// Fixed at 80 pixels wide and placed 45 pixels below the item list. onFeaturePackageChange
		// can hide it.
		theActionPanel.add(itsMoreButton, "gapy 45, gapx 10, width 80px!");

		return theActionPanel;
	}

	private JPanel createInitialHelperWebConferencePanel()
	{
		JPanel theBlueBgLnfHeadingLegacyPanel =
			createBlueBgLnfHeadingLegacyPanel("view.web.conferencing.helper.header");
		// Kept in a field because the web-conference action calls requestMeetingDetails on it
		// before sliding this page in.
		itsWebConferenceLauncher = new WebConferenceLauncher();
		itsWebConferenceLauncher.setApplication(itsApplication);
		itsWebConferenceLauncher.setButtonFactory(itsButtonFactory);
		itsWebConferenceLauncher.setGui(itsGui);
		itsWebConferenceLauncher.setLabelFactory(itsLabelFactory);
		itsWebConferenceLauncher.setResources(itsResources);
		itsWebConferenceLauncher.setCalendarIntegrationManager(itsCalendarIntegrationManager);
		itsWebConferenceLauncher.setPlatform(itsPlatform);
		itsWebConferenceLauncher.setPopupMessageDisplayer(itsPopupMessageDisplayer);

		JPanel theWebConferencePanel = itsWebConferenceLauncher.createPanel();

		theBlueBgLnfHeadingLegacyPanel.add(theWebConferencePanel);

		return theBlueBgLnfHeadingLegacyPanel;
	}

	private JPanel createGetStartedActionsPageOnePanel()
	{
		JPanel theGetStartedActionPanel =
			new JPanel(new MigLayout("insets 0, gap 0, wrap", "[grow, fill]", "[fill]"));
		theGetStartedActionPanel.setOpaque(false);

		// Items and separators alternate. Each gapy value sets the vertical space above the
		// component it is added with.
		theGetStartedActionPanel.add(createStartWebConferencePanel(), "gapy 35");
		theGetStartedActionPanel.add(createSeparator(), "gapy 15, " + kSeparatorMigConstraints);
		theGetStartedActionPanel.add(createScheduleAMeetingPanel(), "gapy 15");
		theGetStartedActionPanel.add(createSeparator(), "gapy 15, " + kSeparatorMigConstraints);
		theGetStartedActionPanel.add(createCollaboratePanel(), "gapy 15");

		return theGetStartedActionPanel;
	}

	private JPanel createGetStartedNoFindContactsPagePanel()
	{
		// This page sets its 15-pixel vertical gap on the layout itself instead of on each
		// component, and fixes item heights through kItemMigConstraints.
		JPanel theGetStartedActionPanel = new JPanel(new MigLayout("insets 0, gapx 0, gapy 15, wrap", "[grow, fill]",
																	"[fill]"));
		theGetStartedActionPanel.setOpaque(false);

		// The builder is called again instead of reusing page one's item, because a Swing
		// component can belong to only one container at a time.
		theGetStartedActionPanel.add(createStartWebConferencePanel(), kItemMigConstraints + ", gapy 35");
		theGetStartedActionPanel.add(createSeparator(), "gapx 10 20");
		// Only this page offers the join-now item with its inline PIN entry.
		theGetStartedActionPanel.add(createJoinWebConferencePanel(), kItemMigConstraints);
		theGetStartedActionPanel.add(createSeparator(), "gapx 10 20");
		theGetStartedActionPanel.add(createScheduleAMeetingPanel(), kItemMigConstraints);
		return theGetStartedActionPanel;
	}

	private JPanel createGetStartedActionsPageTwoPanel()
	{
		JPanel theGetStartedActionPanel =
			new JPanel(new MigLayout("insets 0, gap 0, wrap", "[grow, fill]", "[fill]"));
		theGetStartedActionPanel.setOpaque(false);

		// Page two is reached only through the more button's toggle.
		theGetStartedActionPanel.add(createRemoteSupportPanel(), "gapy 35");
		theGetStartedActionPanel.add(createSeparator(), "gapy 15, " + kSeparatorMigConstraints);
		theGetStartedActionPanel.add(createAudioConferencePanel(), "gapy 15");
		theGetStartedActionPanel.add(createSeparator(), "gapy 15, " + kSeparatorMigConstraints);
		theGetStartedActionPanel.add(createInstantMessagingPanel(), "gapy 15");

		return theGetStartedActionPanel;
	}

	private Component createRemoteSupportPanel()
	{
		// Several items share one listener. Remote support, instant messaging and collaborate all
		// open find contacts; audio conference and schedule both open the scheduler.
		return createActionPanel("initial.helper.wizard.remote.support",
									itsShowFindContactsAppearingFromTheRightAction);
	}

	private Component createInstantMessagingPanel()
	{
		return createActionPanel("initial.helper.wizard.instant.messaging",
									itsShowFindContactsAppearingFromTheRightAction);
	}

	private Component createAudioConferencePanel()
	{
		return createActionPanel("initial.helper.wizard.audio.conference",
									itsShowSchedulerAppearingFromTheRightAction);
	}

	private Component createCollaboratePanel()
	{
		return createActionPanel("initial.helper.wizard.collaborate",
									itsShowFindContactsAppearingFromTheRightAction);
	}

	private Component createScheduleAMeetingPanel()
	{
		return createActionPanel("initial.helper.wizard.schedule", itsShowSchedulerAppearingFromTheRightAction);
	}

	private Component createJoinWebConferencePanel()
	{
		// Kept in a field so resetToFirstPage can switch the transition back to this item.
		itsJoinWebConferenceActionPanel =
			createActionPanel("initial.helper.wizard.join.now", itsShowPinEntryAppearingFromTheRightAction);

		JLabel theHeaderLabel =
			itsLabelFactory.createInitalHelperWizardActionHeadingLabel("initial.helper.wizard.join.now.pin.entry.header");
		JLabel theDescriptionLabel =
			itsLabelFactory.createInitalHelperWizardActionDescriptionLabel("initial.helper.wizard.join.now.pin.entry.description");

		itsPinEntryField = new JTextField();
		// A JTextField fires its action listeners when Enter is pressed, so a PIN can be submitted
		// from the keyboard as well as by the button below.
		itsPinEntryField.addActionListener(new JoinWebConferenceAction());

		itsPinEntryPanel = new JPanel(new MigLayout("inset 10, gap 2, wrap", "[]", "[]"));
		itsPinEntryPanel.setOpaque(false);
		itsPinEntryPanel.add(theHeaderLabel);
		itsPinEntryPanel.add(theDescriptionLabel);
		// The split keeps the field and the following join button in one cell on the same row.
		itsPinEntryPanel.add(itsPinEntryField, "width 80px!, split");
		itsPinEntryPanel.add(itsButtonFactory.createButton(
			"initial.helper.wizard.join.now.pin.entry.join", new JoinWebConferenceAction()));

		// Starts on the clickable item. ShowPinEntryAppearingFromTheRightAction cross-fades it to
		// the PIN panel.
		itsPinEntryTransition = new TransitionPanel(itsJoinWebConferenceActionPanel);
		itsPinEntryTransition.setDefaultTransition(new CrossFadeTransition());
		itsPinEntryTransition.setOpaque(false);

		return itsPinEntryTransition;
	}

	private Component createMoreButton()
	{
		String theTitle = itsResources.getString("initial.helper.wizard.more");
		final TransparentDirectionalButton theDirectionalButton =
			new TransparentDirectionalButton(theTitle, SwingConstants.SOUTH);
		// The anonymous action keeps its own page flag. Each click slides the list the other way
		// and flips the arrow, so the arrow points south on page one and north on page two.
		theDirectionalButton.setAction(
			new AbstractAction(theTitle)
			{
				boolean itsIsOnPage1 = true;

				public void actionPerformed(ActionEvent e)
				{
					// On page one, slide page two in from the south and point the arrow north.
					// Otherwise, slide page one back from the north and point the arrow south.
					if(itsIsOnPage1)
					{
						itsGetStartedActionsContentTransitionPanel.switchToComponent(
							itsGetStartedActionsPageTwoPanel, TransitionPanel.TransitionDirection.South);
						theDirectionalButton.setOrientation(SwingConstants.NORTH);
						itsIsOnPage1 = false;
					}
					else
					{
						itsGetStartedActionsContentTransitionPanel.switchToComponent(
							itsGetStartedActionsPageOnePanel, TransitionPanel.TransitionDirection.North);
						theDirectionalButton.setOrientation(SwingConstants.SOUTH);
						itsIsOnPage1 = true;
					}
				}
			}
		);
		return theDirectionalButton;
	}

	private Component createStartWebConferencePanel()
	{
		// Clicking this item slides in the web-conference helper page, which the launcher fills
		// with fresh meeting details first.
		return createActionPanel("initial.helper.wizard.meet.now", itsShowWebConferenceHelperAppearingFromTheRight);
	}

	/**
	 * 
	 * @param theLabelKey
	 *            - id of the panel. Will append .header and .description to get the header and description labels.
	 * @param theAction
	 *            - triggered when the mouse is released over the panel.
	 * @return The action panel
	 */
	@SuppressWarnings("serial")
	private JComponent createActionPanel(final String theLabelKey,
											final ActionListener theAction)
	{
		// action panel is the container
		JPanel theActionPanel = new JPanel();
		// The outer panel receives the mouse events and the hand cursor. Its only child is the
		// content panel, whose children are swapped on hover.
		theActionPanel.setLayout(new MigLayout("inset 0, gap 0", "[grow,fill]", "[]"));
		theActionPanel.setOpaque(false);

		// content panel contains the text and the arrow panel
		final JPanel theContentPanel = new JPanel();
		// Normal layout: a 10-pixel inset, a fixed text column of kTextWidthInPixels and a
		// 10-pixel gap before the arrow. The arrow column therefore starts at 10 + 260 + 10 = 280.
		final MigLayout theNormalLayout = new MigLayout("inset 10, gap 10", "[" + kTextWidthInPixels + "px!,fill][]", "[]");
		// Rollover layout: no inset and no gap, with a 280-pixel text column, so the arrow column
		// also starts at 280 and the arrow does not shift sideways on hover.
		final MigLayout theRolloverLayout = new MigLayout("inset 0, gap 0", "[280px!,fill][]", "[]");
		// Both layout objects are created once per item and handed to the adapter, which swaps
		// between them.
		theContentPanel.setLayout(theNormalLayout);
		theContentPanel.setOpaque(false);

		// arrow panel contains the normal arrow panel
		final JPanel theArrowPanel = new JPanel();
		theArrowPanel.setLayout(new MigLayout("inset 0, gap 0", "[]", "[]"));
		theArrowPanel.setOpaque(false);

		final JPanel theNormalArrowPanel = new JPanel();
		theNormalArrowPanel.setLayout(new MigLayout("inset 10, gap 0", "[]", "[]"));
		theNormalArrowPanel.setOpaque(false);

		final JPanel theRolloverArrowPanel = new JPanel();
		theRolloverArrowPanel.setLayout(new MigLayout("inset 0, gap 0", "[]", "[]"));
		theRolloverArrowPanel.setOpaque(false);

		// labels
		JLabel theHeaderLabel = itsLabelFactory.createInitalHelperWizardActionHeadingLabel(theLabelKey
			+ ".header");
		JLabel theDescriptionLabel = itsLabelFactory.createInitalHelperWizardActionDescriptionLabel(theLabelKey
				+ ".description");

		// Two arrows from the same resource: a plain one for the normal state and a glowing one
		// for rollover.
		final JLabel theArrowLabel = new JLabel(itsResources.getIcon("blue_bg_lnf/action-arrow-button"));
		final GlowIconLabel theGlowArrowLabel = new GlowIconLabel(
			itsResources.getImage("blue_bg_lnf/action-arrow-button"));
		theGlowArrowLabel.setGlowAlpha(kGlowAlpha);
		theGlowArrowLabel.setGlowColour(Color.WHITE);
		theGlowArrowLabel.setGlowRadius(kGlowRadius);

		// add arrows to panels
		theNormalArrowPanel.add(theArrowLabel);
		// Only the normal arrow panel goes into the arrow panel now. The rollover arrow panel is
		// added to the content panel directly on hover.
		theRolloverArrowPanel.add(theGlowArrowLabel);
		theArrowPanel.add(theNormalArrowPanel);

		// text panel contains the labels
		final JPanel theNormalTextPanel = new JPanel();
		theNormalTextPanel.setLayout(new MigLayout("insets 0, gap 0", "[]", "[]"));
		theNormalTextPanel.setOpaque(false);

		theNormalTextPanel.add(theHeaderLabel);
		// The header and description take two rows of one column.
		theNormalTextPanel.add(theDescriptionLabel, "newline");

		// add text and arrow panels to content panel
		theContentPanel.add(theNormalTextPanel);
		theContentPanel.add(theArrowPanel);

		// The hand cursor is set on the outer panel, so it shows over the whole item.
		theActionPanel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		// listener
		theActionPanel.addMouseListener(new GlowActionMouseAdapter(theContentPanel, theNormalTextPanel,
			theNormalArrowPanel, theRolloverArrowPanel, theNormalLayout, theRolloverLayout, kGlowRadius, kGlowAlpha)
		{
			@Override
			public void mouseReleased(MouseEvent e)
			{
				// The event is passed as null. None of the listeners passed to this method read
				// their event.
				theAction.actionPerformed(null);
			}
		});

		// Add the content panel as the root
		theActionPanel.add(theContentPanel);

		return theActionPanel;
	}

	private Component createSeparator()
	{
		// The separator paints itself as a single white horizontal line at y 0, running the full
		// current width.
		return new JComponent()
		{
			@Override
			public void paint(Graphics g)
			{
				g.setColor(Color.white);
				g.drawLine(0, 0, getWidth(), 0);
			}
		};
	}

	/**
	 * Changes on close to the first page.
	 */
	public void resetToFirstPage()
	{
		// the join now page switches back to the non input page
		itsPinEntryTransition.switchToComponentImmediately(itsJoinWebConferenceActionPanel);
		// slide back to main panel
		itsFullPageContentTransitionPanel.switchToComponent(
			itsGetStartedPageOnePanel, TransitionPanel.TransitionDirection.West);
	}

	/**
	 * Switch immediately to the find contacts page.
	 */
	public void displayFindContactsOnly()
	{
		// Puts the wizard back on its first page before the page is shown.
		itsAddContactsWizard.resetToFirstPage();
		// This page appears without animation and without the back button to the get-started page.
		itsShowFindContactsImmediatelyAction.actionPerformed(null);
	}

	/**
	 * Switch immediately to the schedule meeting page.
	 */
	public void displayMeetingSchedulerOnly()
	{
		// Shows the scheduler page immediately, with the back button hidden and fresh meeting
		// details requested.
		itsShowSchedulerImmediatelyAction.actionPerformed(null);
	}

	/**
	 * Switch immediately to choose display page.
	 */
	public void displayChooseScreenShareSourceOnly(IScreenShareSourceCallback theScreenShareSourceCallback)
	{
		// Builds a new page and launcher and switches to it without animation.
		itsShowChooseScreenShareSourceImmediatelyAction.actionPerformed(null);
		// Must come after the action, because the action replaces
		// itsChooseScreenShareSourceLauncher. Set before it, the callback would go to the replaced
		// launcher.
		itsChooseScreenShareSourceLauncher.setApplicationToShareCallback(theScreenShareSourceCallback);
	}

	/**
	 * hides/shows more button and 'show helper' checkbox based on features
	 */
	public void onFeaturePackageChange()
	{
		// Must run after createPanel, because it uses the more button, the checkbox and the
		// actions transition panel.
		IUserProfile theProfile = itsApplication.getCurrentUser().getProfile();
		// Paging and the show-again option appear only when the use case is All and find contacts
		// is enabled. In every other case, the single no-find-contacts page is shown.
		if(theProfile.getUseCase().equals(IUserProfile.UseCase.All) && theProfile.isFindContactsEnabled())
		{
			itsMoreButton.setVisible(true);
			itsShowAgainCheckbox.setVisible(true);
			// Switches without animation, so the page change is not animated.
			itsGetStartedActionsContentTransitionPanel.switchToComponentImmediately(itsGetStartedActionsPageOnePanel);
		}
		else
		{
			itsMoreButton.setVisible(false);
			itsShowAgainCheckbox.setVisible(false);
			itsGetStartedActionsContentTransitionPanel.switchToComponentImmediately(itsGetStartedNoFindContactsPagePanel);
		}
	}

	public void updateColouredPanelThatExist(final GradientBackgroundColourScheme theScheme)
	{
		// Before createPanel runs, the gradient panel is null and the title list is empty.
		NewLabelFactory.updateGradientPanel(itsGradientBackgroundPanel, theScheme);

		// Heading panels get a solid colour from the scheme, while the background gets the
		// gradient.
		for(JPanel theTitlePanel : itsListOfTitlePanels)
		{
			NewLabelFactory.updateSolidPanel(theTitlePanel, theScheme);
		}
	}

	/**
	 * Swaps the content panel between its normal and glowing rollover appearance.
	 */
	public class GlowActionMouseAdapter extends MouseAdapter
	{
		/**
		 * Built lazily on the first mouseEntered and reused for every later hover. It stays null
		 * until then.
		 */
		private JPanel itsRolloverTextPanel;

		private JPanel itsPanel;

		private JPanel itsTextPanel;

		private JPanel itsNormalImagePanel;

		private JPanel itsRolloverImagePanel;

		private MigLayout itsNormalPanelLayout;

		private MigLayout itsRolloverPanelLayout;

		private int itsGlowRadius;

		private float itsGlowAlpha;

		public GlowActionMouseAdapter(JPanel thePanel, JPanel theTextPanel, JPanel theNormalImagePanel,
										JPanel theRolloverImagePanel, MigLayout theNormalPanelLayout,
										MigLayout theRolloverPanelLayout, int theGlowRadius, float theGlowAlpha)
		{
			itsPanel = thePanel;
			itsTextPanel = theTextPanel;
			itsNormalImagePanel = theNormalImagePanel;
			itsRolloverImagePanel = theRolloverImagePanel;
			// Left null here so that mouseEntered renders the glowing text on the first hover.
			itsRolloverTextPanel = null;
			itsNormalPanelLayout = theNormalPanelLayout;
			itsRolloverPanelLayout = theRolloverPanelLayout;
			itsGlowRadius = theGlowRadius;
			itsGlowAlpha = theGlowAlpha;
		}

		@Override
		public void mouseEntered(MouseEvent e)
		{
			// the glowing text is rendered once from the normal text panel and reused afterwards
			if(itsRolloverTextPanel == null)
			{
				// The glowing text is a snapshot image inside a GlowIconLabel, not live labels.
				itsRolloverTextPanel = new JPanel();
				itsRolloverTextPanel.setLayout(new MigLayout("inset 0, gap 0", "[grow,fill]", "[]"));
				itsRolloverTextPanel.setOpaque(false);

				// The image takes the text panel's size at the first hover, after layout has run,
				// and is not redrawn when that size or text changes later.
				BufferedImage theTextImage = GraphicsUtilities.createCompatibleTranslucentImage(itsTextPanel.getWidth(),
					itsTextPanel.getHeight());
				Graphics2D theGraphics = theTextImage.createGraphics();
				theGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				theGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				theGraphics.setFont(NewLabelFactory.getScreenViewerPacifierFont().deriveFont(22.0f));
				// paintComponents paints the text panel's child labels into the translucent image,
				// which then becomes the source of the glow.
				itsTextPanel.paintComponents(theGraphics);
				// The graphics context comes from createGraphics and is disposed as soon as
				// painting ends.
				theGraphics.dispose();

				GlowIconLabel theGlowTextLabel = new GlowIconLabel(theTextImage);
				theGlowTextLabel.setGlowAlpha(itsGlowAlpha);
				theGlowTextLabel.setGlowColour(Color.white);
				theGlowTextLabel.setGlowRadius(itsGlowRadius);
				itsRolloverTextPanel.add(theGlowTextLabel);
			}

			// Swaps the children: clear them, switch to the rollover layout, then add the glowing
			// text and glowing arrow.
			itsPanel.removeAll();
			itsPanel.setLayout(itsRolloverPanelLayout);
			itsPanel.add(itsRolloverTextPanel);
			itsPanel.add(itsRolloverImagePanel);
			// revalidate makes the new layout and children take effect, and repaint shows the
			// result.
			itsPanel.revalidate();
			itsPanel.repaint();
		}

		@Override
		public void mouseExited(MouseEvent e)
		{
			// Restores the normal layout with the original text panel and plain arrow panel,
			// reversing mouseEntered.
			itsPanel.removeAll();
			itsPanel.setLayout(itsNormalPanelLayout);
			itsPanel.add(itsTextPanel);
			itsPanel.add(itsNormalImagePanel);
			itsPanel.revalidate();
			itsPanel.repaint();
		}
	}

	public class ShowAgainCheckBoxListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent e)
		{
			// Writes true for a selected box and false for a deselected one.
			itsLocalPreferences.setShowInitialHelper(e.getStateChange() == ItemEvent.SELECTED);
		}
	};

	private class ShowChooseScreenShareSourceImmediatelyAction implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Replaces itsChooseScreenShareSourcePanel with a freshly built page each time this
			// runs.
			itsChooseScreenShareSourcePanel = createChooseScreenShareSourcePanel();
			itsFullPageContentTransitionPanel.switchToComponentImmediately(itsChooseScreenShareSourcePanel);
		}
	}

	public class ShowFindContactsAppearingFromTheRightAction implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Each entry starts the wizard at its first step, whatever state it was left in.
			itsAddContactsWizard.resetToFirstPage();
			// Shown here because this variant slides in from the get-started page.
			itsAddContactsWizard.setBackButtonToFirstPageVisible(true);
			itsFullPageContentTransitionPanel.switchToComponent(itsFindContactsPagePanel,
				TransitionPanel.TransitionDirection.East);
		}
	}

	public class ShowFindContactsImmediatelyAction implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			itsAddContactsWizard.resetToFirstPage();
			// This variant is used by displayFindContactsOnly, so it hides the back button and
			// switches without animation.
			itsAddContactsWizard.setBackButtonToFirstPageVisible(false);
			itsFullPageContentTransitionPanel.switchToComponentImmediately(itsFindContactsPagePanel);
		}
	}

	private class ShowPinEntryAppearingFromTheRightAction implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Uses the cross-fade set as this transition's default when it was built in
			// createJoinWebConferencePanel.
			itsPinEntryTransition.switchToComponent(itsPinEntryPanel);
			// Clears the field each time the PIN panel appears, so an earlier entry does not
			// remain.
			itsPinEntryField.setText("");
		}
	}

	private class JoinWebConferenceAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent theEvent)
		{
			// One instance is attached to the field and another to the button, and both read the
			// same shared field.
			String theWebConferencePin = itsPinEntryField.getText();

			try
			{
				// Any exception thrown here or by joinWebConference below is reported as an
				// invalid PIN.
				InputValidator.validatePin(theWebConferencePin, true);

				IJoinWebConferenceCallback theCallback = new IJoinWebConferenceCallback()
				{
					public void onSuccess()
					{
						// When the join succeeds, the helper is hidden.
						itsGui.displayInitialHelper(false);
					}
					public void onFailure()
					{
						// The PIN passed validation but no conference was joined, so a different
						// message is shown from the invalid-PIN case.
						itsPopupMessageDisplayer.showErrorPopup("join.web.conference.not.found");
					}
				};

				itsGui.joinWebConference(theWebConferencePin, theCallback);
			}
			catch(Exception ee)
			{
				itsPopupMessageDisplayer.showErrorPopup("join.web.conference.invalid.pin");
			}
		}
	}

	private class ShowSchedulerAppearingFromTheRightAction implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Shows the back button and requests fresh meeting details before the page slides in
			// from the east.
			itsScheduleMeetingLauncher.setBackButtonOnFirstPageVisible(true);
			itsScheduleMeetingLauncher.requestMeetingDetails();
			itsFullPageContentTransitionPanel.switchToComponent(itsScheduledAMeetingPagePanel,
				TransitionPanel.TransitionDirection.East);
		}
	}

	private class ShowSchedulerImmediatelyAction implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Hides the back button and switches without animation. displayMeetingSchedulerOnly
			// uses this variant.
			itsScheduleMeetingLauncher.setBackButtonOnFirstPageVisible(false);
			itsScheduleMeetingLauncher.requestMeetingDetails();
			itsFullPageContentTransitionPanel.switchToComponentImmediately(itsScheduledAMeetingPagePanel);
		}
	}

	private class ShowWebConferenceHelperAppearingFromTheRightAction implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Meeting details are requested before the page slides in from the east.
			itsWebConferenceLauncher.requestMeetingDetails();
			itsFullPageContentTransitionPanel.switchToComponent(itsGetStartedActionsWebConferencePanel,
				TransitionPanel.TransitionDirection.East);
		}
	}

	@SuppressWarnings("serial")
	private class ImageTopRightPanel extends JPanel
	{
		private ImageIcon itsImageIcon;

		public ImageTopRightPanel(final ImageIcon theImageIcon)
		{
			itsImageIcon = theImageIcon;
		}

		@Override
		public void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			// Example: with a panel width of 600 and an icon width of 200, the icon is drawn at x
			// 400, y 0, touching the top-right corner.
			g.drawImage(itsImageIcon.getImage(), getWidth() - itsImageIcon.getIconWidth(), 0, null);
		}
	}
}
