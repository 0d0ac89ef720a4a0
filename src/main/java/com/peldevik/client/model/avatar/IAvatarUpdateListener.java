/*
 * Lets a caller react when an avatar it watches has changed.
 */
package com.peldevik.client.model.avatar;

public interface IAvatarUpdateListener {
	public void avatarUpdated(IAvatar aAvatar);
}
