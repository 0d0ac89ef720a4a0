/*
 * Looks up avatars for the current user, the web share, single people or lists of people, and
 * changes the current user's avatar asynchronously, reporting through a success or error callback.
 */
package com.peldevik.client.model.avatar;

import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.async.ISuccessErrorCallback;

import java.awt.image.BufferedImage;
import java.util.List;

public interface IAvatarManager {
	public IAvatar getCurrentUserAvatar();

	public IAvatar getWebShareAvatar();
	
	public IAvatar getAvatar(IPerson aPerson);

	public List<IAvatar> getAvatars(List<? extends IPerson> aPeople);
	
	public void changeCurrentUserAvatar(BufferedImage aImage, ISuccessErrorCallback aCallback);
}
