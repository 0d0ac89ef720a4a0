package com.peldevik.client.gui.components.notifications;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * The INotificationModel objects hides different aspects of the visual representation from the Notifications framework classes.
 * The model is responsible for reporting the notification's size, amount of time to be displayed on screen, and creating the
 * GUI component used to represent the visual notification component to be shown on the screen.  The model can use the
 * Notifications object set in setNotifications() to post another notification to be displayed.
 * 
 */
public interface INotificationModel {
	
	/**
	 * value to return if the notification should be visible forever
	 */
	public static final int kForever = 0;
	
	public void setNotifications(Notifications aNotifications);
	
	public JComponent createView();
	
	public Dimension getSize();
	
	/**
	 * Multiplied by 1000 for the on-screen timer; returning kForever leaves the notification up
	 * until it is cancelled.
	 */
	public int getSecondsOnScreen();

	/**
	 * Called once the notification has slid back off screen, just before it is removed from the
	 * collection.
	 */
	public void timedOut();

}
