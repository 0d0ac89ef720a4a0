package com.peldevik.client.platform.linux;

import com.peldevik.client.platform.Java6Tray;

import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;

/**
 * This class represents a client tray support for Java 6
 */
public class LinuxJava6Tray extends Java6Tray
{
    /**
     * Kept as a field so setPreferencesEnabled can toggle the same item that was added to the
     * menu.
     */
    private MenuItem itsPreferencesMenuItem;// Linux specific - Preferences is the one setting that
                                            // can be accessed/edited when the CO is down - Java 6
                                            // is missing an Event when the CO goes down

    /**
     * Builds the complete menu
     */
    @Override
    protected void buildMenu(PopupMenu aMenu)
    {
        //small hack to allow preferences to be open - even when the CO is not available
        itsPreferencesMenuItem = buildMenuItem(itsPlatformDrivenActions.getPreferencesAction());
        // Starts disabled until the platform enables it through setPreferencesEnabled.
        itsPreferencesMenuItem.setEnabled(false);

        aMenu.add(buildMenuItem(itsPlatformDrivenActions.getShowPeldevikAction()));
        aMenu.addSeparator();

        aMenu.add(itsPreferencesMenuItem);
        aMenu.add(buildMenuItem(itsPlatformDrivenActions.getAboutAction()));
        aMenu.add(buildMenuItem(itsPlatformDrivenActions.getHelpAction()));
        aMenu.addSeparator();

        aMenu.add(buildMenuItem(itsPlatformDrivenActions.getQuitAction()));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.platform.Java6Tray#getNormalImage()
     */
    @Override
    protected Image getNormalImage()
    {
        return itsResources.getImage("peldevik_linux_tray");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.platform.Java6Tray#getUnreadMessageImage()
     */
    @Override
    protected Image getUnreadMessageImage()
    {
        return itsResources.getImage("peldevik_linux_tray_unread");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.platform.Java6Tray#setPreferencesEnabled(boolean)
     */
    @Override
    public void setPreferencesEnabled(boolean aPreferencesEnabled)
    {
        // The menu item exists only after the tray was accessed and the menu built; without this
        // guard the field could still be null.
        if (hasAccessedSystemTray())
        {
            itsPreferencesMenuItem.setEnabled(aPreferencesEnabled);
        }
    }
}
