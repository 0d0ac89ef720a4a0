/*
 * Mac tray built on the JDIC tray. install builds a Swing popup with show, help and quit items,
 * loads the normal and unread icons into the inherited fields, and passes a fixed-size tray icon
 * to the base class's installTrayIcon.
 */
package com.peldevik.client.platform.mac;

import com.peldevik.client.platform.BaseJdicTray;

import javax.swing.JPopupMenu;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.jdic.tray.TrayIcon;

public class MacTray extends BaseJdicTray {
	@Override
	public void install() {
		JPopupMenu popupMenu = new JPopupMenu();
		// One filling column, each item on its own row. There are 4px insets top and bottom, none
		// at the sides, and a fixed 2px vertical gap.
		popupMenu.setLayout(new MigLayout(
				"wrap, insets 4 0 4 0, gapy 2:2:2", "[fill]", ""));
		popupMenu.add(itsPlatformDrivenActions.getShowPeldevikAction());
		popupMenu.add(itsPlatformDrivenActions.getHelpAction());
		popupMenu.add(itsPlatformDrivenActions.getQuitAction());

		itsNormalIcon = itsResources.getIcon("peldevik_mac_tray");
		itsUnreadMessageIcon = itsResources.getIcon("peldevik_mac_tray_unread");
		
		TrayIcon itsTrayIcon = new TrayIcon(itsNormalIcon);
		itsTrayIcon.setPopupMenu(popupMenu);
		itsTrayIcon.setIconAutoSize(false);
		super.installTrayIcon(itsTrayIcon);
	}
}
