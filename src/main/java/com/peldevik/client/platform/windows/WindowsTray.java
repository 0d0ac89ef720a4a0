/*
 * Loads the normal and unread-message tray icons from the shared resources, then runs the common
 * tray setup.
 */
package com.peldevik.client.platform.windows;

import com.peldevik.client.platform.BaseJdicTray;

public class WindowsTray extends BaseJdicTray {

    public void install() {
        itsNormalIcon = itsResources.getIcon("peldevik_pc_tray");
        itsUnreadMessageIcon = itsResources.getIcon("peldevik_pc_tray_unread");
        installLinuxWindowsCommonStuff();
    }

}
