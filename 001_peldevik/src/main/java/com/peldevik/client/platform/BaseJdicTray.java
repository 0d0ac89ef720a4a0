/*
 * Builds a JDIC tray icon with a Swing popup menu and swaps its image between the normal and
 * unread-message icons. Subclasses set the icon fields and then call
 * installLinuxWindowsCommonStuff, which assembles the menu and hands the icon to installTrayIcon.
 * A failed install leaves the tray unset, so every later icon update returns early.
 */
package com.peldevik.client.platform;

import com.peldevik.common.logging.PeldevikLogger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.jdesktop.jdic.tray.SystemTray;
import org.jdesktop.jdic.tray.TrayIcon;

/**
 * Base class to be used for creating the tray icon using JDIC.
 */
public abstract class BaseJdicTray extends BaseTray {
	/**
	 * Static, so all instances share it; it is non-null only after a successful install.
	 */
	private static SystemTray itsTray;
	private org.jdesktop.jdic.tray.TrayIcon itsTrayIcon;
	protected ImageIcon itsNormalIcon;
	protected ImageIcon itsUnreadMessageIcon;
	protected JMenuItem itsPreferencesItem;
	/**
	 * Tracks which image is showing, so setIcon runs only when the image actually changes.
	 */
	private boolean itsIsDisplayingNormalIcon = true;

	/**
	 * Requires installLinuxWindowsCommonStuff to have run first, since that is where the menu item
	 * is created.
	 */
	public void setPreferencesEnabled(boolean enabled) {
		itsPreferencesItem.setEnabled(enabled);
	}

	protected void installLinuxWindowsCommonStuff() {
		final Action showAction = itsPlatformDrivenActions.getShowPeldevikAction();
		
		itsPreferencesItem = new JMenuItem(itsPlatformDrivenActions.getPreferencesAction());
		// Starts disabled; callers turn it on later through setPreferencesEnabled.
		itsPreferencesItem.setEnabled(false);
		
		JPopupMenu itsPopupMenu;

		// build popuplist
		itsPopupMenu = new JPopupMenu();
		itsPopupMenu.add(showAction);
		itsPopupMenu.addSeparator();
		itsPopupMenu.add(itsPreferencesItem);
		itsPopupMenu.add(itsPlatformDrivenActions.getAboutAction());
		itsPopupMenu.add(itsPlatformDrivenActions.getHelpAction());
		itsPopupMenu.addSeparator();
		itsPopupMenu.add(itsPlatformDrivenActions.getQuitAction());

		// create tray icon
		org.jdesktop.jdic.tray.TrayIcon trayIcon = new org.jdesktop.jdic.tray.TrayIcon(itsNormalIcon);
		trayIcon.setToolTip(itsResources.getString("app.name"));
		trayIcon.setPopupMenu(itsPopupMenu);
		trayIcon.setIconAutoSize(true);

		// set double click on icon to open main window
		trayIcon.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The tray icon's action event runs the same action as the Show menu entry.
				showAction.actionPerformed(null);
			}
		});
		installTrayIcon(trayIcon);
	}

	protected void installTrayIcon(TrayIcon trayIcon) {
		itsTrayIcon = trayIcon;
		
		try {
			itsTray = SystemTray.getDefaultSystemTray();
			itsTray.addTrayIcon(itsTrayIcon);
		} catch (Throwable e2) {
			PeldevikLogger.getLogger().warning("Could not install tray icon:" + e2.getMessage());
			itsTray = null;
		}
	}

	public boolean hasAccessedSystemTray() {
		return itsTray != null;
	}
	
	public void hasNoUnreadMessages() {
		if (!hasAccessedSystemTray()) { return; }
		if (!itsIsDisplayingNormalIcon) {
			itsTrayIcon.setIcon(itsNormalIcon);
		}
		itsIsDisplayingNormalIcon = true;
	}

	public void hasUnreadMessages() {
		if (!hasAccessedSystemTray()) { return; }
		if (itsIsDisplayingNormalIcon) {
			itsTrayIcon.setIcon(itsUnreadMessageIcon);
		}
		itsIsDisplayingNormalIcon = false;
	}
}
