/*
 * Moves the old image out and the new image in along the chosen direction, both fully opaque. At
 * every progress value the two rectangles stay edge to edge, so one pushes the other off the
 * panel. Rectangles are sized to the animation bounds, and only their x or y changes.
 */
package com.peldevik.client.gui.lnf.components.panels.animated.transitions;

import java.awt.AlphaComposite;
import java.awt.Rectangle;

public class SlideTransition extends BaseTransition {

	/**
	 * As per super
	 */
	public SlideTransition() {
		super();
	}

	/**
	 * As per super
	 * 
	 * @see com.peldevik.client.gui.lnf.components.panels.animated.transitions.BaseTransition#getOldComponentComposite()
	 */
	@Override
	public AlphaComposite getOldComponentComposite() {
		// Plain source-over with no added alpha, so only position changes in this transition.
		return AlphaComposite.SrcOver;
	}

	/**
	 * As per super
	 * 
	 * @see com.peldevik.client.gui.lnf.components.panels.animated.transitions.BaseTransition#getOldComponentBounds()
	 */
	@Override
	public Rectangle getOldComponentBounds() {
		Rectangle rect = new Rectangle();
		rect.width = itsAnimationBounds.width;
		rect.height = itsAnimationBounds.height;
		// The old image moves away from the side the new one enters from; for East with width 400
		// at progress 0.25, x = -100.
		switch (itsCurrentDirection) {
		case West:
			// For West the new image enters from the left, so the old image moves right.
			rect.x = (int) (itsAnimationBounds.width * itsCurrentProgress);
			break;
		case North:
			rect.y = (int) (itsAnimationBounds.height * itsCurrentProgress);
			break;
		case South:
			// For South the new image rises from below, so the old image moves up and off the top.
			rect.y = (int) -(itsAnimationBounds.height * itsCurrentProgress);
			break;
		default: // it should be East!
			rect.x = (int) -(itsAnimationBounds.width * itsCurrentProgress);
			break;
		}
		return rect;
	}

	/**
	 * As per super
	 * 
	 * @see com.peldevik.client.gui.lnf.components.panels.animated.transitions.BaseTransition#getNewComponentComposite()
	 */
	@Override
	public AlphaComposite getNewComponentComposite() {
		return AlphaComposite.SrcOver;
	}

	/**
	 * As per super
	 * 
	 * @see com.peldevik.client.gui.lnf.components.panels.animated.transitions.BaseTransition#getNewComponentBounds()
	 */
	@Override
	public Rectangle getNewComponentBounds() {
		Rectangle rect = new Rectangle();
		rect.width = itsAnimationBounds.width;
		rect.height = itsAnimationBounds.height;
		// Each new offset equals the old one minus or plus one full width or height; for East with
		// width 400 at progress 0.25, x = (int) (400 * 0.75) = 300, directly right of the old
		// image at -100.
		switch (itsCurrentDirection) {
		case West:
			// At progress 0 this is -width, just left of the panel, and at 1 it is 0.
			rect.x = (int) (itsAnimationBounds.width * itsCurrentProgress - itsAnimationBounds.width);
			break;
		case North:
			rect.y = (int) (itsAnimationBounds.height * itsCurrentProgress - itsAnimationBounds.height);
			break;
		case South:
			rect.y = (int) (itsAnimationBounds.height * (1 - itsCurrentProgress));
			break;
		// The default branch also covers East, the only enum value not listed.
		default: // it should be East!
			rect.x = (int) (itsAnimationBounds.width * (1 - itsCurrentProgress));
			break;
		}

		return rect;
	}

	/**
	 * As per super
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "Slide Transition";
	}
}
