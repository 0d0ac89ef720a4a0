/*
 * Singleton that picks one platform implementation for the host OS when the class is loaded, then
 * assembles a dock and an optional tray around it. Callers inject resources, gui, application,
 * platform actions, conversation store and screen-share source support through the setters and
 * then call initPlatform. setResources and setGui forward to the platform at once; the other
 * values are only stored and are read by initPlatform, so they must be set before it. getPlatform
 * returns the same instance for the life of the factory.
 */
package com.peldevik.client.platform;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.screen.ScreenShareSourceSupport;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.impl.ConversationStore;
import com.peldevik.client.platform.dummy.DummyDock;
import com.peldevik.client.platform.dummy.DummyDockMenu;
import com.peldevik.client.platform.linux.LinuxPlatform;
import com.peldevik.client.platform.mac.MacDock;
import com.peldevik.client.platform.mac.MacDockMenu;
import com.peldevik.client.platform.mac.MacPlatform;
import com.peldevik.client.platform.mac.MacTray;
import com.peldevik.client.platform.windows.WindowsDock;
import com.peldevik.client.platform.windows.WindowsDockMenu;
import com.peldevik.client.platform.windows.WindowsPlatform;
import com.peldevik.client.platform.windows.WindowsTray;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.logging.PeldevikLogger;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Creates the platform implementation for the current OS, along with its dock and tray.
 */
public class PlatformFactory {
  private static final Logger kLogger = PeldevikLogger.getLogger();

  /**
   * Created eagerly during class initialisation, so the OS checks in the constructor run then.
   */
  private static final PlatformFactory kInstance = new PlatformFactory();

  private BasePlatform itsPlatform;
  private IResources itsResources;
  private IApplication itsApplication;
  private PlatformDrivenActions itsPlatformDrivenActions;
  private Gui itsGui;
  private ConversationStore itsConversationStore;
  private ScreenShareSourceSupport itsScreenShareSourceSupport;

  public static PlatformFactory getInstance() {
    return kInstance;
  }

  /**
   * Any OS that is neither Mac nor Linux gets the Windows platform.
   */
  private PlatformFactory() {
    if (PlatformInfo.isMac()) {
      itsPlatform = new MacPlatform();
    } else if (PlatformInfo.isLinux()) {
      itsPlatform = new LinuxPlatform();
    } else {
      itsPlatform = new WindowsPlatform();
    }
  }

  public void setResources(IResources aResources) {
    itsResources = aResources;
    itsPlatform.setResources(aResources);
  }

  public void setGui(Gui aGui) {
    itsGui = aGui;
    itsPlatform.setGui(aGui);
  }

  public void setApplication(IApplication aApplication) {
    itsApplication = aApplication;
  }

  public void setPlatformDrivenActions(PlatformDrivenActions aPlatformDrivenActions) {
    itsPlatformDrivenActions = aPlatformDrivenActions;
  }

  public void setScreenShareSourceSupport(ScreenShareSourceSupport aScreenShareSourceSupport) {
    itsScreenShareSourceSupport = aScreenShareSourceSupport;
  }

  public void setConversationStore(ConversationStore aConversationStore) {
    itsConversationStore = aConversationStore;
  }

  /**
   * The order follows the platform's wiring contract: dock first, then the actions, then the tray,
   * and init last. Calling this again builds and registers a second dock and tray.
   */
  public void initPlatform() {
    makeDock();
    itsPlatform.setPlatformDrivenActions(itsPlatformDrivenActions);
    itsPlatform.setTray(makeTray());
    itsPlatform.init();
  }

  public IPlatform getPlatform() {
    return itsPlatform;
  }

  /**
   * Mac on Java 1.4 never gets a tray. Otherwise a tray is required when the enhanced dock gui is
   * unsupported or when isMacOsx10_6orAbove is false. For example, a Mac with enhanced dock
   * support on 10.6 or later gets no tray, but the same Mac on 10.5 does.
   */
  private boolean isTrayRequired() {
    if (PlatformInfo.isMac()) {
      if (PlatformInfo.isJava1_4()) {
        return false;
      }
    }

    if (!itsPlatform.isEnhancedDockGuiSupported()) {
      return true;
    }

    if (!PlatformInfo.isMacOsx10_6orAbove()) {
      return true;
    }

    return false;
  }

  /**
   * Returns null when no tray is needed or when loading it fails; the platform's setTray accepts
   * null.
   */
  private BaseTray makeTray() {
    if (!isTrayRequired()) {
      return null;
    }

    BaseTray tray = null;
    if (PlatformInfo.isMac()) {
      if (PlatformInfo.isJava6orAbove()) {
        try {
          // Loaded by name so that the class only has to exist at run time. A missing class, a
          // failed instantiation or a class that is not a BaseTray (asSubclass) is caught, logged
          // as a warning, and leaves no tray.
          tray = Class.forName("com.peldevik.client.platform.mac.MacJava6Tray").asSubclass(BaseTray.class).newInstance();
        } catch (Exception e) {
          kLogger.log(Level.WARNING, "Failed to load tray integration", e);
          return null;
        }
      } else {
        tray = new MacTray();
      }
    } else if (PlatformInfo.isLinux()) {
      try {
        tray = Class.forName("com.peldevik.client.platform.linux.LinuxJava6Tray").asSubclass(BaseTray.class).newInstance();
      } catch (Exception e) {
        kLogger.log(Level.WARNING, "Failed to load tray integration", e);
        return null;
      }
    } else {
      tray = new WindowsTray();
    }

    tray.setPlatformDrivenActions(itsPlatformDrivenActions);
    tray.setResources(itsResources);
    // The tray takes its conversation store from the application, not from itsConversationStore,
    // which only the dock and dock menu receive.
    tray.setConversationStore(itsApplication.getConversationStore());
    // Registered for unread-message, connection and screen-share status events, which drive the
    // icon changes.
    itsApplication.addUnreadMessageListener(tray);
    itsApplication.addConnectionListener(tray);
    itsApplication.getScreenShareManager().addShareStatusListener(tray);
    return tray;
  }

  /**
   * Mac gets a MacDock with a menu bound to that dock, and Windows gets the Windows pair. Every
   * other OS, including Linux, gets the dummy pair, so an OS the constructor sent to
   * WindowsPlatform without isWindows being true also ends up here.
   */
  private void makeDock() {
    BaseDock dock;
    BaseDockMenu dockMenu;

    if (PlatformInfo.isMac()) {
      dock = new MacDock();
      dockMenu = new MacDockMenu((MacDock) dock);
    } else if (PlatformInfo.isWindows()){
      dock = new WindowsDock();
      dockMenu = new WindowsDockMenu();
    } else {
      dock = new DummyDock();
      dockMenu = new DummyDockMenu();
    }

    dockMenu.setResources(itsResources);
    dockMenu.setApplication(itsApplication);
    dockMenu.setGui(itsGui);
    dockMenu.setConversationStore(itsConversationStore);
    dockMenu.setScreenShareSourceSupport(itsScreenShareSourceSupport);

    dock.setApplication(itsApplication);
    dock.setResources(itsResources);
    dock.setGui(itsGui);
    dock.setDockMenu(dockMenu);
    dock.setConversationStore(itsConversationStore);
    // Runs after every setter, including setDockMenu, so the dock is fully wired when it
    // registers.
    dock.registerListeners();
    itsPlatform.setDock(dock);
  }


}
