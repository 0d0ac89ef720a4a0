package com.peldevik.client.platform;

import com.peldevik.common.logging.PeldevikLogger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.jdesktop.jdic.tray.SystemTray;
import org.jdesktop.jdic.tray.TrayIcon;

/**
 * Base for trays built on the JDIC tray library; the icon starts as the disconnected one and is
 * swapped by the display methods below.
 */
@SuppressWarnings("deprecation")
public abstract class BaseJdicTray extends BaseTray
{
	/**
	 * Static, so every instance shares it; null means the tray could not be reached and all icon
	 * updates are skipped.
	 */
	private static SystemTray itsTray;
	private TrayIcon itsTrayIcon;

	protected ImageIcon itsNormalIcon;
	protected ImageIcon itsUnreadMessageIcon;
	protected ImageIcon itsDisconnectedIcon;
	protected ImageIcon itsScreenShareGoodIcon;
	protected ImageIcon itsScreenShareBadIcon;
	protected ImageIcon itsScreenShareUglyIcon;

	/**
	 * Tracks the icon last pushed to the tray, so repeated requests for the same state don't call
	 * setIcon again.
	 */
	private ImageIcon itsCurrentDisplayingIcon;
	
	protected JMenuItem itsPreferencesItem;
	private Action itsScheduleAMeetingItem;
	
	@Override
	public void setPreferencesEnabled(boolean isEnabled)
	{
		// Throws NullPointerException if called before installLinuxWindowsCommonStuff has created
		// the item.
		itsPreferencesItem.setEnabled(isEnabled);
	}

	@Override
	public void setScheduleAMeetingEnabled(boolean isEnabled)
	{
		itsScheduleAMeetingItem.setEnabled(isEnabled);
	}

	/**
	 * Builds the shared popup menu and tray icon. Preferences and Schedule a Meeting start
	 * disabled until enabled through the setters above.
	 */
	@SuppressWarnings("serial")
	protected void installLinuxWindowsCommonStuff()
	{		
		final Action showPeldevikItem = itsPlatformDrivenActions.getShowPeldevikAction();
		itsPreferencesItem = new JMenuItem(itsPlatformDrivenActions.getPreferencesAction());
		itsPreferencesItem.setEnabled(false);
		itsScheduleAMeetingItem = itsPlatformDrivenActions.getScheduleAMeetingAction();
		itsScheduleAMeetingItem.setEnabled(false);
		final Action signOutItem = itsPlatformDrivenActions.getSignOutAction();
		final Action helpItem = itsPlatformDrivenActions.getHelpAction();
		final Action aboutItem = itsPlatformDrivenActions.getAboutAction();
		final Action quitItem = itsPlatformDrivenActions.getQuitAction();

		JPopupMenu popup = new JPopupMenu();	
		popup.add(showPeldevikItem);
		popup.add(itsScheduleAMeetingItem);
		popup.addSeparator();
		popup.add(itsPreferencesItem);
		popup.add(aboutItem);
		popup.add(helpItem);
		popup.add(signOutItem);
		popup.addSeparator();
		popup.add(quitItem);
				
		TrayIcon trayIcon = new TrayIcon(itsDisconnectedIcon);
		String tooltip = itsResources.getString("app.name");
		trayIcon.setToolTip(tooltip);
		trayIcon.setPopupMenu(popup);
		trayIcon.setIconAutoSize(true);
		// Activating the tray icon runs the show action directly, with a null event.
		trayIcon.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {showPeldevikItem.actionPerformed(null);}});

		installTrayIcon(trayIcon);
	}

	/**
	 * Any failure, including errors that are not exceptions, is logged and leaves the tray null
	 * rather than stopping startup.
	 */
	protected void installTrayIcon(TrayIcon trayIcon)
	{
		itsTrayIcon = trayIcon;
		try
		{
			itsTray = SystemTray.getDefaultSystemTray();
			itsTray.addTrayIcon(itsTrayIcon);
		}
		catch (Throwable e)
		{
			PeldevikLogger.getLogger().warning("Could not install tray icon:" + e.getMessage());
			itsTray = null;
		}		
	}

	@Override
	public boolean hasAccessedSystemTray()
	{
		return itsTray != null;
	}

	@Override
	protected void displayNormalIcon()
	{
		displayIcon(itsNormalIcon);
	}

	@Override
	protected void displayUnreadMessageIcon()
	{
		displayIcon(itsUnreadMessageIcon);
	}

	@Override
	protected void displayDisconnectedIcon()
	{
		displayIcon(itsDisconnectedIcon);
	}

	@Override
	protected void displayScreenShareBadIcon()
	{
		displayIcon(itsScreenShareBadIcon);
	}

	@Override
	protected void displayScreenShareGoodIcon()
	{
		displayIcon(itsScreenShareGoodIcon);
	}

	@Override
	protected void displayScreenShareUglyIcon()
	{
		displayIcon(itsScreenShareUglyIcon);
	}

	private void displayIcon(ImageIcon iconToDisplay)
	{
		if (!hasAccessedSystemTray())
		{
			return;
		}
		// The comparison is by reference, which is enough because only the fixed icon fields are
		// ever passed in.
		if (itsCurrentDisplayingIcon != iconToDisplay)
		{
			itsTrayIcon.setIcon(iconToDisplay);
			itsCurrentDisplayingIcon = iconToDisplay;
		}
	}
}
