package com.peldevik.client.gui.components.notifications;

/**
 * used to match between two instances of the INotificationModel object
 */
public interface INotificationMatchCritera {
	
	/**
	 * Returns true for each model that a cancel by criteria should close and remove.
	 */
	public boolean match(INotificationModel aModel);

}
