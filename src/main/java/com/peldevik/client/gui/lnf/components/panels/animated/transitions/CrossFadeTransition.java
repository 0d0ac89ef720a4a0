/*
 * Fades the old image out while the new one fades in, with both drawn in place at full size.
 */
package com.peldevik.client.gui.lnf.components.panels.animated.transitions;

import java.awt.AlphaComposite;
import java.awt.Rectangle;

public class CrossFadeTransition extends BaseTransition {

	/**
	 * As per super
	 */
	public CrossFadeTransition() {
		super();
	}

	/**
	 * As per super
	 * 
	 * @see com.peldevik.client.gui.lnf.components.panels.animated.transitions.BaseTransition#getOldComponentComposite()
	 */
	@Override
	public AlphaComposite getOldComponentComposite() {
		// At progress 0.25 the old image is drawn at alpha 0.75 and the new one at 0.25;
		// AlphaComposite.getInstance rejects alpha outside 0 to 1.
		return AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f - itsCurrentProgress);
	}

	/**
	 * As per super
	 * 
	 * @see com.peldevik.client.gui.lnf.components.panels.animated.transitions.BaseTransition#getOldComponentBounds()
	 */
	@Override
	public Rectangle getOldComponentBounds() {
		// Both images share the same rectangle at the origin, so only alpha changes.
		return getNewComponentBounds();
	}

	/**
	 * As per super
	 * 
	 * @see com.peldevik.client.gui.lnf.components.panels.animated.transitions.BaseTransition#getNewComponentComposite()
	 */
	@Override
	public AlphaComposite getNewComponentComposite() {
		return AlphaComposite.getInstance(AlphaComposite.SRC_OVER, itsCurrentProgress);
	}

	/**
	 * As per super
	 * 
	 * @see com.peldevik.client.gui.lnf.components.panels.animated.transitions.BaseTransition#getNewComponentBounds()
	 */
	@Override
	public Rectangle getNewComponentBounds() {
		Rectangle rect = new Rectangle();
		// The position stays at 0,0 as set by new Rectangle().
		rect.width = itsAnimationBounds.width;
		rect.height = itsAnimationBounds.height;
		return rect;
	}

}
