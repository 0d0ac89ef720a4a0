package com.peldevik.client.gui.components.notifications;

/**
 * Parameters that specify the animation of a notification
 * 
 */
public class NotificationAnimationParameters {
	
	private boolean itsIsFromBottom;
	private int itsEndOffsetInPixels;
	
	/**
	 * creates animation parameters that specify the moving direction of the notification
	 * @param aIsFromBottom - if true, the notification will move form the bottom of the screen elsewhere.  If false, the notification
	 * will move from the top of the screen.
	 * @param anEndOffsetInPixels - the offset in pixels from the final resting position of the notification
	 */
	public NotificationAnimationParameters(boolean aIsFromBottom, int anEndOffsetInPixels) {
		
		itsIsFromBottom = aIsFromBottom;
		itsEndOffsetInPixels = anEndOffsetInPixels;
	}

	public boolean isFromBottom() {
		return itsIsFromBottom;
	}

	public int getEndOffsetInPixels() {
		return itsEndOffsetInPixels;
	}
	
	
}
