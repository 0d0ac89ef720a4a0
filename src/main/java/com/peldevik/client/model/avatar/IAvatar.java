/*
 * Describes an avatar that hands out a normal icon and a tile icon and reports changes to
 * registered listeners.
 */
package com.peldevik.client.model.avatar;

import javax.swing.Icon;

public interface IAvatar {
	public boolean isCustomAvatar();
	
	public Icon getIcon();
	
	public Icon getTileIcon();

	public void addUpdateListener(IAvatarUpdateListener aListener);
	
	public void removeUpdateListener(IAvatarUpdateListener aListener);
}
