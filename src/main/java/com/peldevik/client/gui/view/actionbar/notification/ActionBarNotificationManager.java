/*
 * Keeps the set of active notifications keyed by their notification key and shows them as one
 * entry on the action bar with a popup list. createNotification instantiates a notification class
 * and injects the shared factories; addNotification initialises it and stores it, and removal goes
 * through removeNotification. After each store or removal the popup panel is rebuilt, sorted with
 * the most severe first, and the bar entry is coloured for the most severe level and titled either
 * with the single notification's title or a generic resource text. initComponents must run before
 * any notification is added.
 */
package com.peldevik.client.gui.view.actionbar.notification;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.scrollpane.EnhancedScrollPane;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.lookandfeel.NewStyleConstants;
import com.peldevik.client.gui.view.actionbar.ActionBarNotificationArea;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.logging.PeldevikLogger;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

/**
 * Manage notifications on the action bar.
 * 
 */
public class ActionBarNotificationManager {
	private IResources itsResources;
	private ButtonFactory itsButtonFactory;
	private NewLabelFactory itsLabelFactory;

	private ActionBarNotificationArea itsNotificationArea;
	private JPanel itsNotificationsPanel;
	private EnhancedScrollPane itsNotificationsScroll;
	private JPanel itsNotificationsOuterPanel;

	/**
	 * One entry per key; iteration order is unspecified, which is why the list is sorted before
	 * display.
	 */
	private Map<String, ActionBarNotification> itsNotifications = new HashMap<String, ActionBarNotification>();

	public void setResources(IResources resources) {
		itsResources = resources;
	}

	public void setButtonFactory(ButtonFactory buttonFactory) {
		itsButtonFactory = buttonFactory;
	}

	public void setLabelFactory(NewLabelFactory labelFactory) {
		itsLabelFactory = labelFactory;
	}

	/**
	 * Creates the bar entry and popup panels that updateNotifications writes into, so it must run
	 * before the first add or remove.
	 */
	public void initComponents() {
		itsNotificationArea = new ActionBarNotificationArea();

		itsNotificationArea.setDisplayTooltip(itsResources
				.getString("action.actionbar.notifications.show.short"));

		itsNotificationsPanel = new JPanel(new MigLayout(
				"insets 0, gap 0, wrap", "[grow, fill]"));
		itsNotificationsScroll = new EnhancedScrollPane(
				itsNotificationsPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER, false);

		itsNotificationsScroll.setCompactMode(true);
		itsNotificationsScroll.setViewportBorder(null);
		itsNotificationsScroll.setBorder(null);
		itsNotificationsScroll.setFadeEnabled(false);

		// The row maximum of 300 pixels caps the popup height; beyond it the scroll pane shows a
		// vertical scroll bar.
		itsNotificationsOuterPanel = new JPanel(new MigLayout(
				"insets 0, nocache", "[fill]", "[::300px]"));
		itsNotificationsOuterPanel.add(itsNotificationsScroll);

	}

	public JComponent getActionBarComponent() {
		return itsNotificationArea.getComponent();
	}

	public void addNotification(ActionBarNotification notification) {
		// A duplicate key does not replace the stored notification: only the stored one's own
		// update runs, the argument is discarded, and the bar's text and colours are not
		// recomputed.
		if (itsNotifications.containsKey(notification.getNotificationKey())) {
			itsNotifications.get(notification.getNotificationKey()).update();
		} else {
			// Manager first, so the dismiss action works; initComponents then builds the panel
			// before it is shown.
			notification.setNotificationManager(this);
			notification.initComponents();
			itsNotifications.put(notification.getNotificationKey(),
					notification);

			updateNotifications();
		}
	}

	/**
	 * Removing an absent key changes nothing in the map but still rebuilds the display.
	 */
	public void removeNotification(String notificationKey) {
		itsNotifications.remove(notificationKey);
		updateNotifications();
	}

	public void removeNotification(ActionBarNotification notification) {
		removeNotification(notification.getNotificationKey());
	}

	/**
	 * Needs an accessible no-argument constructor; any exception while instantiating is logged and
	 * null is returned, so callers must check the result before adding it.
	 */
	@SuppressWarnings("unchecked")
	public <N extends com.peldevik.client.gui.view.actionbar.notification.ActionBarNotification> N createNotification(
			Class<N> notificationClass) {
		try {
			ActionBarNotification notification = notificationClass
					.newInstance();
			notification.setButtonFactory(itsButtonFactory);
			notification.setResources(itsResources);
			notification.setLabelFactory(itsLabelFactory);

			return (N) notification;
		} catch (Exception e) {
			PeldevikLogger.getLogger().log(Level.SEVERE,
					"Failed to create notification", e);
		}
		return null;
	}

	private void updateNotifications() {
		// With nothing left the bar entry is hidden; the popup panel keeps its old children until
		// the next rebuild.
		if (itsNotifications.isEmpty()) {
			itsNotificationArea.setVisible(false);
		} else {
			itsNotificationsPanel.removeAll();

			// Starts at the lowest level and is raised to the highest level seen in the loop.
			NotificationLevel level = NotificationLevel.Info;

			List<ActionBarNotification> notifications = new ArrayList<ActionBarNotification>(
					itsNotifications.values());
			// Order after sorting: highest priority first, then titles in ascending string order;
			// for example Info "B", Error "Z", Info "A" becomes Error "Z", Info "A", Info "B".
			Collections.sort(notifications, new NotificationComparator());

			for (ActionBarNotification notification : notifications) {
				if (notification.getNotificationLevel().itsPriority > level.itsPriority) {
					level = notification.getNotificationLevel();
				}

				JComponent component = notification.getComponent();
				component.doLayout();

				itsNotificationsPanel.add(component);
			}

			Color foregroundTitle;
			Color foregroundRollover;
			Color border;
			Color background;

			// Colours follow the most severe notification: one Error among any number of Info
			// entries colours the whole bar as an error.
			switch (level) {
			case Error:
				foregroundTitle = NewStyleConstants.kFlatBackgroundErrorTitle;
				foregroundRollover = NewStyleConstants.kFlatBackgroundErrorTitleRollover;
				border = NewStyleConstants.kFlatBackgroundErrorBorder;
				background = NewStyleConstants.kFlatBackgroundError;
				break;
			case Warning:
				foregroundTitle = NewStyleConstants.kFlatBackgroundWarningTitle;
				foregroundRollover = NewStyleConstants.kFlatBackgroundWarningTitleRollover;
				border = NewStyleConstants.kFlatBackgroundWarningBorder;
				background = NewStyleConstants.kFlatBackgroundWarning;
				break;
			case Info:
			default:
				foregroundTitle = NewStyleConstants.kFlatBackgroundInfoTitle;
				foregroundRollover = NewStyleConstants.kFlatBackgroundInfoTitleRollover;
				border = NewStyleConstants.kFlatBackgroundInfoBorder;
				background = NewStyleConstants.kFlatBackgroundInfo;
			}

			itsNotificationArea.setColours(foregroundTitle,
					foregroundRollover, background, border);

			// update title
			if (notifications.size() == 1) {
				ActionBarNotification notification = itsNotifications.values()
						.iterator().next();
				itsNotificationArea.setDisplayText(notification.getTitle());
			} else {
				itsNotificationArea.setDisplayText(itsResources
						.getString("action.actionbar.notifications.show.name"));
			}

			itsNotificationArea.setPopupPanel(itsNotificationsOuterPanel);
			itsNotificationArea.setVisible(true);
		}
	}

	public static enum NotificationLevel {
		/**
		 * Priorities order the levels; larger numbers are more severe and sort earlier.
		 */
		Info(1), Warning(2), Error(3);
		private int itsPriority;

		private NotificationLevel(int priority) {
			itsPriority = priority;
		}
	}

	private class NotificationComparator implements
			Comparator<ActionBarNotification> {
		public int compare(ActionBarNotification first, ActionBarNotification second) {
			int firstPriority = first.getNotificationLevel().itsPriority;
			int secondPriority = second.getNotificationLevel().itsPriority;

			// Reversed comparison: a lower-priority first argument returns 1, placing it after the
			// higher one.
			if (firstPriority < secondPriority) {
				return 1;
			} else if (firstPriority > secondPriority) {
				return -1;
			}

			// Equal priorities fall back to title order.
			return first.getTitle().compareTo(second.getTitle());
		}
	}
}
