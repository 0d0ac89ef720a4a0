package com.peldevik.client.gui.view.chatui.conversation.notification;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Manage showing a single notification above an Active Conversation.
 *
 * Creates a panel that can be added to the Conversation's layout.
 * Manages priority for showing notifications.
 *
 * Each notification type can only appear once. If multiple of the
 * same type are needed, they are treated as one and updating a
 * notification replaces it.
 *
 * Only one notification is shown at a time.
 */
public class ConversationsNotificationManager {

    /**
     * Null until buildNotificationArea is called; any add or remove before that fails on this
     * field.
     */
    private JPanel itsNotificationsPanel;
    /**
     * Keyed by notification key, so adding a second model with the same key replaces the first.
     */
    private Map<String, IConversationNotificationModel> itsNotifications = new HashMap<String, IConversationNotificationModel>();
    private IConversationNotificationModel itsCurrentNotification;

    /**
     * Builds the Swing component that holds the notifications; it is hidden
     * while there are none. Add this to the layout manually.
     *
     * @return component for add
     */
    public JComponent buildNotificationArea() {
        itsNotificationsPanel = new JPanel();
        itsNotificationsPanel.setLayout(new BorderLayout());
        itsNotificationsPanel.setVisible(false);
        return itsNotificationsPanel;
    }

    /**
     * The model is registered before its view is built so that buildView can reach the manager.
     */
    public void addNotification(IConversationNotificationModel aNotification) {
        itsNotifications.put(aNotification.getNotificationKey(), aNotification);
        aNotification.setConversationsNotificationManager(this);
        aNotification.buildView();
        updateNotifications();
    }

    public void removeNotification(IConversationNotificationModel aNotification) {
        removeNotification(aNotification.getNotificationKey());
    }

    public void removeNotification(String aNotificationKey) {
        itsNotifications.remove(aNotificationKey);
        updateNotifications();
    }

    /**
     * Shows only the highest-priority notification and swaps the panel only when the top one
     * changes.
     */
    private void updateNotifications() {
        if (itsNotifications.isEmpty()) {
            // The stale panel must be detached even when the map is empty, or it would reappear
            // when the area is shown again.
            if(itsCurrentNotification!=null) {
                itsNotificationsPanel.remove(itsCurrentNotification.getViewPanel());
                itsCurrentNotification = null;
            }
            itsNotificationsPanel.setVisible(false);
            return;
        }

        List<IConversationNotificationModel> notifications = new ArrayList<IConversationNotificationModel>(itsNotifications.values());
        // Sort is descending by priority; equal priorities keep HashMap iteration order, so which
        // one wins among ties is not fixed.
        Collections.sort(notifications, new NotificationPriorityComparator());

        IConversationNotificationModel topNotification = notifications.get(0);
        // Identity check: a replacement model under the same key is a different object and so is
        // swapped in.
        if (topNotification == itsCurrentNotification) {
            return; // no change
        }

        // else show a new one
        if (itsCurrentNotification != null) {
            itsNotificationsPanel.remove(itsCurrentNotification.getViewPanel());
        }
        itsCurrentNotification = topNotification;
        itsNotificationsPanel.add(itsCurrentNotification.getViewPanel());
        itsNotificationsPanel.setVisible(true);
        itsNotificationsPanel.revalidate();
        itsNotificationsPanel.repaint();
    }

    /**
     * Orders higher priority first, e.g. priorities 1 and 10 sort as 10, 1.
     */
    private class NotificationPriorityComparator implements Comparator<IConversationNotificationModel> {
        public int compare(IConversationNotificationModel n1, IConversationNotificationModel n2) {
            int p1 = n1.getPriority();
            int p2 = n2.getPriority();
            if(p1 > p2) {
                return -1;
            }
            if(p1 < p2) {
                return 1;
            }
            return 0;
        }
    }

}
