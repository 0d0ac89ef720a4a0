/*
 * Serves avatars keyed by user id, falling back from an in-memory map to an on-disk cache and then
 * to a colour generated from the id, and keeps them current from profile data. The setters must
 * run before init, which loads the images, the disk cache and the current user's avatar. Contact
 * changes and each login trigger asynchronous profile fetches whose callbacks update the shared
 * ProfileAvatar objects in place, so listeners on an avatar already handed out see the change.
 */
package com.peldevik.client.model.avatar.impl;

import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.ICurrentUser;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.async.ISuccessErrorCallback;
import com.peldevik.client.model.avatar.IAvatar;
import com.peldevik.client.model.avatar.IAvatarManager;
import com.peldevik.client.model.avatar.IContactAvatarUpdateListener;
import com.peldevik.client.model.avatar.impl.cache.AvatarCache;
import com.peldevik.client.model.impl.NonContactConversationParticipant;
import com.peldevik.client.model.profile.IContactProfile;
import com.peldevik.client.model.profile.ICurrentUserProfile;
import com.peldevik.client.model.profile.IProfileCallback;
import com.peldevik.client.model.profile.IProfileManager;
import com.peldevik.client.model.profile.IProfileUpdateCallback;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.model.IConnectionListener;
import com.peldevik.common.model.UserId;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class ProfileAvatarManager implements IAvatarManager, IContactAvatarUpdateListener, IConnectionListener {
	private IResources itsResources;
	
	private IProfileManager itsProfileManager;
	
	private ICurrentUser itsCurrentUser;
	
	private IPlatform itsPlatform;

	/**
	 * Once a user id is added here, the same ProfileAvatar is returned on each later lookup; the
	 * shown code never removes entries.
	 */
	private Map<UserId, ProfileAvatar> itsCachedAvatars;
	
	private StaticAvatar itsWebShareAvatar;

	private ProfileAvatar itsCurrentUserAvatar;
	
	private BufferedImage itsDefaultSilhouette;

	private StaticAvatar itsGenericAvatar;

	private AvatarCache itsOfflineCache;

	/**
	 * Sets the same field as setCurrentUser, so whichever of the two runs last decides the current
	 * user.
	 */
	public void setApplication(IApplication aApplication) {
		itsCurrentUser = aApplication.getCurrentUser();
	}
	
	public void setResources(IResources aResources) {
		itsResources = aResources;
	}
	
	public void setProfileManager(IProfileManager aProfileManager) {
		itsProfileManager = aProfileManager;
	}
	
	public void setPlatform(IPlatform aPlatform) {
		itsPlatform = aPlatform;
	}
	
	public void setCurrentUser(ICurrentUser aCurrentUser) {
		itsCurrentUser = aCurrentUser;
	}
	
	public void init() {
		itsCachedAvatars = new HashMap<>();
		itsOfflineCache = new AvatarCache();
		itsOfflineCache.setCacheDir(new File(itsPlatform.getCacheDirectory(), "avatars"));
		itsOfflineCache.init();
		
		itsDefaultSilhouette = itsResources.getImage("avatars/default_base");
		// Only the silhouette is required; a null web share or generic image yields blank
		// translucent icons instead of an error.
		if (itsDefaultSilhouette == null) {
			throw new RuntimeException("Failed to load default avatar");
		}
		itsWebShareAvatar = new StaticAvatar(itsResources.getImage("avatars/webshare"));
		itsGenericAvatar = new StaticAvatar(itsResources.getImage("avatars/generic"));
		
		// The seed is the user id string, the same seed getAvatar uses, so the current user's
		// default colour is stable across runs.
		GeneratedAvatar defaultAvatar = new GeneratedAvatar(itsCurrentUser.getUserId().toString(), itsDefaultSilhouette);
		itsCurrentUserAvatar = new ProfileAvatar(defaultAvatar);
	}
	
	@Override
	public IAvatar getWebShareAvatar() {
		return itsWebShareAvatar;
	}
	
	@Override
	public IAvatar getCurrentUserAvatar() {
		return itsCurrentUserAvatar;
	}
	
	@Override
	public IAvatar getAvatar(IPerson aPerson) {
		UserId userId = null;
		if (aPerson instanceof NonContactConversationParticipant) {
			userId = ((NonContactConversationParticipant) aPerson).getUserId();
		}
		if (aPerson instanceof Contact) {
			userId = ((Contact) aPerson).getUserId();
		}
		if (userId == null) {
			// No user id, so fall back to the generic avatar
			return itsGenericAvatar;
		}
		
		// The first lookup for an id prefers the disk cache and otherwise builds a generated
		// default; either result is stored, so later calls return the same object.
		if (!itsCachedAvatars.containsKey(userId)) {
			// Try to load from our offline cache
			ProfileAvatar avatar = loadCachedAvatar(userId);
			
			if (avatar == null) {
				// No cache, so create a default avatar
				GeneratedAvatar defaultAvatar = new GeneratedAvatar(userId.toString(), itsDefaultSilhouette);
				avatar = new ProfileAvatar(defaultAvatar);
			}
			
			itsCachedAvatars.put(userId, avatar);
		}
		return itsCachedAvatars.get(userId);
	}

	/**
	 * Results keep the order of aPeople; once init has run, getAvatar never returns null, so each
	 * person gets an entry.
	 */
	public List<IAvatar> getAvatars(List<? extends IPerson> aPeople) {
		List<IAvatar> result = new ArrayList<>();
		for (IPerson person : aPeople) {
			IAvatar avatar = getAvatar(person);
			if (avatar != null) {
				result.add(avatar);
			}
		}
		return result;
	}
	
	@Override
	public void contactUpdatedAvatar(Contact aContact, String aAvatarHash) {
		// Ids not yet looked up are skipped; their first getAvatar call will read the disk cache
		// or make a default.
		if (!itsCachedAvatars.containsKey(aContact.getUserId())) {
			// We're not tracking this avatar. Ignore.
			return;
		}
		ProfileAvatar avatar = itsCachedAvatars.get(aContact.getUserId());
		
		// A null hash means removal, which is applied locally at once without a fetch; a repeated
		// null is ignored when no custom image is set.
		if (aAvatarHash == null) {
			if (avatar.getAvatarHash() == null) {
				// Contact hasn't changed their avatar, and we have the default avatar, so just ignore this.
				return;
			}
			
			// User is removing their avatar, so do that. We don't have to verify it :)
			avatar.update(null, null);
		}
		else {
			// Contact wants to change their avatar, so update it
			if (aAvatarHash.equals(avatar.getAvatarHash())) {
				// We've already fetched this, so we don't need to do it again
				return;
			}
			
			// Fetch the new avatar
			fetchAvatarFromContactProfile(aContact, avatar);
		}
	}

	@Override
	public void changeCurrentUserAvatar(BufferedImage aImage, ISuccessErrorCallback aCallback) {
		// A null image skips encoding and passes null bytes and a null image on; on success,
		// update with a null image sets the local avatar back to its generated default.
		byte[] imageBytes = null;
		if (aImage != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				// If encoding fails the error callback is called and the avatar is left unchanged.
				if (!ImageIO.write(aImage, "JPG", out)) {
					// ImageIO.write returns false when no writer handles this image and format;
					// turning that into an IOException sends it down the same error path.
					throw new IOException("No JPEG writer for avatar image");
				}
				imageBytes = out.toByteArray();
			} catch (IOException e) {
				aCallback.onError(new RuntimeException("Failed to convert avatar to image"));
				return;
			}
		}
		
		changeCurrentUserAvatar(imageBytes, aImage, aCallback);
	}
	
	/**
	 * Each login re-reads the current user's profile, reloads their avatar from it, and then
	 * pushes the resulting hash to the current user.
	 */
	@Override
	public void connectedAndLoggedIn() {
		// Update the current user's avatar when logged in
		itsProfileManager.getCurrentUserProfile(new CurrentUserAvatarUpdateCallback());
	}
	
	@Override
	public void connectionFailed() {
		// Don't care
	}
	
	@Override
	public void loginFailed(int reason) {
		// Don't care
	}

	@Override
	public void forciblyLoggedOut() {
		// Don't care
	}
	
	/**
	* Looks in the local cache for the avatar with the specified user id, and returns it. 
	* 
	* @return A {@link ProfileAvatar} object if the avatar exists, or <b>null</b> if the profile is not in the cache.
	*/
	private ProfileAvatar loadCachedAvatar(UserId aUserId) {
		// Both the hash and the image must be on disk; if either is missing this returns null, and
		// getAvatar builds a default instead.
		String cachedAvatarHash = itsOfflineCache.getCachedAvatarHash(aUserId);
		BufferedImage cachedAvatar = itsOfflineCache.getCachedAvatar(aUserId);
		if (cachedAvatarHash != null && cachedAvatar != null) {
			GeneratedAvatar defaultAvatar = new GeneratedAvatar(aUserId.toString(), itsDefaultSilhouette);
			ProfileAvatar avatar = new ProfileAvatar(defaultAvatar);
			avatar.update(cachedAvatar, cachedAvatarHash);
			return avatar;
		}
		return null;
	}
	
	private void fetchAvatarFromContactProfile(Contact aContact, ProfileAvatar aContactAvatar) {
		itsProfileManager.getProfileForContact(aContact, new AvatarUpdateProfileCallback(aContactAvatar));
	}
	
	/**
	 * Runs the normal profile handling against the current user's avatar, then copies that
	 * avatar's hash to the current user; after a decode failure the hash stays as it was.
	 */
	private class CurrentUserAvatarUpdateCallback extends AvatarUpdateProfileCallback {
		private CurrentUserAvatarUpdateCallback() {
			super(itsCurrentUserAvatar);
		}

		@Override
		public void contactProfileReceived(Contact aContact, IContactProfile aProfile) {
			super.contactProfileReceived(aContact, aProfile);
			itsCurrentUser.changeAvatarHash(itsCurrentUserAvatar.getAvatarHash());
		}
	}
	
	/**
	 * Applies a fetched profile to one ProfileAvatar. When there is no data, it clears the avatar
	 * and removes the disk copy; otherwise the decoded image and the profile hash replace the
	 * avatar and are written to disk. The disk cache is skipped when aContact is null.
	 */
	private class AvatarUpdateProfileCallback implements IProfileCallback {
		private ProfileAvatar itsContactAvatar;

		private AvatarUpdateProfileCallback(ProfileAvatar aContactAvatar) {
			itsContactAvatar = aContactAvatar;
		}
		
		@Override
		public void contactProfileReceived(Contact aContact, IContactProfile aProfile) {
			byte[] avatarData = aProfile.getAvatarData();
			if (avatarData == null) {
				itsContactAvatar.update(null, null);
				if (aContact != null) {
					itsOfflineCache.deleteCachedAvatar(aContact.getUserId());
				}
			}
			else {
				try {
					// ImageIO.read returns null for data that no reader recognises; update then
					// treats the null image as no avatar and clears it.
					BufferedImage avatarImage = ImageIO.read(new ByteArrayInputStream(avatarData));
					itsContactAvatar.update(avatarImage, aProfile.getAvatarHash());
					if (aContact != null) {
						itsOfflineCache.cacheAvatar(aContact.getUserId(), aProfile.getAvatarHash(), avatarImage);
					}
				} catch (IOException e) {
					// Bad image data; ignore it
				}
			}
		}
		
		/**
		 * A failed fetch leaves the avatar and the disk cache as they were.
		 */
		@Override
		public void contactProfileFetchFailed(Contact aContact) {
			// If we can't fetch your profile, we can't set your avatar. Deal with it, user.
		}
	}
	
	/**
	 * Fetches the current profile, sets the new data on it and sends the update. Only after the
	 * update succeeds does it change the user's hash and the local avatar and call onSuccess;
	 * either failure reports onError and leaves the avatar as it was.
	 */
	private void changeCurrentUserAvatar(final byte[] aAvatarData, final BufferedImage aAvatarImage, final ISuccessErrorCallback aCallback) {
		itsProfileManager.getCurrentUserProfile(new IProfileCallback() {
			@Override
			public void contactProfileReceived(Contact aContact, IContactProfile aProfile) {
				// The cast assumes getCurrentUserProfile delivers an ICurrentUserProfile; any
				// other type throws ClassCastException here.
				final ICurrentUserProfile currentUserProfile = (ICurrentUserProfile) aProfile;
				
				// Update current user profile
				currentUserProfile.setAvatarData(aAvatarData);
				itsProfileManager.updateProfile(currentUserProfile, new IProfileUpdateCallback() {

					@Override
					public void profileUpdated() {
						itsCurrentUser.changeAvatarHash(currentUserProfile.getAvatarHash());
						itsCurrentUserAvatar.update(aAvatarImage, currentUserProfile.getAvatarHash());
						aCallback.onSuccess();
					}

					@Override
					public void profileUpdateFailed() {
						aCallback.onError(new RuntimeException("Failed to update profile"));
					}
				});
			}
			
			@Override
			public void contactProfileFetchFailed(Contact aContact) {
				aCallback.onError(new RuntimeException("Failed to fetch current user profile"));
			}
		});
	}
}
