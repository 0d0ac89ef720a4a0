/*
 * Holds the state a transition reads when paint() asks where and how to draw each snapshot. The
 * panel sets components and direction once per switch, and bounds and progress before each paint.
 * Subclasses turn progress, 0 to 1, into each image's rectangle and AlphaComposite.
 */
package com.peldevik.client.gui.lnf.components.panels.animated.transitions;

import com.peldevik.client.gui.lnf.components.panels.animated.TransitionPanel;

import java.awt.AlphaComposite;
import java.awt.Rectangle;

import javax.swing.JComponent;

public abstract class BaseTransition {
	protected JComponent itsOldComponent;
	protected JComponent itsNewComponent;
	/**
	 * Only width and height are read by the shown subclasses; x and y are ignored.
	 */
	protected Rectangle itsAnimationBounds;
	protected float itsCurrentProgress;
	protected TransitionPanel.TransitionDirection itsCurrentDirection;

	public BaseTransition() {
	}

	public void setOldComponent(JComponent aComponent) {
		itsOldComponent = aComponent;
	}

	public void setNewComponent(JComponent aComponent) {
		itsNewComponent = aComponent;
	}

	public void setAnimationBounds(Rectangle aBounds) {
		itsAnimationBounds = aBounds;
	}

	public void setCurrentProgress(float aProgress) {
		itsCurrentProgress = aProgress;
	}

	public void setCurrentDirection(TransitionPanel.TransitionDirection aDirection) {
		itsCurrentDirection = aDirection;
	}

	public abstract AlphaComposite getOldComponentComposite();

	public abstract Rectangle getOldComponentBounds();

	public abstract AlphaComposite getNewComponentComposite();

	public abstract Rectangle getNewComponentBounds();
}
