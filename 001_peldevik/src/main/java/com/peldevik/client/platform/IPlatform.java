package com.peldevik.client.platform;

import com.peldevik.client.gui.components.notifications.NotificationAnimationParameters;
import com.peldevik.client.gui.screen.IGlobalMousePositionFinder;
import com.peldevik.client.platform.filechooser.IFileChooser;
import com.peldevik.client.util.prefs.IRunPeldevikOnLogin;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;

/**
 * Platform specific behaviour selected once at startup by PlatformFactory.
 */
public interface IPlatform extends IPlatformBrowserLauncher, IGlobalMousePositionFinder {
	/**
	 * This is called before the Gui is assembled so that necessary pre-initialisation can take place (e.g. on OS X take-over menu system).
	 */
	void initialisePlatformBeforeGuiDisplayed();
	/**
	 * Called by the Gui after it has been initialised. Use this to install menus for example.
	 */
	void initialiseGui();
	
	IRunPeldevikOnLogin getRunOnMachineStartupManger();
	
	NotificationAnimationParameters getNotificationAnimationParameters();

	boolean isMinimiseToTray();
	void setPreferencesEnabled(boolean enabled);

	/**
	 * E.g. .exe on windows
	 */
	String getUpgradeFileName();

	Point getDefaultInitialWindowLocation(JFrame mainWindow);

	int getGrowBoxIntrusionInPx();
	
	String getHtmlJLabelPaddingLayoutFudge();
	void addPopupMenuSeparator(JPopupMenu popupMenu);
	
	String getUnreadMessageIconName();

	long getUserIdleTimeInMsec();

	boolean isIndividualSelectionButtonDown(MouseEvent event);
	String getIndividualSelectionButtonName();
	
	void showFrame(JFrame mainWindow);

	void openExistingClientIfInstanceAlreadyRunningAndExit(String errorMessage);

	IFileChooser getFileChooser();
	
	List getEmailClientNames();

	IOutlookConnector getOutlookConnector();

	boolean isApplicationSharingSupport();
	IApplicationSharingSupport getApplicationSharingSupport();
		
	String getPersonalWritableDirectory();

	String getSkypeAllowAccessScreenShotName();
}
