/*
 * Linux system tray: lays out the popup menu from the platform actions and supplies the Linux tray
 * images from resources. The preferences and schedule-a-meeting items start disabled. They are
 * kept in fields so that the two setters can enable or disable them later.
 */
package com.peldevik.client.platform.linux;

import com.peldevik.client.platform.Java6Tray;

import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;

public class LinuxJava6Tray
    extends Java6Tray
{
    
    /**
     * Assigned by buildMenu and null until it runs. The same applies to the field below.
     */
    private MenuItem itsPreferencesMenuItem;
    private MenuItem itsScheduleAMeetingMenuItem;
    
    
    
    protected void buildMenu(PopupMenu popup)
    {
        itsPreferencesMenuItem = buildMenuItem(itsPlatformDrivenActions
                                               .getPreferencesAction());
        // The item stays disabled until setPreferencesEnabled(true) is called after the tray has
        // been accessed.
        itsPreferencesMenuItem.setEnabled(false);
        itsScheduleAMeetingMenuItem = buildMenuItem(itsPlatformDrivenActions
                .getScheduleAMeetingAction());
        itsScheduleAMeetingMenuItem.setEnabled(false);
        
        // The resulting order is: show, schedule a meeting, separator, preferences, about, help,
        // sign out, separator, quit.
        popup.add(buildMenuItem(itsPlatformDrivenActions.getShowPeldevikAction()));
        popup.add(itsScheduleAMeetingMenuItem);
        popup.addSeparator();
        popup.add(itsPreferencesMenuItem);
        popup.add(
        	buildMenuItem(itsPlatformDrivenActions.getAboutAction()));
        popup.add(
        	buildMenuItem(itsPlatformDrivenActions.getHelpAction()));
        popup.add(buildMenuItem(itsPlatformDrivenActions.getSignOutAction()));
        popup.addSeparator();
        popup.add(buildMenuItem(itsPlatformDrivenActions.getQuitAction()));
    }
    
    
    
    protected Image getNormalImage()
    {
        // Each image getter looks up a fixed resource key. The state variants share the
        // tray_icon_linux prefix.
        return itsResources.getImage("tray_icon_linux");
    }
    
    
    
    protected Image getUnreadMessageImage()
    {
        return itsResources.getImage("tray_icon_linux_unread");
    }
    
    
    
    protected Image getDisconnectedImage()
    {
        return itsResources.getImage("tray_icon_linux_disconnected");
    }
    
    
    
    public void setPreferencesEnabled(boolean newState)
    {
        // A call made before the tray has been accessed is ignored rather than stored, so that
        // enabled state is lost.
        if(hasAccessedSystemTray())
        {
            itsPreferencesMenuItem.setEnabled(newState);
        }
    }
    
    
    
    public void setScheduleAMeetingEnabled(boolean newState)
    {
        if(hasAccessedSystemTray())
        {
            itsScheduleAMeetingMenuItem.setEnabled(newState);
        }
    }
    
    
    
    protected Image getScreenShareBadImage()
    {
        return itsResources.getImage("tray_icon_linux_screen_share_bad");
    }
    
    
    
    protected Image getScreenShareGoodImage()
    {
        return itsResources.getImage("tray_icon_linux_screen_share_good");
    }
    
    
    
    protected Image getScreenShareUglyImage()
    {
        return itsResources.getImage("tray_icon_linux_screen_share_ugly");
    }
    
}
