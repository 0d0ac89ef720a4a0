/*
 * Wraps a fallback avatar and, once update supplies an image and a hash, serves icons made from
 * that image instead. The hash alone marks whether a custom image is present, and every update,
 * including a clearing one, notifies listeners.
 */
package com.peldevik.client.model.avatar.impl;

import com.peldevik.client.model.avatar.AvatarConstants;
import com.peldevik.client.model.avatar.IAvatar;

import java.awt.image.BufferedImage;

import javax.swing.Icon;

public class ProfileAvatar extends AvatarBase {
	private IAvatar itsDefaultAvatar;
	
	private String itsAvatarHash;
	private Icon itsIcon;
	private Icon itsTileIcon;

	public ProfileAvatar(IAvatar aDefaultAvatar) {
		itsDefaultAvatar = aDefaultAvatar;
	}
	
	public String getAvatarHash() {
		return itsAvatarHash;
	}
	
	/**
	 * A null image or a null hash clears all three fields, so getIcon and getTileIcon go back to
	 * the fallback avatar's icons.
	 */
	public void update(BufferedImage aAvatarImage, String aAvatarHash) {
		if (aAvatarImage == null || aAvatarHash == null) {
			itsIcon = null;
			itsTileIcon = null;
			itsAvatarHash = null;
		}
		else {
			itsIcon = createAvatarIcon(aAvatarImage, AvatarConstants.kAvatarNormalSize, AvatarConstants.kAvatarDisplayCornerRadius);
			itsTileIcon = createAvatarIcon(aAvatarImage, AvatarConstants.kAvatarTiledSize, AvatarConstants.kAvatarDisplayCornerRadius);
			itsAvatarHash = aAvatarHash;
		}
		notifyListeners();
	}
	
	@Override
	public boolean isCustomAvatar() {
		return itsAvatarHash != null;
	}
	
	@Override
	public Icon getIcon() {
		if (!isCustomAvatar()) {
			return itsDefaultAvatar.getIcon();
		}
		else return itsIcon;
	}
	
	@Override
	public Icon getTileIcon() {
		if (!isCustomAvatar()) {
			return itsDefaultAvatar.getTileIcon();
		}
		else return itsTileIcon;
	}
	
}
