/* Stand-in for JDIC's system tray (org.jdesktop.jdic.tray), a native library no registry serves: only the members the client calls, handed on to java.awt.SystemTray. */
package org.jdesktop.jdic.tray;

import java.awt.AWTException;

/**
 * The desktop's notification area.
 */
public class SystemTray {

    private final java.awt.SystemTray itsTray;

    private SystemTray(java.awt.SystemTray tray) {
        itsTray = tray;
    }

    /**
     * Throws UnsupportedOperationException where the desktop has no tray.
     */
    public static SystemTray getDefaultSystemTray() {
        return new SystemTray(java.awt.SystemTray.getSystemTray());
    }

    /**
     * Throws IllegalStateException when the desktop refuses the icon.
     */
    public void addTrayIcon(TrayIcon trayIcon) {
        try {
            itsTray.add(trayIcon.getAwtTrayIcon());
        } catch (AWTException e) {
            throw new IllegalStateException(e);
        }
    }
}
