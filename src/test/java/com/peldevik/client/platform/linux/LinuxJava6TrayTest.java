package com.peldevik.client.platform.linux;

import static org.junit.Assert.assertFalse;
import static org.junit.Assume.assumeFalse;

import com.peldevik.client.platform.PlatformDrivenActions;
import com.peldevik.client.util.resources.Resources;

import java.awt.SystemTray;

import org.junit.Test;

/**
 * Where the desktop has no tray, the tray installs nothing and connection events pass it by.
 */
public class LinuxJava6TrayTest {

    @Test
    public void withoutADesktopTrayEventsChangeNothing() {
        assumeFalse(SystemTray.isSupported());
        LinuxJava6Tray tray = new LinuxJava6Tray();
        tray.setResources(new Resources(this));
        tray.setPlatformDrivenActions(new PlatformDrivenActions());
        tray.install();

        tray.connectionFailed();
        tray.hasNoUnreadMessages();

        assertFalse(tray.hasAccessedSystemTray());
    }
}
