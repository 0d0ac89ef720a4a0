package com.peldevik.client.gui.components.notifications;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * A base interface for notifications.
 * 
 */
public interface INotificationModel {

    /**
     * Use this as the return value to {@link INotificationModel#getSecondsOnScreen()} to indicate that
     * the notification should remain displayed until the user explicitly dismisses or acts on it.
     */
    public static final int kForever = 0;

    /**
     * Sets the Notifications object that is displaying the notification.
     * @param notifications
     */
    void setNotifications(Notifications notifications);

    /**
     * Creates the UI of the notification.
     * @return
     */
    JComponent createView();

    /**
     * Returns the preferred size of the notification.
     * @return
     */
    Dimension getSize();

    /**
     * Returns the number of seconds the notification should be displayed.
     * @return
     */
    int getSecondsOnScreen();

    /**
     * Called if the notification times out.
     */
    void timedOut();

    /**
     * Returns the name of the sound to be played when the notification shows
     * @return String sound name
     */
    String getSoundName();

    /**
     * @return True is sound should be played continuously, otherwise it will be played once
     */
    boolean isSoundContinuous();
}
