/*
 * Fades the old image out in place while the new one fades in and slides a short distance into
 * place. The slide starts itsStartPosition pixels away on the side named by the direction and
 * reaches 0,0 at full progress.
 */
package com.peldevik.client.gui.lnf.components.panels.animated.transitions;

import java.awt.AlphaComposite;
import java.awt.Rectangle;

public class FadeAndSlideTransition extends BaseTransition {
	/**
	 * Offset in pixels that the incoming image starts from when no value is given.
	 */
	private static final int kDefaultStartPosition = 80;

	private int itsStartPosition;

	/**
	 * Creates the transition with the given slide start offset in pixels.
	 */
	public FadeAndSlideTransition(int aStartPos) {
		super();
		// This value is not checked; a negative value makes the image start on the opposite side.
		itsStartPosition = aStartPos;
	}

	/**
	 * As per super
	 */
	public FadeAndSlideTransition() {
		this(kDefaultStartPosition);
	}

	/**
	 * As per super
	 * 
	 * @see com.peldevik.client.gui.lnf.components.panels.animated.transitions.BaseTransition#getOldComponentComposite()
	 */
	@Override
	public AlphaComposite getOldComponentComposite() {
		// Alpha falls from 1 to 0 as progress rises.
		return AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f - itsCurrentProgress);
	}

	/**
	 * As per super
	 * 
	 * @see com.peldevik.client.gui.lnf.components.panels.animated.transitions.BaseTransition#getOldComponentBounds()
	 */
	@Override
	public Rectangle getOldComponentBounds() {
		// The old image does not move.
		Rectangle rect = new Rectangle();
		rect.width = itsAnimationBounds.width;
		rect.height = itsAnimationBounds.height;
		return rect;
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
		rect.width = itsAnimationBounds.width;
		rect.height = itsAnimationBounds.height;
		// Every case shrinks the offset by 1 - progress; for East with 80 pixels at progress 0.5,
		// x = (int) (80 * 0.5) = 40, and at 1 it is 0.
		switch (itsCurrentDirection) {
		case West:
			// West and North negate the offset so that the image comes from the left or the top;
			// the int cast truncates toward zero.
			rect.x = (int) -(itsStartPosition * (1 - itsCurrentProgress));
			break;
		case North:
			rect.y = (int) -(itsStartPosition * (1 - itsCurrentProgress));
			break;
		case South:
			rect.y = (int) (itsStartPosition * (1 - itsCurrentProgress));
			break;
		default: // it should be East!
			rect.x = (int) (itsStartPosition * (1 - itsCurrentProgress));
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
		// The text includes the start offset, which tells configured instances apart.
		return "Fade and Slide Transition [start=" + this.itsStartPosition + "]";
	}

}
