/*
 * Shared base for avatar types: it keeps the update listeners and turns a source image into a
 * rounded-corner icon of a given size. Subclasses call createAvatarIcon when they build or rebuild
 * their icons, and call notifyListeners after a change, which passes this avatar to each
 * listener's avatarUpdated.
 */
package com.peldevik.client.model.avatar.impl;

import com.peldevik.client.gui.lnf.utils.PeldevikLookAndFeelUtils;
import com.peldevik.client.gui.utils.GraphicsUtilities;
import com.peldevik.client.model.avatar.IAvatar;
import com.peldevik.client.model.avatar.IAvatarUpdateListener;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public abstract class AvatarBase implements IAvatar {
	private Listeners<IAvatarUpdateListener>	itsListeners = new Listeners<>();
	
	@Override
	public void addUpdateListener(IAvatarUpdateListener aListener) {
		itsListeners.addListener(aListener);
	}

	@Override
	public void removeUpdateListener(IAvatarUpdateListener aListener) {
		itsListeners.removeListener(aListener);
	}
	
	protected void notifyListeners() {
		itsListeners.notify(new IListenerCaller<IAvatarUpdateListener>() {
			@Override
			public void call(IAvatarUpdateListener listener) {
				listener.avatarUpdated(AvatarBase.this);
			}
		});
	}
	
	/**
	 * Scales the image to aSize, pads a non-square result onto a white square, then masks it into
	 * a rounded rectangle; a null image yields a fully transparent square icon of aSize.
	 */
	protected Icon createAvatarIcon(BufferedImage aImage, int aSize, int aCornerRadius) {
		if (aImage == null) {
			return new ImageIcon(GraphicsUtilities.createCompatibleTranslucentImage(aSize, aSize));
		}
		else {
			aImage = GraphicsUtilities.createThumbnail(aImage, aSize);
		
			BufferedImage displayImage = GraphicsUtilities.createCompatibleTranslucentImage(aSize, aSize);
			if (aImage.getWidth() != aImage.getHeight()) {
				// Not square; centre with a white background inside the rounded rectangle
				BufferedImage willClip = GraphicsUtilities.createCompatibleImage(aSize, aSize);
				Graphics2D bg = willClip.createGraphics();
				bg.setColor(Color.WHITE);
				bg.fillRect(0, 0, aSize, aSize);
				// Centres the thumbnail: a 45 by 30 image is drawn at x 0, y 7, since (45 - 30) /
				// 2 = 7 with integer division.
				bg.drawImage(aImage, (aSize-aImage.getWidth())/2, (aSize-aImage.getHeight())/2, null);
				bg.dispose();
				
				aImage = willClip;
			}
		
			Graphics2D d = displayImage.createGraphics();
			PeldevikLookAndFeelUtils.setRenderingHits(d);
			d.setColor(Color.BLACK);
			d.fillRoundRect(0, 0, aSize, aSize, aCornerRadius, aCornerRadius);
			// SrcIn keeps the image's pixels only where the black rounded rectangle left opaque
			// alpha, so the corners outside it stay transparent.
			d.setComposite(AlphaComposite.SrcIn);
			d.drawImage(aImage, 0, 0, null);
			d.dispose();
			
			return new ImageIcon(displayImage);
		}
	}
}
