package com.peldevik.client.gui.view.schedule.meeting.wizard;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.view.schedule.meeting.ScheduleAMeetingDialog;
import com.peldevik.client.gui.view.schedule.meeting.wizard.pages.ScheduleAMeetingFeaturesPage;
import com.peldevik.client.gui.view.schedule.meeting.wizard.pages.ScheduleAMeetingLocationsPage;
import com.peldevik.client.gui.view.schedule.meeting.wizard.pages.ScheduleAMeetingSummaryPage;
import com.peldevik.client.gui.view.schedule.meeting.wizard.pages.ScheduleAMeetingWizardPage;
import com.peldevik.client.gui.view.unified.conversation.IConversationsViewListener;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.calendar.CalendarIntegrationManager;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;

import java.awt.Component;
import java.util.Stack;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Wizard of the Schedule A Meeting dialog: features, locations and summary pages.
 */
public class ScheduleAMeetingWizard {

  /**
   * The one panel that we will use for the meeting scheduler -- see {@link com.peldevik.client.gui.view.schedule.meeting.ScheduleAMeetingView ScheduleAMeetingView}
   */
  private JPanel itsPanel;

  /** Injected. */
  private ScheduleAMeetingDialog itsScheduleAMeetingDialog;

  /**
   * This holds the history of shown pages. The page on top is the one currently displayed.
   */
  private Stack<ScheduleAMeetingWizardPage> itsPageStack;

  private TextComponentFactory itsTextComponentFactory;

  private IResources itsResources;

  private IPopupMessageDisplayer itsPopupMessageDisplayer;

  private IApplication itsApplication;

  private ScheduleAMeetingFeaturesPage itsFeaturesPage;

  private ScheduleAMeetingLocationsPage itsLocationsPage;

  private ScheduleAMeetingSummaryPage itsSummaryPage;

  private IBrowserLauncher itsBrowserLauncher;

  private ILocalPreferences itsLocalPreferences;

  private Gui itsGui;

  private IConversationsViewListener itsConversationsViewListener;

  private CalendarIntegrationManager itsCalendarIntegrationManager;

  private IPlatform itsPlatform;

  private ButtonFactory itsButtonFactory;

  private NewLabelFactory itsLabelFactory;

  /**
   * @see ScheduleAMeetingWizardPage#setScheduleAMeetingDataModel(ScheduleAMeetingDataModel)
   * @param aScheduleAMeetingDataModel the model shared by all pages
   */
  public void setScheduleAMeetingDataModel(ScheduleAMeetingDataModel aScheduleAMeetingDataModel) {
    // The pages must already exist, so this must be called after init or it throws
    // NullPointerException.
    itsLocationsPage.setScheduleAMeetingDataModel(aScheduleAMeetingDataModel);
    itsSummaryPage.setScheduleAMeetingDataModel(aScheduleAMeetingDataModel);
    itsFeaturesPage.setScheduleAMeetingDataModel(aScheduleAMeetingDataModel);
  }

  /** @param aLocalPreferences Injected. */
  public void setLocalPreferences(ILocalPreferences aLocalPreferences) {
    itsLocalPreferences = aLocalPreferences;
  }

  /** @param aButtonFactory Injected. */
  public void setButtonFactory(ButtonFactory aButtonFactory) {
    itsButtonFactory = aButtonFactory;
  }

  /** @param aLabelFactory Injected. */
  public void setLabelFactory(NewLabelFactory aLabelFactory) {
    itsLabelFactory = aLabelFactory;
  }

  /**
   * @param aPopupMessageDisplayer the popup message displayer passed to the pages
   */
  public void setPopup(IPopupMessageDisplayer aPopupMessageDisplayer) {
    itsPopupMessageDisplayer = aPopupMessageDisplayer;
  }

  /**
   * @param aResources The locale-based text and image generator
   */
  public void setResources(IResources aResources) {
    itsResources = aResources;
  }

  /**
   * @param aTextComponentFactory The factory used to create text components
   */
  public void setTextComponentFactory(TextComponentFactory aTextComponentFactory) {
    itsTextComponentFactory = aTextComponentFactory;
  }

  /**
   * @param aApplication The application.
   */
  public void setApplication(IApplication aApplication) {
    itsApplication = aApplication;
  }

  /** @param aBrowserLauncher Injected. */
  public void setBrowserLauncher(IBrowserLauncher aBrowserLauncher) {
    itsBrowserLauncher = aBrowserLauncher;
  }

  /** @param aGui to be injected. */
  public void setGui(Gui aGui) {
    itsGui = aGui;
  }

  /**
   * @param aConversationsViewListener Injected.
   */
  public void setConversationsViewListener(IConversationsViewListener aConversationsViewListener) {
    itsConversationsViewListener = aConversationsViewListener;
  }

  /** @param aCalendarIntegrationManager the calendar integration construct. */
  public void setCalendarIntegrationManager(CalendarIntegrationManager aCalendarIntegrationManager) {
    itsCalendarIntegrationManager = aCalendarIntegrationManager;
  }

  /** @param aPlatform Injected. */
  public void setPlatform(IPlatform aPlatform) {
    itsPlatform = aPlatform;
  }

  /**
   * Create the pages and show the first one.
   */
  public void init() {
    itsPageStack = new Stack<ScheduleAMeetingWizardPage>();
    itsPanel = new JPanel();
    itsPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutNoOffsets, "[grow,fill]", "[grow,fill]"));
    // Open the wizard with this page.
    itsFeaturesPage = new ScheduleAMeetingFeaturesPage(this, null);
    initWizardPage(itsFeaturesPage);
    itsLocationsPage = new ScheduleAMeetingLocationsPage(this, null);
    initWizardPage(itsLocationsPage);
    itsSummaryPage = new ScheduleAMeetingSummaryPage(this, null);
    initWizardPage(itsSummaryPage);
    // This pushes the features page, so the stack starts with one entry.
    rebuild(itsFeaturesPage);
  }

  /** @param aPage the page to be initialized. */
  private void initWizardPage(ScheduleAMeetingWizardPage aPage) {
    aPage.setTextComponentFactory(itsTextComponentFactory);
    aPage.setResources(itsResources);
    aPage.setPopup(itsPopupMessageDisplayer);
    aPage.setApplication(itsApplication);
    aPage.setButtonFactory(itsButtonFactory);
    aPage.setLabelFactory(itsLabelFactory);
    aPage.setBrowserLauncher(itsBrowserLauncher);
    aPage.setLocalPreferences(itsLocalPreferences);
    aPage.setGui(itsGui);
    aPage.setConversationsViewListener(itsConversationsViewListener);
    aPage.setCalendarIntegrationManager(itsCalendarIntegrationManager);
    aPage.setPlatform(itsPlatform);
  }

  /**
   * Go to the locations page.
   */
  public void goToLocationsPage() {
    rebuild(itsLocationsPage);
  }

  /**
   * Go to the summary page.
   */
  public void goToSummaryPage() {
    rebuild(itsSummaryPage);
  }

  /**
   * Replace the panel content with the given page's display and push the page on the stack.
   *
   * @param aPage the page being displayed (and to be stored)
   */
  private void rebuild(ScheduleAMeetingWizardPage aPage) {
    // Every forward move pushes a page, even one already on the stack. Going features, then
    // locations, then summary gives a stack of three.
    itsPageStack.push(aPage);
    // The old content is removed so only one page panel is shown at a time.
    itsPanel.removeAll();
    itsPanel.add(aPage.buildPanel());
    // revalidate lays out the new child again. No repaint is requested here.
    itsPanel.revalidate();
  }

  /** @return the top-level panel for the Scheduler. */
  public Component getPanel() {
    return itsPanel;
  }

  /**
   * @param aScheduleAMeetingDialog the dialog closed by {@link #close()}
   */
  public void setScheduleAMeetingDialog(ScheduleAMeetingDialog aScheduleAMeetingDialog) {
    itsScheduleAMeetingDialog = aScheduleAMeetingDialog;
  }

  /** Close the dialog. */
  public void close() {
    // This needs the dialog to be injected and shown first.
    itsScheduleAMeetingDialog.close();
  }

  /**
   * Show the previous page.
   */
  public void goBack() {
    // Drop the current page; rebuild pushes the previous one again.
    itsPageStack.pop();
    // For example, with the stack [features, locations], the two pops leave it empty and rebuild
    // pushes features back, giving [features].
    rebuild(itsPageStack.pop());
  }
}
