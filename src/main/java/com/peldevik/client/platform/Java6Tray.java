/*
 * Shows the application in the desktop system tray through AWT's SystemTray, while subclasses
 * supply the menu contents and the images. install builds a TrayIcon that starts with the
 * disconnected image, uses the "app.name" resource as its tooltip and opens the show action from
 * the platform actions when its own action event fires; the inherited itsResources and
 * itsPlatformDrivenActions must therefore be set before install runs. Each display method goes
 * through displayIcon, which ignores calls until install has created the icon and skips setting an
 * image that is already shown.
 */
package com.peldevik.client.platform;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;

import javax.swing.Action;

/**
 * Tray for Java 6.
 */
public abstract class Java6Tray extends BaseTray {
  /**
   * Null until install runs on a platform with a system tray; until then the display methods do
   * nothing.
   */
  private TrayIcon itsTrayIcon;
  /**
   * The image last passed to the tray icon, compared by reference in displayIcon so that repeated
   * display calls with the same Image object do not call setImage again.
   */
  private Image itsCurrentDisplayingImage;

  /**
   * Reports only whether the platform supports a tray, not whether install has run or succeeded.
   */
  public boolean hasAccessedSystemTray() {
    return SystemTray.isSupported();
  }

  public void install() {
    if (!SystemTray.isSupported()) {
      return;
    }

    PopupMenu menu = new PopupMenu();
    buildMenu(menu);

    // The icon starts in the disconnected state and keeps it until one of the display methods
    // swaps the image.
    itsTrayIcon = new TrayIcon(getDisconnectedImage(), itsResources.getString("app.name"), menu);
    itsTrayIcon.addActionListener(itsPlatformDrivenActions.getShowPeldevikAction());

    try {
      // An AWTException here is swallowed, and itsTrayIcon is already assigned, so later display
      // calls still update the icon object.
      SystemTray.getSystemTray().add(itsTrayIcon);
    } catch (AWTException ignored) {
      // should never happen
    }
  }

  public void setPreferencesEnabled(boolean aPrefsAreEnabled) {
    // only on windows
  }

  protected void displayNormalIcon() {
    displayIcon(getNormalImage());
  }

  protected void displayUnreadMessageIcon() {
    displayIcon(getUnreadMessageImage());
  }

  protected void displayDisconnectedIcon() {
    displayIcon(getDisconnectedImage());
  }

  @Override protected void displayScreenShareGoodIcon() {
    displayIcon(getScreenShareGoodImage());
  }

  @Override protected void displayScreenShareBadIcon() {
    displayIcon(getScreenShareBadImage());
  }

  @Override protected void displayScreenShareUglyIcon() {
    displayIcon(getScreenShareUglyImage());
  }

  //******************************************************************************************

  private void displayIcon(Image aImg) {
    // Before install, or on a platform without a tray, the display methods do nothing.
    if (itsTrayIcon == null) {
      return;
    }
    if (itsCurrentDisplayingImage != aImg) {
      itsTrayIcon.setImage(aImg);
      itsCurrentDisplayingImage = aImg;
    }
  }

  protected abstract void buildMenu(PopupMenu aMenu);
  protected abstract Image getNormalImage();
  protected abstract Image getUnreadMessageImage();
  protected abstract Image getDisconnectedImage();
  protected abstract Image getScreenShareGoodImage();
  protected abstract Image getScreenShareBadImage();
  protected abstract Image getScreenShareUglyImage();

  protected MenuItem buildMenuItem(Action aAction) {
    // The label is the action's Action.NAME value ("Name"), cast to String, and the action itself
    // is the listener, so choosing the item runs its actionPerformed.
    MenuItem m = new MenuItem((String) aAction.getValue("Name"));
    m.addActionListener(aAction);
    return m;
  }
}
