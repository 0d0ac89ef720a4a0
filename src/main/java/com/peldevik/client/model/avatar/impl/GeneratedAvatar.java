/*
 * Builds a non-custom avatar by painting the base image over a solid colour chosen from the seed
 * text, so the same seed always gives the same colour. Both icons are made once in the constructor
 * and never change.
 */
package com.peldevik.client.model.avatar.impl;

import com.peldevik.client.gui.utils.GraphicsUtilities;
import com.peldevik.client.model.avatar.AvatarConstants;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

import org.apache.commons.codec.digest.DigestUtils;

public class GeneratedAvatar extends AvatarBase {
	private Icon itsIcon;
	private Icon itsTileIcon;
	
	public GeneratedAvatar(String aSeed, BufferedImage aBaseImage) {
		// Wherever the base image is transparent, the coloured fill shows through.
		BufferedImage generatedAvatar = GraphicsUtilities.createCompatibleImage(aBaseImage.getWidth(), aBaseImage.getHeight());
		Graphics2D g = generatedAvatar.createGraphics();
		g.setColor(generateColourFromText(aSeed));
		g.fillRect(0, 0, aBaseImage.getWidth(), aBaseImage.getHeight());
		g.drawImage(aBaseImage, 0, 0, null);
		g.dispose();
		itsIcon = createAvatarIcon(generatedAvatar, AvatarConstants.kAvatarNormalSize, AvatarConstants.kAvatarDisplayCornerRadius);
		itsTileIcon = createAvatarIcon(generatedAvatar, AvatarConstants.kAvatarTiledSize, AvatarConstants.kAvatarDisplayCornerRadius);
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
	
	private Color generateColourFromText(final String aText) {
		// Masks the first MD5 byte to 0..255 and reduces it modulo the palette size; for a first
		// byte of 0xA3 that is 163 % 16 = 3, the fourth colour.
		int hash = DigestUtils.md5(aText)[0] & 0xFF;
		int index = hash % AvatarConstants.kAvatarGeneratedColours.length;
		return AvatarConstants.kAvatarGeneratedColours[index];
	}
}
