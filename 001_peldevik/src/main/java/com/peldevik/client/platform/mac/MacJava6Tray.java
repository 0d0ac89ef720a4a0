/*
 * Mac variant of the Java 6 tray. It fills the popup with show, help and quit items in that order,
 * and takes the normal and unread-message tray images from the inherited resources.
 */
package com.peldevik.client.platform.mac;

import com.peldevik.client.platform.Java6Tray;

import java.awt.Image;
import java.awt.PopupMenu;

public class MacJava6Tray extends Java6Tray {
	@Override
	protected void buildMenu(PopupMenu popupMenu){
		popupMenu.add(buildMenuItem(itsPlatformDrivenActions.getShowPeldevikAction()));
		popupMenu.add(buildMenuItem(itsPlatformDrivenActions.getHelpAction()));
		popupMenu.add(buildMenuItem(itsPlatformDrivenActions.getQuitAction()));
	}

	@Override
	protected Image getNormalImage() {
		return itsResources.getImage("peldevik_mac_tray");
	}
	
	@Override
	protected Image getUnreadMessageImage(){
		return itsResources.getImage("peldevik_mac_tray_unread");
	}
}
