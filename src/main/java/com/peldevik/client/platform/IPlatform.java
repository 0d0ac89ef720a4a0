package com.peldevik.client.platform;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.notifications.NotificationAnimationParameters;
import com.peldevik.client.gui.screen.IGlobalMousePositionFinder;
import com.peldevik.client.platform.filechooser.IFileChooser;
import com.peldevik.client.platform.focuslistener.IWindowFocusManager;
import com.peldevik.client.util.environment.IDisplayManager;
import com.peldevik.client.util.prefs.IRunPeldevikOnLogin;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.platform.IWindowID;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.border.Border;

/*
 * Provides a route by which OS dependent features can be communicated to
 * the operation system without swamping the code with ugly if statements.
 */
public interface IPlatform extends IPlatformBrowserLauncher, IGlobalMousePositionFinder {
  /*****************************************************************************
   WIRING (PlatformFactory sets these, then calls init)
   *****************************************************************************/

  void setResources(IResources aResources);

  void setPlatformDrivenActions(PlatformDrivenActions aPlatformDrivenActions);

  /**
   * @param aTray the tray, or null when the platform has none
   */
  void setTray(BaseTray aTray);

  void setGui(Gui aGui);

  void setDock(BaseDock aDock);

  /**
   * Called once the dock, the actions and the tray are set.
   */
  void init();

  /**
   * Initialise application when it first starts before the gui gets opened
   */
  void initialisePlatformBeforeGuiDisplayed();

  /**
   * Called after initialisePlatformBeforeGuiDisplayed, once the gui objects exist.
   */
  void initialiseGui();
  
  /**
   * Provides a place to initialise the offline state of the frame.  It should
   * completely clear itself.
   */
  void initOfflineState();

  /**
   * Returns the manager that controls whether the client starts when the user logs in to the
   * machine.
   */
  IRunPeldevikOnLogin getRunOnMachineStartupManger();

  /**
   * Get the notification animation parameters for the current platform.
   *
   * @return Notification animation params
   */
  NotificationAnimationParameters getNotificationAnimationParameters();

  /**
   * Can we minimise to a dock/tray?
   * @return {@code true} if minimising to a tray/dock is allowed
   */
  boolean isMinimiseToTrayOrDock();

  /**
   * Sets whether the preferences menu item in the file menu (windows) is enabled.
   *
   * @param aPrefsAreEnabled true if the preferences menu item is enables.
   */
  void setPreferencesEnabled(boolean aPrefsAreEnabled);

  /**
   * Sets whether the schedule a meeting dialog menu item on the user menu is enabled
   *
   * @param aEnabled true if enabled
   */
  void setScheduleAMeetingEnabled(boolean aEnabled);

  /**
   * Returns the point on the screen where the main program window should be initially placed.
   *
   * @param aFrame the frame to be positioned
   *
   * @return the initial location of the frame
   */
  Point getDefaultInitialWindowLocation(JFrame aFrame);

  /**
   * Gets the number of pixels that the grow box intrudes over the right edge of the
   * window on this platform.
   *
   * @return the number of pixels that the grow box intrudes over the right edge of the
   *         window on this platform.
   */
  int getGrowBoxIntrusionInPx();

  /**
   * Gets an html fragment named "<x></x>" to be inserted into every JLabel that has
   * HTML content.  Be aware that this fragment will likely be inserted into all labels
   * regardless of whether the label is non html.  For example:
   * "Hello <b>World!</b>" will appear as "Hello <x></x><b>World!</b>" in the actual
   * label.
   *
   * This is sometimes required to fix being able to find the layout bounds of a label.
   *
   * @return an html padding fragment to be inserted into each jlabel with html content.
   */
  String getHtmlJLabelPaddingLayoutFudge();

  /**
   * Return the period of time in msec that the user has been idle for on this host.
   *
   * @return the number of msec the user has been idle for.
   */
  long getUserIdleTimeInMsec();

  /**
   * Is the standard multiselect modifier pressed (command-click on the mac, control-click for most else)
   *
   * @param aEvent the event
   *
   * @return true if the multi-select modifier is pressed.
   */
  boolean isSelectionModifierPressed(MouseEvent aEvent);
  
  /**
   * The range selection modifier (shift on essentially all platforms)
   *
   * @param aEvent the event
   *
   * @return true if the range selection modifier is pressed.
   */
  boolean isRangeSelectionModifierPressed(MouseEvent aEvent);

  /**
   * Shows the frame in whatever way this platform requires, rather than calling setVisible
   * directly.
   */
  void showFrame(JFrame aFrame);
  
  /**
   * Hides the frame in the platform's own way, which may leave a tray or dock entry behind.
   */
  void hideFrame(JFrame aFrame);
  
  /**
   * Starts the frame minimised to the dock or tray instead of showing it.
   */
  void launchInDock(JFrame aFrame);

  /**
   * Raises the frame above other windows; plain toFront is not enough on every platform.
   */
  void bringFrameToFront(JFrame aFrame);

  /**
   * Raises the dialog above other windows, as bringFrameToFront does for frames.
   */
  void bringDialogToFront(JDialog aDialog);

  /**
   * Asks the platform to configure whether the supplied window should become the
   * active window when clicked.
   *
   * @param aWin the window to be configured.
   * @param aShouldGainFocus whether clicking should give the window focus
   */
  void setWindowShouldGainFocusWhenClicked(Window aWin, boolean aShouldGainFocus);

  /*****************************************************************************
   SINGLE CLIENT INSTANCE SUPPORT
   *****************************************************************************/

  /**
   * Opens the frame of any existing client if an instance of the client is
   * already running and quits this instance of the client.  If no client instance
   * is already running, this method call no-ops.
   *
   * @param aMeetingId id of meeting to join on opening
   */
  void openExistingClientIfInstanceAlreadyRunningAndExit(String aMeetingId);

  /**
   * Gets a file chooser that is supported on the particular platform correctly.
   *
   * @return a file chooser that is supported on the particular platform correctly.
   */
  IFileChooser getFileChooser();

  /**
   * Gets the names of email clients installed on this host
   *
   * @return the names of email clients installed on this host. Empty list if no clients found
   */
  List<String> getEmailClientNames();

  /**
   * Gets the outlook connector.
   *
   * @return the outlook connector.
   */
  IOutlookConnector getOutlookConnector();

  /**
   * Returns true if application sharing is supported
   *
   * @return true if application sharing is supported
   */
  boolean isApplicationSharingSupport();

  /*****************************************************************************
   APPLICATION SHARING
   *****************************************************************************/

  /**
   * Gets the application sharing support capabilities on this host
   *
   * @return the application sharing support capabilities on this host
   */
  IApplicationSharingSupport getApplicationSharingSupport();

  /**
   * Gets the IScreenSharingSupport for this host.
   *
   * @param aDisplayManager IDisplayManager on which to place the viewer
   *
   * @return the screen sharing support for this host
   */
  IScreenSharingSupport getScreenSharingSupport(IDisplayManager aDisplayManager);

  /**
   * Returns the 'writable' personal operating system directory
   *
   * @return the 'writable' operating system directory
   */
  String getPersonalWritableDirectory();

  /**
   * Returns the name of Skype allow access to the Peldevik client screenshot
   *
   * @return the skype allow name
   */
  String getSkypeAllowAccessScreenShotName();

  /**
   * Gets the icon changer that can change icons correctly on the
   * platform.
   *
   * @return The icon changer to use on the current platform.
   */
  IWindowIconChanger getWindowIconChanger();

  /**
   * Returns true if this platform supports the enhanced dock gui.
   *
   * @return true if the enhanced dock gui is supported on this platform.
   */
  boolean isEnhancedDockGuiSupported();

  /**
   * Returns true if the Jna desktop window manager is supported on this
   * platform.
   *
   * @return true if the Jna desktop window manager is supported.
   */
  boolean isDesktopWindowManagerSupported();

  /**
   * Gets the window manager to use on the current platform.
   *
   * @return Gets the window manager to use on the current platform.
   */
  IWindowFocusManager getWindowFocusManager();
  
  /**
   * Returns the name filename (used in screenshot popup) to show if app sharing is added
   *
   * @return name filename (used in screenshot popup) to show if app sharing is added
   */
  String getScreenShareHelperScreenShotName();


  /**
   * Returns the name of the blurb text shown alongside the screen share helper screenshot.
   */
  String getScreenShareHelperBlurbName();

  /**
   * Gets the border to use for the supplied undecorated dialog on this platform.
   *
   * @return the border to use for the supplied undecorated dialog on this platform.
   */
  Border getUndecoratedDialogBorder();

  /**
   * Get the cache directory used to store files on the particular platform.
   *
   * @return Gets the application cache directory.
   */
  File getCacheDirectory();

  /**
   * Performs a dirty quit.  Skipping any appropriate clean up and just exits the program.
   */
  void quit();

  /**
   * Returns a privileged app launcher if the platform supports one, otherwise returns null.
   *
   * @return a privileged app launcher if the platform supports one, otherwise returns null.
   */
  IPrivilegedAppLauncher getPrivilegedAppLauncher();

  /**
   * Returns the number of displays currently active on the platform
   *
   * @return the number of displays
   */
  int getNumberDisplays();

  /**
   * Returns the overall bounds that the displays occupy
   *
   * @return the bounds as a rectangle.
   */
  Rectangle getOverallDisplayBounds();

  /**
   * Returns the boundaries of the individual display.
   *
   * @param aDisplayIndex the index of the display to query (0-based)
   *
   * @return the display bounds
   */
  Rectangle getDisplayBounds(int aDisplayIndex);

  /**
   * Removes any thumbnail currently shown for the given window.
   */
  void removeThumbnail(IWindowID aWindowID);

  /**
   * Shows a thumbnail of the given window within aRect. The capital D is part of the method name,
   * so implementations must match it exactly.
   */
  void DisplayThumbnail(IWindowID aWindowID, Rectangle aRect);


}
