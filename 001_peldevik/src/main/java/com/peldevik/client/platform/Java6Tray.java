/*
 * Drives the tray icon through java.awt.SystemTray. install builds the popup through the
 * subclass's buildMenu, fetches both images from the subclass, and adds the icon to the tray. The
 * unread-message callbacks then swap the image, and do nothing if install never created the icon.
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
 * Base class to be used for creating the tray icon using Java 6's native support (as opposed to JDIC).
 * This code takes care of unread messages.
 */
public abstract class Java6Tray extends BaseTray {
	private TrayIcon itsTrayIcon;
	protected Image itsNormalImage;
	protected Image itsUnreadMessageImage;

	/**
	 * Reports platform support only, not whether install actually added the icon.
	 */
	public boolean hasAccessedSystemTray() {
		return SystemTray.isSupported();  // java.awt.SystemTray requires Java 6
	}
	
	@Override
	public void install() {
		if (!SystemTray.isSupported()) { return; } 

		PopupMenu popup = new PopupMenu();
		
		buildMenu(popup);
		
		itsNormalImage = getNormalImage();
		itsUnreadMessageImage = getUnreadMessageImage();
		
		itsTrayIcon = new TrayIcon(itsNormalImage, itsResources.getString("app.name"), popup);
		// The icon's action event runs the show action.
		itsTrayIcon.addActionListener(itsPlatformDrivenActions.getShowPeldevikAction());
		
		try {
			SystemTray.getSystemTray().add(itsTrayIcon);
		} catch (AWTException e1) {
		}
	}
	
	protected abstract Image getUnreadMessageImage();
	protected abstract Image getNormalImage();
	protected abstract void buildMenu(PopupMenu popup);

	public void setPreferencesEnabled(boolean enabled) {
	}

	public void hasNoUnreadMessages() {
		if (itsTrayIcon == null) { return; }
		itsTrayIcon.setImage(itsNormalImage);
	}

	public void hasUnreadMessages() {
		if (itsTrayIcon == null) { return; }
		itsTrayIcon.setImage(itsUnreadMessageImage);
	}
	
	/**
	 * Adapts a Swing Action to an AWT MenuItem. The label comes from the action's NAME, and the
	 * action itself handles clicks as an ActionListener.
	 */
	protected MenuItem buildMenuItem(Action action) {
		MenuItem menuItem = new MenuItem((String) action.getValue(Action.NAME));
		menuItem.addActionListener(action);
		return menuItem;
	}
}
