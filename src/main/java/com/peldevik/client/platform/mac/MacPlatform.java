/*
 * Mac version of the client platform. It sets Mac system properties before the GUI appears, then
 * wires up application events, the tray and the dock when the GUI is initialised. It also answers
 * platform queries such as idle time, mouse location, cache directory and the supported email
 * clients. Window raising and focus behaviour go through MacNativeOperations, and run-on-login
 * goes through MacRunPeldevikOnLogin. initialisePlatformBeforeGuiDisplayed is meant to run before
 * initialiseGui, and the window focus manager is only set once initialiseGui has run.
 */
package com.peldevik.client.platform.mac;

import com.apple.eawt.Application;
import com.peldevik.client.gui.components.notifications.NotificationAnimationParameters;
import com.peldevik.client.platform.BasePlatform;
import com.peldevik.client.platform.BaseScreenSharingSupport;
import com.peldevik.client.platform.IApplicationSharingSupport;
import com.peldevik.client.platform.IOutlookConnector;
import com.peldevik.client.platform.IScreenSharingSupport;
import com.peldevik.client.platform.IWindowIconChanger;
import com.peldevik.client.platform.PlatformDrivenActions;
import com.peldevik.client.platform.PlatformInfo;
import com.peldevik.client.platform.dummy.DummyWindowIconChanger;
import com.peldevik.client.platform.filechooser.AwtFileChooser;
import com.peldevik.client.platform.filechooser.IFileChooser;
import com.peldevik.client.platform.focuslistener.DefaultWindowFocusManager;
import com.peldevik.client.platform.focuslistener.IWindowFocusManager;
import com.peldevik.client.util.environment.IDisplayManager;
import com.peldevik.client.util.prefs.IRunPeldevikOnLogin;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.gui.screensharing.MousePositionFinder;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.border.Border;

public class MacPlatform extends BasePlatform
{
  private final Logger itsLogger = PeldevikLogger.getLogger();
  private final IRunPeldevikOnLogin itsRunPeldevikOnLogin = new MacRunPeldevikOnLogin();
  private MacNativeOperations itsNativeOperations = MacNativeOperations.getInstance();
  private static final boolean kFakeApplicationSharing = false;
  private IApplicationSharingSupport itsFakeApplicationSharingSupport;
  private IWindowIconChanger itsWindowIconChanger = new DummyWindowIconChanger();
  /**
   * Stays null until initialiseGui sets it, and also stays null if the reflective handler setup
   * fails.
   */
  private IWindowFocusManager itsWindowFocusManager;

  /**
   * These properties only change anything if they are set before Swing and AWT read them, which is
   * why this runs ahead of any GUI.
   */
  public void initialisePlatformBeforeGuiDisplayed()
  {
    System.setProperty("apple.laf.useScreenMenuBar", "true");
    System.setProperty("com.apple.macos.usescreenmenubar", "true");
    System.setProperty("apple.awt.showGrowBox", "true");
    System.setProperty("com.apple.mrj.application.growbox.intrudes", "false");
    System.setProperty("com.apple.mrj.application.apple.menu.about.name", this.itsResources.getString("app.name"));
    System.setProperty("apple.awt.SystemTray.EnableColorIcons", "true");
    System.setProperty("apple.awt.graphics.UseQuartz", "false");
    System.setProperty("swing.aatext", "true");
  }

  public void initialiseGui()
  {
    // The new API is chosen when the AppEventListener class can be loaded; otherwise the older
    // ApplicationListener route is used.
    if (useNewApplicationApis())
    {
      MacWindowFocusManager focusManager = new MacWindowFocusManager();
      try
      {
        // The handler is loaded by reflection, only when the new Mac application API is present
        Class<?> handlerClass = Class.forName("com.peldevik.client.platform.mac.MacApplicationHandler");
        Constructor<?> constructor = handlerClass.getConstructor(new Class[] { PlatformDrivenActions.class, MacWindowFocusManager.class });
        Object[] arguments = { this.itsPlatformDrivenActions, focusManager };
        // The new handler is not kept in a field, so its constructor must connect itself to the
        // platform actions and the focus manager.
        constructor.newInstance(arguments);
        // Assigned only after the constructor succeeds, so a failure leaves the focus manager
        // null; the failure is logged and not rethrown.
        this.itsWindowFocusManager = focusManager;
      }
      catch (Exception exception)
      {
        PeldevikLogger.getLogger().severe("Failed to initialise Mac App support: " + exception);
      }
    }
    else
    {
      Application.getApplication().addApplicationListener(new MacApplicationListener(this.itsPlatformDrivenActions));
      this.itsWindowFocusManager = new DefaultWindowFocusManager();
    }

    // Preferences start disabled here; setPreferencesEnabled only acts if Application has
    // setEnabledPreferencesMenu(boolean).
    setPreferencesEnabled(false);
    if (this.itsTray != null)
    {
      this.itsTray.install();
      // install runs first because dontShowStatusChange copies the normal icon that install loads;
      // when dock menus are supported every tray status icon becomes the normal one.
      if (isEnhancedDockGuiSupported())
        ((MacTray)this.itsTray).dontShowStatusChange();
    }
    this.itsDock.init();
  }

  public NotificationAnimationParameters getNotificationAnimationParameters()
  {
    return new NotificationAnimationParameters(false, 100);
  }

  public IRunPeldevikOnLogin getRunOnMachineStartupManger()
  {
    return this.itsRunPeldevikOnLogin;
  }

  /**
   * Dock menu support decides first; otherwise it depends on whether the tray reports that it has
   * reached the system tray, and with no tray the answer is false.
   */
  public boolean isMinimiseToTrayOrDock()
  {
    boolean minimise = false;
    if (isEnhancedDockGuiSupported())
      minimise = true;
    else if (this.itsTray != null)
      minimise = this.itsTray.hasAccessedSystemTray();
    return minimise;
  }

  public void setPreferencesEnabled(boolean enabled)
  {
    if (isApplicationMethodSupported("setEnabledPreferencesMenu", Boolean.TYPE))
      Application.getApplication().setEnabledPreferencesMenu(enabled);
  }

  public void setScheduleAMeetingEnabled(boolean enabled)
  {
    if (this.itsTray != null)
      this.itsTray.setScheduleAMeetingEnabled(enabled);
  }

  public void openUrlInBrowser(String url)
  {
    try
    {
      // FileManager.openURL is looked up by reflection and called as a static method, hence the
      // null receiver; any failure, including a missing class, is only logged as a warning and the
      // URL stays unopened.
      Class<?> fileManagerClass = Class.forName("com.apple.eio.FileManager");
      Method openUrlMethod = fileManagerClass.getDeclaredMethod("openURL", new Class[] { String.class });
      openUrlMethod.invoke(null, new Object[] { url });
    }
    catch (Exception exception)
    {
      this.itsLogger.warning("Failed to launch browser: " + exception.getMessage());
    }
  }

  public int getGrowBoxIntrusionInPx()
  {
    return 15;
  }

  public String getHtmlJLabelPaddingLayoutFudge()
  {
    return "";
  }

  public Point getDefaultInitialWindowLocation(JFrame frame)
  {
    return new Point(0, 0);
  }

  public long getUserIdleTimeInMsec()
  {
    return this.itsNativeOperations.getUserIdleTime();
  }

  public Point getGlobalMouseLocation()
  {
    return MousePositionFinder.getMousePosition();
  }

  public boolean isGetGlobalMouseLocationSupported()
  {
    return true;
  }

  @Override
  public boolean isSelectionModifierPressed(MouseEvent event)
  {
    return event.isMetaDown();
  }

  /**
   * The frame is made visible before it is raised through the native call.
   */
  public void showFrame(JFrame frame)
  {
    frame.setVisible(true);
    bringFrameToFront(frame);
  }

  public void hideFrame(JFrame frame)
  {
    frame.setVisible(false);
  }

  public void launchInDock(JFrame frame)
  {
  }

  public void bringFrameToFront(JFrame frame)
  {
    MacNativeOperations.getInstance().bringToFront(frame, true);
  }

  public void bringDialogToFront(JDialog dialog)
  {
    MacNativeOperations.getInstance().bringToFront(dialog, true);
  }

  /**
   * On systems below 10.6, according to PlatformInfo, the call does nothing and the window keeps
   * its default click behaviour.
   */
  public void setWindowShouldGainFocusWhenClicked(Window window, boolean gainsFocus)
  {
    if (PlatformInfo.isMacOsx10_6orAbove())
      MacNativeOperations.getInstance().setGainsFocusOnClick(window, gainsFocus);
  }

  public void openExistingClientIfInstanceAlreadyRunningAndExit(String argument)
  {
  }

  @Override
  public void init()
  {
  }

  public IFileChooser getFileChooser()
  {
    return new AwtFileChooser();
  }

  /**
   * Builds a new mutable list on each call, holding these three client identifiers in this order.
   */
  public List<String> getEmailClientNames()
  {
    ArrayList names = new ArrayList();
    names.add("mac-addressbook");
    names.add("thunderbird-mac");
    names.add("otheremail");
    return names;
  }

  public IOutlookConnector getOutlookConnector()
  {
    return null;
  }

  /**
   * True only when getApplicationSharingSupport returns a non-null object.
   */
  public boolean isApplicationSharingSupport()
  {
    return getApplicationSharingSupport() != null;
  }

  public IApplicationSharingSupport getApplicationSharingSupport()
  {
    return this.itsFakeApplicationSharingSupport;
  }

  /**
   * Returns a new support object on each call, bound to the given display manager.
   */
  public IScreenSharingSupport getScreenSharingSupport(IDisplayManager displayManager)
  {
    BaseScreenSharingSupport screenSharingSupport = new BaseScreenSharingSupport();
    screenSharingSupport.setDisplayManger(displayManager);
    return screenSharingSupport;
  }

  public String getPersonalWritableDirectory()
  {
    return System.getProperty("user.home");
  }

  public String getSkypeAllowAccessScreenShotName()
  {
    return "skypeallowaccessonmac";
  }

  public IWindowIconChanger getWindowIconChanger()
  {
    return this.itsWindowIconChanger;
  }

  public IWindowFocusManager getWindowFocusManager()
  {
    return this.itsWindowFocusManager;
  }

  /**
   * Probes Application for a public method with one parameter of the given type; any exception,
   * for example NoSuchMethodException, counts as unsupported.
   */
  private boolean isApplicationMethodSupported(String methodName, Class<?> parameterType)
  {
    boolean supported = true;
    try
    {
      Application.class.getMethod(methodName, new Class[] { parameterType });
    }
    catch (Exception exception)
    {
      supported = false;
    }
    return supported;
  }

  /**
   * Logs which API was chosen on every call, and loads the class again each time rather than
   * caching the result.
   */
  private boolean useNewApplicationApis()
  {
    try
    {
      Class.forName("com.apple.eawt.AppEventListener");
      PeldevikLogger.getLogger().info("Using new Mac App API");
      return true;
    }
    catch (ClassNotFoundException exception)
    {
    }
    PeldevikLogger.getLogger().info("Using old Mac App API");
    return false;
  }

  public boolean isEnhancedDockGuiSupported()
  {
    return this.itsDock.isDockMenusSupported();
  }

  public boolean isDesktopWindowManagerSupported()
  {
    return false;
  }

  public String getScreenShareHelperScreenShotName()
  {
    return "screensharehelper_mac";
  }

  public String getScreenShareHelperBlurbName()
  {
    return "dialog.screen.share.helper.title.mac.blurb";
  }

  /**
   * The folder name joins the preferences key, with each slash turned into a dot, to the app name;
   * for example key "a/b" and name "X" give ~/Library/Caches/a.b.X.
   */
  public File getCacheDirectory()
  {
    String path = System.getProperty("user.home") + File.separator + "Library" + File.separator + "Caches" + File.separator + this.itsResources.getString("app.preferences.key").replaceAll("/", ".") + "." + this.itsResources.getString("global.app.name");
    return new File(path);
  }

  public Border getUndecoratedDialogBorder()
  {
    return BorderFactory.createEmptyBorder();
  }
}
