/*
 * Chooses the Mac, Linux or Windows platform object using PlatformInfo, with Windows as the
 * fallback for any other system, and gives each one a tray from makeTray. The setters must be
 * called before makePlatform. makeTray reads the actions, resources and application, and registers
 * the tray with the application as an unread-message listener.
 */
package com.peldevik.client.platform;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.platform.linux.LinuxPlatform;
import com.peldevik.client.platform.mac.MacPlatform;
import com.peldevik.client.platform.mac.MacTray;
import com.peldevik.client.platform.windows.WindowsPlatform;
import com.peldevik.client.platform.windows.WindowsTray;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.logging.PeldevikLogger;

import java.lang.reflect.Constructor;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PlatformFactory {
	private static final Logger kLogger = PeldevikLogger.getLogger();

	private IResources itsResources;
	private IApplication itsApplication;
	private PlatformDrivenActions itsPlatformDrivenActions;
	private Gui itsGui;

	public void setResources(IResources resources) {
		itsResources = resources;
	}

	public void setGui(Gui gui) {
		itsGui = gui;
	}
	
	public void setApplication(IApplication application) {
		itsApplication = application;
	}

	public void setPlatformDrivenActions(
			PlatformDrivenActions platformDrivenActions) {
		itsPlatformDrivenActions = platformDrivenActions;
	}

	public IPlatform makePlatform() {
		if (PlatformInfo.isMac()) {
			MacPlatform macPlatform = new MacPlatform();
			macPlatform.setResources(itsResources);
			macPlatform.setPlatformDrivenActions(itsPlatformDrivenActions);
			macPlatform.setTray(makeTray());
			return macPlatform;
		} else if (PlatformInfo.isLinux()) {
			LinuxPlatform linuxPlatform = new LinuxPlatform();
			linuxPlatform.setTray(makeTray());
			linuxPlatform.setGui(itsGui);
			return linuxPlatform;
		} else {
			WindowsPlatform windowsPlatform = new WindowsPlatform(itsResources);
			windowsPlatform.setTray(makeTray());
			return windowsPlatform;
		}
	}

	private BaseTray makeTray() {
		// Mac on Java 1.4 gets no tray at all, and the platform receives null.
		if (PlatformInfo.isMac() && PlatformInfo.isJava1_4()) { return null; }
		
		BaseTray tray = null;
		if (PlatformInfo.isMac()) {
			if (PlatformInfo.isJava6orAbove()) {
				try {
					// The class is loaded by name, so this code names no Java 6 tray type directly
					// and the lookup happens only on this branch. Any failure returns null without
					// logging.
					Class macJava6Class = Class.forName("com.peldevik.client.platform.mac.MacJava6Tray");
					Constructor macJava6Constructor = macJava6Class.getConstructor();
					tray = (BaseTray) macJava6Constructor.newInstance();
				} catch (Exception e) {
					return null;
				}
			} else {
				tray = new MacTray();
			}
		} else if (PlatformInfo.isLinux()) {
			try {
				// Linux always uses the Java 6 tray through reflection; failures are logged and
				// give a null tray.
				Class linuxJava6Class = Class.forName("com.peldevik.client.platform.linux.LinuxJava6Tray");
				Constructor linuxJava6Constructor = linuxJava6Class.getConstructor();
				tray = (BaseTray) linuxJava6Constructor.newInstance();
			} catch (Exception e) {
				kLogger.log(Level.WARNING, "Failed to system tray icon", e);
				return null;
			}
		} else { // Windows
			tray = new WindowsTray();
		}

		// Reached only with a non-null tray, since every failure path has already returned.
		tray.setPlatformDrivenActions(itsPlatformDrivenActions);
		tray.setResources(itsResources);

		itsApplication.addUnreadMessageListener(tray);

		return tray;
	}
}
