/*
 * Builds both icons once from a fixed image and never changes them or notifies listeners; a null
 * image gives blank translucent icons.
 */
package com.peldevik.client.model.avatar.impl;

import com.peldevik.client.model.avatar.AvatarConstants;

import java.awt.image.BufferedImage;

import javax.swing.Icon;

public class StaticAvatar extends AvatarBase {
	private Icon itsIcon;
	private Icon itsTileIcon;

	/**
	* Creates a new static avatar from the specified image.
	* 
	*/
	public StaticAvatar(BufferedImage aImage) {
		// Both sizes come from the same source image, each scaled and rounded separately by
		// createAvatarIcon.
		itsIcon = createAvatarIcon(aImage, AvatarConstants.kAvatarNormalSize, AvatarConstants.kAvatarDisplayCornerRadius);
		itsTileIcon = createAvatarIcon(aImage, AvatarConstants.kAvatarTiledSize, AvatarConstants.kAvatarDisplayCornerRadius);
	}
	
	@Override
	public boolean isCustomAvatar() {
		return false;
	}

	@Override
	public Icon getIcon() {
		return itsIcon;
	}
	
	@Override
	public Icon getTileIcon() {
		return itsTileIcon;
	}
}
