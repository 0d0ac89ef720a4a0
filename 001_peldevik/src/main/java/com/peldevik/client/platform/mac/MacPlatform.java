/*
 * Implements the platform contract for macOS. Callers first set resources, actions and an optional
 * tray. initialisePlatformBeforeGuiDisplayed then reads the app name from resources, and
 * initialiseGui registers the application-menu listener and installs the tray.
 * setPreferencesEnabled needs the Application object created in initialiseGui. Native queries go
 * to the Carbon and ApplicationServices wrappers, and features this platform lacks return null,
 * false or fixed values.
 */
package com.peldevik.client.platform.mac;

import com.apple.eawt.Application;
import com.peldevik.client.gui.components.notifications.NotificationAnimationParameters;
import com.peldevik.client.platform.BaseTray;
import com.peldevik.client.platform.IApplicationSharingSupport;
import com.peldevik.client.platform.IOutlookConnector;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.platform.PlatformDrivenActions;
import com.peldevik.client.platform.PlatformInfo;
import com.peldevik.client.platform.filechooser.AwtFileChooser;
import com.peldevik.client.platform.filechooser.IFileChooser;
import com.peldevik.client.util.prefs.IRunPeldevikOnLogin;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.gui.screensharing.MousePositionFinder;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;

public class MacPlatform implements IPlatform {
	@Override
	public void setResources(IResources aResources) {
		itsResources = aResources;
	}

	@Override
	public void setPlatformDrivenActions(
			PlatformDrivenActions aPlatformDrivenActions) {
		itsPlatformDrivenActions = aPlatformDrivenActions;
	}

	@Override
	public void setTray(BaseTray aTray) {
		itsTray = aTray;
	}

	@Override
	public void initialisePlatformBeforeGuiDisplayed() {
		// Menu in Menu bar, instead of on each window.
		System.setProperty("apple.laf.useScreenMenuBar", "true");
		System
				.setProperty("com.apple.macos.usescreenmenubar", "true");
		System.setProperty("apple.awt.showGrowBox", "true");
		System.setProperty("com.apple.mrj.application.growbox.intrudes",
				"false");
		// setResources must have run first, or itsResources is null here.
		System.setProperty("com.apple.mrj.application.apple.menu.about.name",
				itsResources.getString("app.name"));
	}

	@Override
	public void initialiseGui() {
		// Set up the About, Preferences and Quit handlers of the Apple menu
		MacApplicationListener macApplicationListener = new MacApplicationListener(
				itsPlatformDrivenActions);
		// itsApp is assigned only here, so setPreferencesEnabled depends on initialiseGui having
		// run.
		itsApp = new Application();
		itsApp.addApplicationListener(macApplicationListener);
		// The Preferences menu item starts disabled until setPreferencesEnabled(true) is called.
		itsApp.setEnabledPreferencesMenu(false);

		// itsTray is null when no tray is available.
		if (itsTray != null) {
			itsTray.install();
		}
	}

	public NotificationAnimationParameters getNotificationAnimationParameters() {
		return new NotificationAnimationParameters(false, 100);
	}

	@Override
	public IRunPeldevikOnLogin getRunOnMachineStartupManger() {
		return itsRunPeldevikOnLogin;
	}

	@Override
	public boolean isMinimiseToTray() {
		boolean isMin = false;
		// Without a tray the answer is false. With one, it follows whether the tray actually
		// reached the system tray.
		if (itsTray != null) {
			isMin = itsTray.hasAccessedSystemTray();
		}

		return isMin;
	}

	@Override
	public void setPreferencesEnabled(boolean enabled) {
		itsApp.setEnabledPreferencesMenu(enabled);
	}

	@Override
	public void openUrlInBrowser(String aUrl) {
		try {
			// The Apple file manager is found by reflection, so this compiles without those
			// classes. Any failure (missing class or method, or an exception thrown by openURL) is
			// logged as a warning, and the call returns normally.
			Class<?> fileMgr = Class.forName("com.apple.eio.FileManager");
			Method openURL = fileMgr.getDeclaredMethod("openURL",
					new Class[] { String.class });
			openURL.invoke(null, new Object[] { aUrl });
		} catch (Exception ex) {
			itsLogger.warning("Failed to launch browser: " + ex.getMessage());
		}
	}

	@Override
	public int getGrowBoxIntrusionInPx(){
		return 15;
	}

	@Override
	public String getHtmlJLabelPaddingLayoutFudge(){
		return "";
	}

	@Override
	public void addPopupMenuSeparator(JPopupMenu jPopupMenu){
		// Uses the custom separator, which is taller than the default one.
		jPopupMenu.add(new JMacPopupMenuSeparator());
	}

	@Override
	public Point getDefaultInitialWindowLocation(JFrame aFrameThatIWantToBePositioned){
		// Every window starts at the screen origin, whatever frame is passed.
		return new Point(0,0);
	}

	public String getUpgradeFileName(){
		return "Peldevik.mac.zip";
	}

	public String getUnreadMessageIconName(){
		return "peldevik_mac_tray_unread";
	}

	/** @return user idle time in msec - 0 if could not be determined */
	public long getUserIdleTimeInMsec() {
		return ApplicationServicesFrameworkWrapper.getUserIdleTimeInMsec();
	}

	/** @return a Point with global mouse location */
	@Override
	public Point getGlobalMouseLocation() {
		// From Java 5 on, the pure Java finder is used; the Carbon call is the fallback for older
		// JVMs.
		if (PlatformInfo.isJava5orAbove()) {
			return MousePositionFinder.getMousePosition();
		}
		return CarbonFrameworkWrapper.getGlobalMouseLocation();
	}

	@Override
	public boolean isGetGlobalMouseLocationSupported() {
		if (PlatformInfo.isJava5orAbove()) {
			return true;
		}
		// Probes the Carbon call once; any Throwable, such as a library that fails to load, means
		// unsupported.
		return CarbonFrameworkWrapper.isGetMouseLocationSupported();
	}

	@Override
	public boolean isIndividualSelectionButtonDown(MouseEvent aMouseEvent) {
		// Individual selection uses the Meta modifier, which is the Command key on Mac keyboards.
		return aMouseEvent.isMetaDown();
	}

	@Override
	public String getIndividualSelectionButtonName() {
		return "Apple";
	}

	@Override
	public void showFrame(JFrame aFrame) {
		aFrame.setVisible(true);
	}

	/**
	 * Does nothing on this platform, so a second instance is neither redirected nor exited and the
	 * caller carries on.
	 */
	@Override
	public void openExistingClientIfInstanceAlreadyRunningAndExit(String clientIdentifier) {
	}

	@Override
	public IFileChooser getFileChooser() {
		// Returns a new AWT-based chooser on every call.
		return new AwtFileChooser();
	}

	@Override
	public List getEmailClientNames() {
		// Each call builds a new mutable list with three identifiers in fixed order.
		ArrayList<String> returnValue = new ArrayList<String>();
		returnValue.add("mac-addressbook");
		returnValue.add("thunderbird-mac");
		returnValue.add("otheremail");
		return returnValue;
	}

	@Override
	public IOutlookConnector getOutlookConnector() {
		// Callers must handle null, since there is no connector on this platform.
		return null;
	}

	@Override
	public boolean isApplicationSharingSupport() {
		return false;
	}

	@Override
	public IApplicationSharingSupport getApplicationSharingSupport() {
		return null;
	}

	@Override
	public String getPersonalWritableDirectory() {
		return "";
	}
	
	public String getSkypeAllowAccessScreenShotName(){
		return "skypeallowaccessonmac";
	}

	private final Logger itsLogger = PeldevikLogger.getLogger();
	private PlatformDrivenActions itsPlatformDrivenActions;
	private IResources itsResources;
	/**
	 * Created together with the platform object and returned as the same instance every time.
	 */
	private final IRunPeldevikOnLogin itsRunPeldevikOnLogin = new MacRunPeldevikOnLogin();
	/**
	 * Null until initialiseGui runs.
	 */
	private Application itsApp;
	/**
	 * Null when no tray is available; every use checks for this first.
	 */
	private BaseTray itsTray;
}
