/*
 * Builds the Swing actions that platform menus, docks and trays attach to. Each getter creates a
 * new AbstractAction whose actionPerformed delegates to the Gui, or to the resources and browser
 * launcher for help, and then hands it to ActionFactory.addProperties with a key such as "restore"
 * or "quit" to decorate it. itsActionFactory must be set before any getter is called. itsGui,
 * itsResources and itsBrowserLauncher are read only when an action fires, so they must be set by
 * then, and replacing them later changes what existing actions do.
 */
package com.peldevik.client.platform;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.buttons.ActionFactory;
import com.peldevik.client.util.prefs.LocalPreferences;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.proxy.ILocalProxyPreferences;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Stores actions that are platform dependent
 */
public class PlatformDrivenActions {
  private IResources itsResources;
  private ActionFactory itsActionFactory;
  private Gui itsGui;
  private IBrowserLauncher itsBrowserLauncher;
  /**
   * Declared as ILocalProxyPreferences, but the setter accepts only LocalPreferences, which must
   * therefore implement that interface.
   */
  protected ILocalProxyPreferences itsLocalPreferences;

  public void setLocalPreferences(LocalPreferences aLocalPreferences) {
    itsLocalPreferences = aLocalPreferences;
  }

  public void setResources(IResources aResources) {
    itsResources = aResources;
  }

  public void setActionFactory(ActionFactory aActionFactory) {
    itsActionFactory = aActionFactory;
  }

  public void setGui(Gui aGui) {
    itsGui = aGui;
  }

  public void setBrowserLauncher(IBrowserLauncher aBrowserLauncher) {
    itsBrowserLauncher = aBrowserLauncher;
  }

  public Action getShowPeldevikAction() {
    AbstractAction a = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        itsGui.showAll();
      }
    };

    // The key "restore" selects the properties ActionFactory adds; callers receive whatever
    // addProperties returns.
    return itsActionFactory.addProperties("restore", a);
  }

  public Action getQuitAction() {
    // The no-argument form uses a TerminateVmQuitCallback as the quit callback.
    return getQuitAction(new TerminateVmQuitCallback());
  }

  public Action getQuitAction(final IQuitCallback quitCallback) {
    AbstractAction a = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        // Passes false plus the caller's callback; by the IQuitCallback contract the quit then
        // ends in either performQuit or abortQuit on that callback.
        itsGui.quitApplication(false, quitCallback);
      }
    };
    return itsActionFactory.addProperties("quit", a);
  }

  public Action getPreferencesAction() {
    AbstractAction a = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        itsGui.showSettingsDialog();
      }
    };
    return itsActionFactory.addProperties("prefs", a);
  }

  public Action getAboutAction() {
    AbstractAction a = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        itsGui.viewAboutDialog();
      }
    };
    return itsActionFactory.addProperties("about", a);
  }

  public Action getHelpAction() {
    AbstractAction a = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        // The help URL is read from the "help.url" resource on every click rather than when the
        // action is built.
        String url = itsResources.getString("help.url");
        itsBrowserLauncher.openUrl(url);
      }
    };
    return itsActionFactory.addProperties("help", a);
  }

  public Action getScheduleAMeetingAction() {
    AbstractAction a = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        itsGui.launchScheduleAMeetingDialog();
      }
    };

    return itsActionFactory.addProperties("schedule", a);
  }

  public Action getSignOutAction() {
    AbstractAction a = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        itsGui.signOut();
      }
    };

    return itsActionFactory.addProperties("sign.out", a);
  }
}
