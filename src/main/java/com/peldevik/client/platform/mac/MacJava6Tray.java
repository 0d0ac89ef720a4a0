package com.peldevik.client.platform.mac;

import com.peldevik.client.platform.Java6Tray;

import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;

/**
 * Mac specific implementation of the Java 6 tray
 */
public class MacJava6Tray extends Java6Tray {

    /*
     * Members
     */
	private MenuItem itsScheduleAMeetingMenuItem;
	
    /*
     * Factory methods
     */
    @Override
	protected void buildMenu(PopupMenu menu) {
		
    	// The Schedule item is kept in a field so setScheduleAMeetingEnabled can change it later.
    	itsScheduleAMeetingMenuItem = buildMenuItem(itsPlatformDrivenActions.getScheduleAMeetingAction());  

    	// Schedule a meeting starts disabled
    	itsScheduleAMeetingMenuItem.setEnabled(false);
    	
    	menu.add(buildMenuItem(itsPlatformDrivenActions.getShowPeldevikAction()));
    	menu.add(itsScheduleAMeetingMenuItem);
    	menu.add(buildMenuItem(itsPlatformDrivenActions.getSignOutAction()));
    	
    	menu.addSeparator();

    	menu.add(buildMenuItem(itsPlatformDrivenActions.getHelpAction()));	
    	menu.add(buildMenuItem(itsPlatformDrivenActions.getQuitAction()));

    }

    /**
     * Gets the image used to represent the tray icon when it is in a normal state.
     * 
     * @return Image the icon
     */
    @Override
    protected Image getNormalImage() {
        return itsResources.getImage("tray_icon_mac");

    }

    /**
     * Gets the image used to represent the tray icon when it is in a unread message state,
     * 
     * @return Image the icon
     */
    @Override
    protected Image getUnreadMessageImage() {
    	return itsResources.getImage("tray_icon_mac_unread");
    }
    
    /**
     * Gets the image to use when the user is disconnected
     * @return Image the icon
     */
    @Override
    protected Image getDisconnectedImage() {
	return itsResources.getImage("tray_icon_mac_disconnected");
    }

    /**
     * Must not be called before buildMenu has run, or the field is still null.
     */
    public void setScheduleAMeetingEnabled(boolean enabled) {
    	itsScheduleAMeetingMenuItem.setEnabled(enabled);
    }
    
    @Override
    protected Image getScreenShareBadImage() {
    	// Every tray image is looked up by a resource key with a "tray_icon_mac" prefix.
    	return itsResources.getImage("tray_icon_mac_screen_share_bad");
    }
    
    @Override
    protected Image getScreenShareGoodImage() {
    	return itsResources.getImage("tray_icon_mac_screen_share_good");
    }
    
    @Override
    protected Image getScreenShareUglyImage() {
    	return itsResources.getImage("tray_icon_mac_screen_share_ugly");
    }

}
